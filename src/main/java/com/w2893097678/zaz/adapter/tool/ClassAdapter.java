/*
 * Shows a list of named options as single-choice text chips in a RecyclerView. Each item map holds
 * a "name" to display and a "choose" flag. Tapping an option first resets every flag so that only
 * that option reads "1". It then reports the option's position through the optional Listener and
 * redraws all rows, so each row's colors follow the flags.
 */
package com.w2893097678.zaz.adapter.tool;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.w2893097678.zaz.R;

import java.util.List;
import java.util.Map;

public class ClassAdapter extends RecyclerView.Adapter<ClassAdapter.GoodAtViewHolder> {

    private List<Map<String, String>> list;
    private Context context;

    private int count = 0;

    public ClassAdapter(List<Map<String, String>> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public GoodAtViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_good_at, parent, false);
        GoodAtViewHolder holder = new GoodAtViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(GoodAtViewHolder holder, final int position) {
        final Map<String, String> map = list.get(position);
        holder.tvGood.setText(map.get("name"));

        //设置数据
        boolean isC;
        // Any value other than "0" counts as chosen. A missing "choose" key throws a
        // NullPointerException here.
        if (map.get("choose").equals("0")) {
            isC = false;
        } else {
            isC = true;
        }
        changeColor(isC, holder.tvGood);

        // Every flag is cleared before this one is set, so at most one item stays chosen. For
        // example, tapping position 2 while item 0 was chosen leaves only item 2 at "1".
        holder.tvGood.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (int i = 0; i < list.size(); i++) {
                    list.get(i).put("choose", "0");
                }
                map.put("choose", "1");
                // The listener is optional. It runs after the flags change but before the redraw,
                // so the screen still shows the old colors during the callback.
                if (listener != null) {
                    listener.onItem(position);
                }
                // A full refresh is needed because the previously chosen row must also be rebound
                // to lose its highlight.
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Chosen rows get the accent text color and the selected outline drawable. All other rows get
     * the other text color and the alternative drawable.
     */
    private void changeColor(boolean isC, TextView textView) {
        if (isC) {
            textView.setTextColor(Color.parseColor("#378EEF"));
            textView.setBackgroundResource(R.drawable.shape_line_blue_5);
        } else {
            textView.setTextColor(Color.parseColor("#9F9F9F"));
            textView.setBackgroundResource(R.drawable.shape_line_blue_5_x);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }

    public class GoodAtViewHolder extends RecyclerView.ViewHolder {
        private TextView tvGood;

        public GoodAtViewHolder(View itemView) {
            super(itemView);
            tvGood = (TextView) itemView.findViewById(R.id.tv_good);
        }
    }

    private Listener listener;

    public interface Listener {
        public void onItem(int i);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }
}
