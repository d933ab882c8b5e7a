/*
 * RecyclerView adapter for a grid of consulting categories. Each row inflates item_msg_class,
 * loads the map's icon with Picasso and shows its name. The target activity is decided only when
 * the row is tapped. At that moment the listener reads the adapter-wide name set through setName.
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
import com.w2893097678.zaz.main.activity.home.gj.AfreeconsultationActivity;
import com.w2893097678.zaz.main.activity.home.gj.pay.ChoosePayActivity;

import java.util.List;
import java.util.Map;

/**
 * 咨询分类格（id、name、icon）。入口名为“快速咨询”时点开该分类的付费快速咨询（ChoosePayActivity），
 * 否则（“留言咨询”）点开该分类的免费留言列表（AfreeconsultationActivity）。两者都带 industry_id 和 name。
 */
public class MsgClassAdapter extends RecyclerView.Adapter<MsgClassAdapter.MsgClassViewHolder> {
    private Context context;
    private List<Map<String, String>> list;
    /**
     * Compared on each click rather than at bind time, so a setName call after binding still
     * changes where taps go. It is null until setName runs.
     */
    private String name;

    public MsgClassAdapter(Context context, List<Map<String, String>> list) {
        this.context = context;
        this.list = list;
    }

    public void setName(String name) {
        this.name = name;
    }

    @NonNull
    @Override
    public MsgClassViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_msg_class, parent, false);
        return new MsgClassViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MsgClassViewHolder holder, int position) {
        // Final so the listener of this bind sends this row's id and name even after the holder is
        // reused.
        final Map<String, String> map = list.get(position);
        Picasso.with(context).load(map.get("icon")).into(holder.ivIcon);
        holder.tvName.setText(map.get("name"));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Example: name "快速咨询" opens ChoosePayActivity. "留言咨询", any other text or null
                // opens AfreeconsultationActivity; calling equals on the literal makes a null name
                // safe.
                Intent intent = new Intent(context, "快速咨询".equals(name) ? ChoosePayActivity.class : AfreeconsultationActivity.class);
                intent.putExtra("industry_id", map.get("id"));
                intent.putExtra("name", map.get("name"));
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Child views are looked up once per inflated row and reused on every rebind.
     */
    public class MsgClassViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivIcon;
        private TextView tvName;

        public MsgClassViewHolder(View itemView) {
            super(itemView);
            ivIcon = itemView.findViewById(R.id.iv_icon);
            tvName = itemView.findViewById(R.id.tv_name);
        }
    }
}
