/*
 * RecyclerView adapter for goods rows built from string maps. Each bind inflates item_fawufuwu,
 * loads the icon with Picasso, and shows name and note. The click starts FlgwfwActivity. The goods
 * type is one value for the whole adapter, not taken from each row's map, and the maps' iid key is
 * never read here.
 */
package com.w2893097678.zaz.adapter.home.fwfw;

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
import com.w2893097678.zaz.main.activity.home.gj.FlgwfwActivity;

import java.util.List;
import java.util.Map;

/**
 * 法务服务、律师函、法律培训的商品列表（name、note、icon、id、iid）。点一行打开 FlgwfwActivity 看详情，
 * 带 id、name 和 setGoods_type_en 设的商品类型（service / itext / training）。
 */
public class FawufuwuAdapter extends RecyclerView.Adapter<FawufuwuAdapter.FawufuwuViewHolder> {
    private List<Map<String, String>> list;
    private Context context;
    /**
     * Read when a row is clicked, so setGoods_type_en may be called after the adapter is attached.
     * Until then the "goods_type_en" extra is null.
     */
    private String goods_type_en;

    public FawufuwuAdapter(List<Map<String, String>> list, Context context) {
        this.list = list;
        this.context = context;
    }

    public void setGoods_type_en(String goods_type_en) {
        this.goods_type_en = goods_type_en;
    }

    @NonNull
    @Override
    public FawufuwuViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_fawufuwu, parent, false);
        return new FawufuwuViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull FawufuwuViewHolder holder, int position) {
        // Final so the listener keeps this row's map. Its id and name keys become the id and name
        // extras.
        final Map<String, String> map = list.get(position);
        Picasso.with(context).load(map.get("icon")).into(holder.ivIcon);
        holder.tvName.setText(map.get("name"));
        holder.tvNote.setText(map.get("note"));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, FlgwfwActivity.class);
                intent.putExtra("id", map.get("id"));
                intent.putExtra("name", map.get("name"));
                intent.putExtra("goods_type_en", goods_type_en);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Icon, name and note views are found once per inflated row, not on every bind.
     */
    public class FawufuwuViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivIcon;
        private TextView tvName, tvNote;

        public FawufuwuViewHolder(View itemView) {
            super(itemView);
            ivIcon = itemView.findViewById(R.id.iv_icon);
            tvName = itemView.findViewById(R.id.tv_name);
            tvNote = itemView.findViewById(R.id.tv_note);
        }
    }
}
