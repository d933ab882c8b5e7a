/*
 * Shows a rotating window of Fwdt rows. setData copies the list and inflates one item_fwdt row per
 * visible slot, and bind fills the slots starting from index first. A main-thread Runnable then
 * moves first on by one every 3 s and calls bind again. The timer runs only while the list has
 * more items than slots, and attaching or detaching the view starts or stops it.
 */
package com.w2893097678.zaz.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.w2893097678.zaz.R;
import com.w2893097678.zaz.bean.home_gongju.Fwdt;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单动态滚动条：一次显示 n 行，每 3 秒上移一行，首尾相接循环（条数不多于 n 时不滚动）。
 */
public class EndlessScrollView extends LinearLayout {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private List<Fwdt> list = new ArrayList<>();
    /**
     * Index of the list item shown in the top row; bind wraps past the end of the list.
     */
    private int first;
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            // With 5 items and 3 rows, first goes 0, 1, 2, 3, 4, 0; at 4 the rows show items 4, 0
            // and 1.
            first = (first + 1) % list.size();
            bind();
            handler.postDelayed(this, 3000);
        }
    };

    public EndlessScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * Shows a copy of the list: HomeFragment_gj clears and refills its own list on refresh and
     * appends to it on load-more without calling this again.
     */
    public void setData(List<Fwdt> list, Context ctx, int n) {
        this.list = new ArrayList<>(list);
        first = 0;
        removeAllViews();
        // With fewer items than n there is one row per item, and an empty list gives no rows at
        // all.
        for (int i = 0; i < Math.min(n, this.list.size()); i++) {
            addView(LayoutInflater.from(ctx).inflate(R.layout.item_fwdt, this, false));
        }
        bind();
        start();
    }

    private void bind() {
        for (int i = 0; i < getChildCount(); i++) {
            Fwdt bean = list.get((first + i) % list.size());
            View row = getChildAt(i);
            ImageLoader.getInstance().displayImage(bean.getFace(), (ImageView) row.findViewById(R.id.fwdt_face));
            ((TextView) row.findViewById(R.id.fwdt_name)).setText(bean.getUsername());
            ((TextView) row.findViewById(R.id.fwdt_msg)).setText(bean.getShowmsg());
            ((TextView) row.findViewById(R.id.fwdt_time)).setText(bean.getShowtime());
        }
    }

    private void start() {
        // Removing the pending callback first stops a repeated setData or re-attach from queuing a
        // second timer, which would double the speed.
        handler.removeCallbacks(next);
        if (list.size() > getChildCount()) {
            handler.postDelayed(next, 3000);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacks(next);
    }
}
