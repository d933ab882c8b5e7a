/*
 * Binds a list of string maps to rows with an icon, a title and a text line, using the view-holder
 * pattern. A row is inflated and its three views looked up only when no recycled view is given,
 * and the holder is kept in the view's tag. Each bind reads icon, name and note from the map at
 * that position.
 */
package com.w2893097678.zaz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.w2893097678.zaz.R;

import java.util.ArrayList;
import java.util.Map;

public class FwscAdapter extends BaseAdapter {
    Context context;
    ArrayList<Map<String, String>> mlist;

    public FwscAdapter(Context context, ArrayList<Map<String, String>> mlist) {
        this.context = context;
        this.mlist = mlist;
    }

    @Override
    public int getCount() {
        return mlist.size();
    }

    @Override
    public Object getItem(int position) {
        return mlist.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they shift when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            MyViewHolder viewHolder = new MyViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_fwsc_item, null);
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.sb_item_sbimg);
            viewHolder.name = (TextView) convertView.findViewById(R.id.sb_item_title);
            viewHolder.content = (TextView) convertView.findViewById(R.id.sb_item_conten);

            convertView.setTag(viewHolder);
        }
        MyViewHolder viewHolder = (MyViewHolder) convertView.getTag();
        Map<String, String> map = mlist.get(position);

        // Picasso loads the icon path in the background, and for a reused view it replaces any
        // earlier request aimed at that same view.
        Picasso.with(context)
                .load(map.get("icon"))//路径
                .into(viewHolder.imageView);    //目标imageView控件

        viewHolder.name.setText(map.get("name"));
        viewHolder.content.setText(map.get("note"));


        return convertView;
    }

    private class MyViewHolder {
        ImageView imageView;
        TextView name;
        TextView content;
    }
}
