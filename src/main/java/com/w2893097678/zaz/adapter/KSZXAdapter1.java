/*
 * Feeds a RecyclerView with KSZXBean items, each shown as an icon-font glyph with a caption.
 * onCreateViewHolder inflates a row, and MyViewholder looks up its three views once.
 * onBindViewHolder then sets the glyph and caption, schedules a gradient tint for the glyph once
 * layout has run, and wires a click on the row to the optional listener. The listener field is
 * read at click time, so setOnItemClick also takes effect for rows already bound.
 */
package com.w2893097678.zaz.adapter;

import android.content.Context;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.w2893097678.zaz.R;
import com.w2893097678.zaz.main.Bean.KSZXBean;
import com.w2893097678.zaz.view.IconfontTextView;

import java.util.List;

public class KSZXAdapter1 extends RecyclerView.Adapter {
    Context context;
    List<KSZXBean> mlist;
    OnItemClickLinstener linstener;


    public KSZXAdapter1(List<KSZXBean> mlist, Context context) {
        this.context = context;
        this.mlist = mlist;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_kszx_item, null);
        MyViewholder myViewholder = new MyViewholder(view);
        return myViewholder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final KSZXBean bean = mlist.get(position);
        final MyViewholder myViewholder = (MyViewholder) holder;
        // The gradient needs the glyph's height, so it is built in a one-shot layout callback
        // rather than during binding.
        ViewTreeObserver vto = myViewholder.kszx_iconimg.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int width;
                int height;
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) myViewholder.kszx_iconimg.getLayoutParams();
                width = lp.width;
                // These are layout-parameter values, not measured sizes, so height is a pixel span
                // only when the layout gives the view a fixed height.
                height = lp.height;

                // 图标文字的竖直渐变色
                LinearGradient shader = new LinearGradient(0, 0, 0, height,
                        new int[]{bean.getColorend(), bean.getColorstart()},
                        new float[]{1.0f, 0.5f},
                        Shader.TileMode.MIRROR);
                // The shader runs top to bottom over that height with the bean's two colors as
                // stops, and MIRROR repeats it beyond that span.
                myViewholder.kszx_iconimg.setShader(shader);
                // Once is enough: each bind adds its own listener.
                myViewholder.kszx_iconimg.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });


        myViewholder.kszx_iconimg.setText(bean.getIcon());
        myViewholder.kszx_icon_name.setText(bean.getContent());
        myViewholder.item_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set the click is ignored; otherwise the listener receives the
                // position captured when this row was bound.
                if (linstener != null) {
                    linstener.itemClick(position);
                }
            }
        });


    }

    public void setOnItemClick(OnItemClickLinstener linstener) {
        this.linstener = linstener;
    }

    public interface OnItemClickLinstener {
        void itemClick(int pos);
    }

    @Override
    public int getItemCount() {
        return mlist.size();
    }

    class MyViewholder extends RecyclerView.ViewHolder {
        IconfontTextView kszx_iconimg;
        TextView kszx_icon_name;
        RelativeLayout item_layout;

        public MyViewholder(View itemView) {
            super(itemView);
            kszx_iconimg = (IconfontTextView) itemView.findViewById(R.id.kszx_iconimg);
            kszx_icon_name = (TextView) itemView.findViewById(R.id.kszx_icon_name);
            item_layout = (RelativeLayout) itemView.findViewById(R.id.item_layout);
        }

    }
}
