/*
 * Binds one row per map with a face photo, username, company, a fixed followed-style label and a
 * certification badge chosen by cert_type. Tapping the row's overlay view opens the lawyer's
 * profile page in WebActivity3 with request code 2000. That call casts the context to Activity, so
 * the adapter must be built with an Activity.
 */
package com.w2893097678.zaz.adapter.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.w2893097678.zaz.R;
import com.w2893097678.zaz.main.activity.WebActivity3;
import com.w2893097678.zaz.utils.SharedUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;
import java.util.Map;

public class UserSeeAdapter extends RecyclerView.Adapter<UserSeeAdapter.SeeViewHolder> {


    /**
     * Each map holds one row's fields as strings, read by the keys face, username, company,
     * cert_type and lid.
     */
    private List<Map<String, String>> list;
    private Context context;

    public UserSeeAdapter(List<Map<String, String>> list, Context context) {
        this.list=list;
        this.context=context;
    }


    @NonNull
    @Override
    public SeeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(context).inflate(R.layout.item_see_3,parent,false);
        SeeViewHolder holder=new SeeViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull SeeViewHolder holder, int position) {
        final Map<String,String> map=list.get(position);
        // Picasso rejects an empty path string, so an empty face value is passed as null instead.
        Picasso.with(context)
                .load(TextUtils.isEmpty(map.get("face")) ? null : map.get("face"))
                .into(holder.civPhoto);
        holder.tvName.setText(map.get("username"));
        holder.tvCompany.setText(map.get("company"));
        // The label's background, text and colour are the same on every bind, so every row shows
        // the same followed state.
        holder.llSee.setBackgroundResource(R.drawable.shape_user_see_3);
        holder.tvSee.setText("已关注");
        holder.tvSee.setTextColor(Color.parseColor("#999999"));

        String cert_type=map.get("cert_type");
        // cert_type "2" or "3" selects the user_blue_v_3 badge; any other value, such as "1",
        // selects user_yellew_3.
        if (cert_type.equals("2")||cert_type.equals("3")){
            holder.ivFlag.setImageResource(R.mipmap.user_blue_v_3);
        }else {
            holder.ivFlag.setImageResource(R.mipmap.user_yellew_3);
        }
        holder.vClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The page address combines the row's lid with the "uid" saved in shared
                // preferences, which falls back to an empty string.
                String lid = map.get("lid");
                String uid = SharedUtils.getStringPrefs(context,"uid","");
                String url = "https://lawyer-profile.example/dist3/?lid="+lid+"&uid="+uid+"&isAid=0&type=android#/LawyerSpecial/home";
                // It is started for a result with request code 2000, so the hosting Activity gets
                // the result back in onActivityResult.
                Intent intent=new Intent(context, WebActivity3.class);
                intent.putExtra("url",url);
                intent.putExtra("title","详细资料");
                intent.putExtra("isT","2");
                intent.putExtra("lid",lid);
                ((Activity)context).startActivityForResult(intent,2000);
            }
        });
    }
    @Override
    public int getItemCount() {
        return list.size();
    }

    public class SeeViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView civPhoto;
        private ImageView ivFlag;
        private TextView tvName;
        private TextView tvCompany;
        private TextView tvSee;
        private LinearLayout llSee;
        /**
         * This is the view that receives taps for the row; the rest of itemView has no listener
         * set here.
         */
        private View vClick;
        public SeeViewHolder(View itemView) {
            super(itemView);
            civPhoto=itemView.findViewById(R.id.civ_photo);
            ivFlag=itemView.findViewById(R.id.iv_flag);
            tvName=itemView.findViewById(R.id.tv_name);
            tvCompany=itemView.findViewById(R.id.tv_company);
            tvSee=itemView.findViewById(R.id.tv_see);
            llSee=itemView.findViewById(R.id.ll_see);
            vClick =itemView.findViewById(R.id.v_click);
        }
    }
}
