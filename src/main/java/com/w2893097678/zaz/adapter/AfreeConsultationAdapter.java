/*
 * Binds a list of string maps to consultation rows for a list view, one map per row. getView
 * inflates a row only when no recycled view is given, and caches its child views in a MyViewHolder
 * stored as the view's tag, so later calls skip the lookups. Each call then reads fixed keys from
 * the map at that position. The img key is loaded into the rounded avatar by the shared
 * ImageLoader, the other keys fill the text views, and isget decides whether the marker icon
 * shows. The list is held by reference, so its size and contents at call time decide what the rows
 * show.
 */
package com.w2893097678.zaz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.w2893097678.zaz.R;

import java.util.List;
import java.util.Map;

public class AfreeConsultationAdapter extends BaseAdapter {
    Context context;
    List<Map<String, String>> mlist;

    public AfreeConsultationAdapter(Context context, List<Map<String, String>> mlist) {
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
        // Positions double as ids, so an id names a row slot rather than an item, and it changes
        // when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view already carries its holder tag, so inflation and the lookups happen only
        // for new rows.
        if (convertView == null) {
            MyViewHolder viewHolder = new MyViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_consulttation, null);
            // 头像
            viewHolder.item_img = (RoundedImageView) convertView
                    .findViewById(R.id.item_img);
            // 头像旋转标记
            viewHolder.rotateTv = (ImageView) convertView
                    .findViewById(R.id.rotateTv);
            // 昵称
            viewHolder.item_name = (TextView) convertView
                    .findViewById(R.id.item_name);
            // 地址
            viewHolder.item_address = (TextView) convertView
                    .findViewById(R.id.item_address);
            // 时间
            viewHolder.item_time = (TextView) convertView
                    .findViewById(R.id.item_time);
            // 头像
            viewHolder.item_img = (RoundedImageView) convertView
                    .findViewById(R.id.item_img);
            // 回答内容
            viewHolder.item_describe = (TextView) convertView
                    .findViewById(R.id.item_describe);
            // 赏金
            viewHolder.item_priceTv = (TextView) convertView
                    .findViewById(R.id.item_priceTv);
            // 回复
            viewHolder.item_hf = (TextView) convertView
                    .findViewById(R.id.item_hf);
            // 浏览
            viewHolder.poval_Tv = (TextView) convertView
                    .findViewById(R.id.poval_Tv);
            convertView.setTag(viewHolder);
        }


        // Every field is set again below, because a recycled view still shows the previous row's
        // data.
        MyViewHolder viewHolder = (MyViewHolder) convertView.getTag();
        // Map values are shown as given inside fixed labels; for example, a price of "20" displays
        // as 赏金20法币, and an hf of "3" displays as 回复 3.
        Map<String, String> itemmap = mlist.get(position);
        // 头像
        ImageLoader.getInstance().displayImage(itemmap.get("img"), viewHolder.item_img);
        // 昵称
        viewHolder.item_name.setText(itemmap.get("name"));
        // 地址
        viewHolder.item_address.setText(itemmap.get("address"));
        // 时间
        viewHolder.item_time.setText(itemmap.get("time"));
        // 回答内容
        viewHolder.item_describe.setText(itemmap.get("describe"));
        // 赏金
        viewHolder.item_priceTv.setText("赏金" + itemmap.get("price")
                + "法币");
        // 回复
        viewHolder.item_hf.setText("回复 " + itemmap.get("hf"));
        // 浏览
        viewHolder.poval_Tv
                .setText("浏览 " + itemmap.get("poval"));
        // 头像旋转标记
        if (itemmap.get("isget").equals("1")) {
            // Only the exact string "1" shows the marker; any other value hides it, which also
            // clears a marker left on a recycled view.
            viewHolder.rotateTv.setVisibility(View.VISIBLE);
        } else {
            viewHolder.rotateTv.setVisibility(View.GONE);
        }


        return convertView;
    }

    /**
     * Caches the row's child views so findViewById runs once per inflated row instead of on every
     * bind.
     */
    class MyViewHolder {
        RoundedImageView item_img;// 头像
        TextView item_name;// 昵称
        TextView item_address;// 地址
        TextView item_time;// 时间
        TextView item_describe;// 回答内容
        TextView item_priceTv;// 赏金
        TextView item_hf;// 回复
        TextView poval_Tv;// 浏览
        ImageView rotateTv;// 是否旋转
    }
}
