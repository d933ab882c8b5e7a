/*
 * Binds post records, each a map of strings, into cards in a RecyclerView. A card shows the
 * poster's avatar, name, category, time, address, description, a coin amount, and view and reply
 * counts. The avatar address is "weburl" joined to "face", and Picasso loads it asynchronously
 * into the round image. Tapping a card opens MsgDetailsActivity and passes the record's "id" as
 * the "id" extra.
 */
package com.w2893097678.zaz.adapter.tool;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.w2893097678.zaz.R;
import com.w2893097678.zaz.main.activity.home.gj.msg.MsgDetailsActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;
import java.util.Map;

public class RewardSquareAdapter extends RecyclerView.Adapter<RewardSquareAdapter.RewardSquareViewHolder> {

    private List<Map<String, String>> list;
    private Context context;

    public RewardSquareAdapter(List<Map<String, String>> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public RewardSquareViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_reward_square, parent, false);
        RewardSquareViewHolder holder = new RewardSquareViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RewardSquareViewHolder holder, int position) {
        final Map<String, String> map = list.get(position);
        // The two values are concatenated directly, so "weburl" must supply the prefix that the
        // relative "face" path needs. A missing key puts the text "null" into the address.
        Picasso.with(context).load(map.get("weburl")+map.get("face")).into(holder.civPhoto);
        holder.tvName.setText(map.get("nickname"));
        holder.tvClass.setText(map.get("type_cn"));
        holder.tvTime.setText(map.get("addtime"));
        holder.tvAddress.setText(map.get("address"));
        holder.tvContent.setText(map.get("describe"));

        // Both labels are built by string concatenation, so an absent key shows up as "null" in
        // the text. The second label joins the read count and the answer count with three spaces.
        holder.tvFabi.setText("赏金 " + map.get("pay_coin") + "法币");
        holder.tvCount.setText("浏览 " + map.get("read_num") + "   " +
                "回复 " + map.get("answer"));

        // Only status "1" hides ivOk; any other value shows it. Both branches set visibility
        // because a recycled holder keeps the previous row's state. A missing "status" key throws
        // a NullPointerException.
        if (map.get("status").equals("1")){
            holder.ivOk.setVisibility(View.GONE);
        }else{
            holder.ivOk.setVisibility(View.VISIBLE);
        }

        // The click handler is replaced on every bind. It captures this row's map, so the click
        // opens the record that is currently shown.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, MsgDetailsActivity.class);
                intent.putExtra("id", map.get("id"));
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * All child views are looked up once, when the holder is created, so binding never has to
     * search the item layout again.
     */
    public class RewardSquareViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView civPhoto;
        private TextView tvName;
        private TextView tvClass;
        private TextView tvTime;
        private TextView tvAddress;
        private TextView tvContent;
        private TextView tvFabi;
        private TextView tvCount;
        private ImageView ivOk;

        public RewardSquareViewHolder(View itemView) {
            super(itemView);
            civPhoto = (CircleImageView) itemView.findViewById(R.id.civ_photo);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            tvClass = (TextView) itemView.findViewById(R.id.tv_class);
            tvTime = (TextView) itemView.findViewById(R.id.tv_time);
            tvAddress = (TextView) itemView.findViewById(R.id.tv_address);
            tvContent = (TextView) itemView.findViewById(R.id.tv_content);
            tvFabi = (TextView) itemView.findViewById(R.id.tv_fabi);
            tvCount = (TextView) itemView.findViewById(R.id.tv_count);
            ivOk = (ImageView) itemView.findViewById(R.id.iv_ok);
        }
    }
}
