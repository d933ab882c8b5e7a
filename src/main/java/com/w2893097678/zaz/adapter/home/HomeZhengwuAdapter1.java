/*
 * RecyclerView adapter over a list of string maps, one per icon cell. Each bind inflates
 * item_home_zhengwu_1, has Picasso load the map's icon and shows its title. Tapping the cell
 * starts WebViewActivity with the map's url as the "url" extra. The list is held by reference, so
 * after changing it the caller must call a notify method before RecyclerView sees the change.
 */
package com.w2893097678.zaz.adapter.home;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.w2893097678.zaz.R;
import com.w2893097678.zaz.main.activity.WebViewActivity;

import java.util.List;
import java.util.Map;

/**
 * 政务窗口的四列图标格：每格显示 icon 和 title，点开 url 到 WebViewActivity。
 */
public class HomeZhengwuAdapter1 extends RecyclerView.Adapter<HomeZhengwuAdapter1.ZhengwuViewHolder1> {
    private List<Map<String,String>>list;
    private Context context;
    /**
     * One context does two jobs here: it inflates the rows and it starts WebViewActivity from the
     * click listener.
     */
    public HomeZhengwuAdapter1(List<Map<String, String>>list,Context context) {
        this.list=list;
        this.context=context;
    }
    @NonNull
    @Override
    public ZhengwuViewHolder1 onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(context).inflate(R.layout.item_home_zhengwu_1,parent,false);
        return new ZhengwuViewHolder1(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ZhengwuViewHolder1 holder, int position) {
        // This is final so the listener created in this bind keeps this row's map. When the holder
        // is rebound, setOnClickListener replaces that listener with one for the new row.
        final Map<String, String> map = list.get(position);
        Picasso.with(context).load(map.get("icon")).into(holder.ivPhoto);
        holder.tvTitle.setText(map.get("title"));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(context, WebViewActivity.class);
                // A map without a url key puts a null "url" extra on the intent.
                intent.putExtra("url",map.get("url"));
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Finds both child views once, when the row is inflated, so binding does no view lookups.
     */
    public class ZhengwuViewHolder1 extends RecyclerView.ViewHolder {
        private ImageView ivPhoto;
        private TextView tvTitle;
        public ZhengwuViewHolder1(View itemView) {
            super(itemView);
            ivPhoto= itemView.findViewById(R.id.iv_photo);
            tvTitle= itemView.findViewById(R.id.tv_title);
        }
    }
}
