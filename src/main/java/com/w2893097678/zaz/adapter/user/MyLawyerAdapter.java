/*
 * Fills a vertical list with one lawyer row per MyLawyerDataBean. Each bind runs three steps in
 * order. initView sets the photo, the texts, the online indicator and a row tap chosen by the
 * bean's status. initAdapter gives the row's nested horizontal list a new LawyerBeGoodAtAdapter
 * over the bean's industry strings. initClick does nothing. A row tap starts either ChatActivity
 * or WebActivity3 through the stored context.
 */
package com.w2893097678.zaz.adapter.user;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.w2893097678.zaz.R;
import com.w2893097678.zaz.main.Bean.user.MyLawyerDataBean;
import com.w2893097678.zaz.main.activity.WebActivity3;
import com.w2893097678.zaz.main.activity.message.ChatActivity;
import com.w2893097678.zaz.utils.SharedUtils;
import com.w2893097678.zaz.utils.TimeUtil;
import com.w2893097678.zaz.view.IconfontTextView;
import com.w2893097678.zaz.view.MyOnlineView;

import java.util.List;

public class MyLawyerAdapter extends RecyclerView.Adapter<MyLawyerAdapter.LawyerViewHolder> {

    /**
     * The caller's list is stored as given, so getItemCount and every bind read its current
     * contents.
     */
    private List<MyLawyerDataBean> list;
    /**
     * Used for image loads, shared preferences, the nested layout manager and every activity
     * started from a row tap.
     */
    private Context context;

    public MyLawyerAdapter(Context context, List<MyLawyerDataBean> list) {
        this.context = context;
        this.list=list;
    }


    @NonNull
    @Override
    public LawyerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_lawyer,parent,false);
        LawyerViewHolder holder=new LawyerViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull LawyerViewHolder holder, int position) {
        initView(holder,position);
        initAdapter(holder,position);
        initClick(holder,position);
    }
    private void initView(LawyerViewHolder holder, int position) {
        // Declared final so the click listeners created below can capture the bean of this
        // position.
        final MyLawyerDataBean bean=list.get(position);
        // The logo placeholder shows in the photo view until Picasso has loaded the bean's face
        // image.
        Picasso.with(context)
                .load(bean.getFace())
                .placeholder(R.mipmap.logo_lawyer)
                .into(holder.civPhoto);
        holder.tvName.setText(bean.getUsername());
        // The work time goes between a fixed prefix and suffix, so a worktime of "5" shows as
        // 执业5年.
        holder.tvYear.setText("执业"+bean.getWorktime()+"年");
        // The pieces are joined with a space and a bar, e.g. province "A", city "B", law firm "C"
        // gives "A B | C".
        holder.tvAddress.setText(bean.getProvince()+" "+bean.getCity()+" | "+bean.getLawfirm());
        // Each end of the service period is formatted separately by TimeUtil.getDStrYMD and joined
        // with a hyphen.
        holder.tvTime.setText("服务期限："+ TimeUtil.getDStrYMD(bean.getBegintime())+"-"+
                TimeUtil.getDStrYMD(bean.getEndtime()));
        // Only the codes "0" and "1" set the indicator colour and label; each code has its own
        // colour and text.
        String online= bean.getOnline();
        if (online.equals("0")){
            holder.movColor.setColor("#9F9F9F");
            holder.tvOnline.setText("离线");
        }else if (online.equals("1")){
            holder.movColor.setColor("#53D5A1");
            holder.tvOnline.setText("在线");
        }
        // Status "1" makes the row a chat entry with the phone icon shown. Status "0" marks the
        // row expired, hides the icon and opens the lawyer's profile page when tapped.
        String status=bean.getStatus();
        if (status.equals("1")) { //正常
            holder.tvText.setText("咨询TA");
            holder.itvPhoto.setVisibility(View.VISIBLE);
            holder.llState.setBackgroundResource(R.drawable.shape_change_phone_button_3_1);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // ChatActivity gets the lawyer's name, face address and lid under these keys,
                    // plus the fixed order value "my".
                    Intent intent=new Intent(context, ChatActivity.class);
                    intent.putExtra("userName",bean.getUsername());
                    intent.putExtra("face",bean.getFace());
                    intent.putExtra("id",bean.getLid());
                    intent.putExtra("order","my");
                    context.startActivity(intent);
                }
            });
        } else if (status.equals("0")){ //已失效
            holder.tvText.setText("已失效");
            holder.itvPhoto.setVisibility(View.GONE);
            holder.llState.setBackgroundResource(R.drawable.shape_change_phone_button_x_3_1);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The page address is built from the lawyer's lid and the "uid" saved in
                    // shared preferences, or an empty string when none is stored. It is opened in
                    // WebActivity3 along with the title and flag extras.
                    String lid=bean.getLid();
                    String uid = SharedUtils.getStringPrefs(context,"uid","");
                    String url = "https://lawyer-profile.example/dist3/?lid="+lid+"&uid="+uid+"&isAid=0&type=android#/LawyerSpecial/home";
                    Intent intent=new Intent(context, WebActivity3.class);
                    intent.putExtra("url",url);
                    intent.putExtra("title","详细资料");
                    intent.putExtra("isT","2");
                    intent.putExtra("lid",lid);
                    intent.putExtra("isAid","0");
                    context.startActivity(intent);

                }
            });
        }
    }

    /**
     * A new layout manager and adapter are built on every bind because the holder's nested
     * RecyclerView is reused across rows. It must show the industry list of the row now being
     * bound, and setting a layout manager replaces the one it had before.
     */
    private void initAdapter(LawyerViewHolder holder, int position) {
        LinearLayoutManager manager=new LinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        holder.recycler.setLayoutManager(manager);
        LawyerBeGoodAtAdapter atAdapter=new LawyerBeGoodAtAdapter(list.get(position).getIndustry());
        holder.recycler.setAdapter(atAdapter);
    }
    /**
     * Called last in onBindViewHolder, after initView has already set the row's itemView listener.
     */
    private void initClick(LawyerViewHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Looks up each child view once per inflated row, so later binds only set values on these
     * cached references.
     */
    public class LawyerViewHolder extends RecyclerView.ViewHolder{
        private ImageView civPhoto;
        private TextView tvName;
        private TextView tvYear;
        private TextView tvAddress;
        private TextView tvOnline;
        private TextView tvTime;
        private TextView tvText;
        private MyOnlineView movColor;
        private RecyclerView recycler;
        private IconfontTextView itvPhoto;
        private LinearLayout llState;
        public LawyerViewHolder(View itemView) {
            super(itemView);
            civPhoto=itemView.findViewById(R.id.civ_photo);
            tvName=itemView.findViewById(R.id.tv_name);
            tvYear=itemView.findViewById(R.id.tv_year);
            tvAddress=itemView.findViewById(R.id.tv_address);
            tvOnline=itemView.findViewById(R.id.tv_online);
            tvTime=itemView.findViewById(R.id.tv_time);
            tvText=itemView.findViewById(R.id.tv_text);
            movColor=itemView.findViewById(R.id.mov_color);
            recycler=itemView.findViewById(R.id.recycler);
            itvPhoto=itemView.findViewById(R.id.itv_photo);
            llState=itemView.findViewById(R.id.ll_state);
        }
    }

    /**
     * A non-static inner adapter that shows one item_item_begoodat item per string in a single
     * bean's industry list.
     */
    public class LawyerBeGoodAtAdapter extends RecyclerView.Adapter<LawyerBeGoodAtAdapter.BeGoodAtViewHolder> {

        private List<String> stringList;

        public LawyerBeGoodAtAdapter(List<String> stringList) {
            this.stringList=stringList;
        }

        @NonNull
        @Override
        public BeGoodAtViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.item_item_begoodat,parent,false);
            BeGoodAtViewHolder holder=new BeGoodAtViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull BeGoodAtViewHolder holder, int position) {
            // The position indexes stringList directly; getItemCount returns the same list's size.
            holder.tvBegoodat.setText(stringList.get(position));
        }

        @Override
        public int getItemCount() {
            return stringList.size();
        }

        public class BeGoodAtViewHolder extends RecyclerView.ViewHolder {
            private TextView tvBegoodat;
            public BeGoodAtViewHolder(View itemView) {
                super(itemView);
                tvBegoodat=itemView.findViewById(R.id.tv_begoodat);
            }
        }
    }

}
