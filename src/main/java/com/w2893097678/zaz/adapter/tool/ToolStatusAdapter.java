/*
 * Binds feed entries, each a map of strings, into RecyclerView rows. A row shows an avatar, a user
 * name, "showtime" and "showmsg". Tapping the row's "view" child opens WebActivity3. The page is
 * addressed by the entry's "lid" and the stored "uid", and the extras match those in
 * ToolLawyerAdapter.
 */
package com.w2893097678.zaz.adapter.tool;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;
import com.w2893097678.zaz.R;
import com.w2893097678.zaz.main.activity.WebActivity3;
import com.w2893097678.zaz.utils.SharedUtils;

import java.util.List;
import java.util.Map;

public class ToolStatusAdapter extends RecyclerView.Adapter<ToolStatusAdapter.StatusVieHolder> {
    private List<Map<String, String>> list;
    private Context context;

    public ToolStatusAdapter(List<Map<String, String>> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @NonNull
    @Override
    public StatusVieHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.fragment_homepage_gj_item_info, parent, false);
        StatusVieHolder holder = new StatusVieHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull StatusVieHolder holder, int position) {
        // Any RuntimeException thrown while binding is caught and dropped. The row then keeps
        // whatever was set before the failure.
        try {
            if (list.size() != 0) {
                final   Map<String,String> map =list.get(position);
                // Picasso rejects an empty path with an exception, whereas a null path makes no
                // request. An empty or missing "face" is therefore mapped to null.
                Picasso.with(context).load(TextUtils.isEmpty(map.get("face")) ? null : map.get("face")).into(holder.item_img);
                holder.item_nameTv.setText(map.get("username"));
                holder.item_time.setText(map.get("showtime"));
                holder.item_content.setText(map.get("showmsg"));
                // The click target is the inner "view" child, not the whole itemView, so taps
                // elsewhere on the row do nothing.
                holder.view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // This adapter reads the id from "lid", while ToolLawyerAdapter reads it
                        // from "lawid". Records for each list must use the matching key.
                        String lid = map.get("lid");
                        String uid = SharedUtils.getStringPrefs(context, "uid", "");
                        String   url = "https://app.example/dist3/?lid=" + lid + "&uid=" + uid + "&isAid=" + 0 + "&type=android#/LawyerSpecial/home";

                        Intent intent = new Intent(context, WebActivity3.class);
                        intent.putExtra("url", url);
                        intent.putExtra("title", "详细资料");
                        intent.putExtra("isT", "2");
                        intent.putExtra("lid", lid);
                        intent.putExtra("isAid", "0");
                        context.startActivity(intent);
                    }
                });
            }
        }catch (RuntimeException e){

        }
    }
    /**
     * This defers to the base adapter, which returns RecyclerView.NO_ID, so items have no stable
     * ids.
     */
    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Caches the row's views at creation. "view" is the tappable child that receives the click
     * handler.
     */
    public  class  StatusVieHolder extends RecyclerView.ViewHolder{
        RoundedImageView item_img;
        TextView item_nameTv;
        TextView item_time;
        TextView item_content;
        View  view;
        public StatusVieHolder(View itemView) {
            super(itemView);
            item_img=(RoundedImageView) itemView.findViewById(R.id.item_img);
            item_nameTv=(TextView)itemView.findViewById(R.id.item_nameTv);
            item_time=(TextView)itemView.findViewById(R.id.item_time);
            item_content=(TextView)itemView.findViewById(R.id.item_content);
            view=(View)itemView.findViewById(R.id.view);
        }
    }
}
