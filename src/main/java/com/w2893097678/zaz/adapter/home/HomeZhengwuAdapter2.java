/*
 * Shows one image per map in a RecyclerView, loading the big_pic URL with Picasso, and opens
 * WebViewActivity with the map's url when a row is tapped. Rows match the list one to one with a
 * single layout, so there is no footer or view type logic.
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

import com.squareup.picasso.Picasso;
import com.w2893097678.zaz.R;
import com.w2893097678.zaz.main.activity.WebViewActivity;

import java.util.List;
import java.util.Map;

public class HomeZhengwuAdapter2 extends RecyclerView.Adapter<HomeZhengwuAdapter2.ZhengwuViewHolder2> {
    private List<Map<String,String>>list;
    private Context context;
    public HomeZhengwuAdapter2(List<Map<String, String>>list,Context context) {
        this.list=list;
        this.context=context;
    }
    @NonNull
    @Override
    public ZhengwuViewHolder2 onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(context).inflate(R.layout.item_home_zhengwu_2,parent,false);
        ZhengwuViewHolder2 holder=new ZhengwuViewHolder2(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ZhengwuViewHolder2 holder, int position) {
        // Each bind replaces the click listener, so a recycled holder always opens the URL of the
        // row it currently shows.
        final Map<String, String> map = list.get(position);
        // The image request is made on every bind, including rebinds of the same row.
        Picasso.with(context).load(map.get("big_pic")).into(holder.ivPhoto);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(context, WebViewActivity.class);
                intent.putExtra("url",map.get("url"));
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ZhengwuViewHolder2 extends RecyclerView.ViewHolder {
        private ImageView ivPhoto;
        public ZhengwuViewHolder2(View itemView) {
            super(itemView);
            ivPhoto= itemView.findViewById(R.id.iv_photo);
        }
    }
}
