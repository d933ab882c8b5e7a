/*
 * Binds one refund-order row per map of string fields: order number, title, date, total, lawyer
 * name with photo or a fallback icon, and a status line chosen by the "refund" code. Only a failed
 * refund ("3") shows the llButton area. That area then holds one explanation TextView made by
 * addTextView. Every bind first empties and hides the area. The keys read are order_no, title,
 * addtime, total, lawyer_name, face, icon and refund.
 */
package com.w2893097678.zaz.adapter.user;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.w2893097678.zaz.R;
import com.w2893097678.zaz.utils.TimeUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;
import java.util.Map;

public class RefundOrderAdapter extends RecyclerView.Adapter<RefundOrderAdapter.RefundViewHolder> {

    /**
     * Each map holds one order's fields as strings, keyed as read in onBindViewHolder.
     */
    private List<Map<String, String>> list;
    private Context context;

    public RefundOrderAdapter(List<Map<String, String>> list, Context context) {
        this.list=list;
        this.context=context;
    }

    @NonNull
    @Override
    public RefundViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with the constructor's context rather than the parent's.
        View view= LayoutInflater.from(context).inflate(R.layout.item_order_2,parent,false);
        RefundViewHolder holder=new RefundViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RefundViewHolder holder, int position) {
        Map<String,String> map=list.get(position);
        holder.tvOrderNum.setText("订单编号："+map.get("order_no"));
        holder.tvText.setText(map.get("title"));
        holder.tvTime.setText(TimeUtil.getDStrYMD(map.get("addtime")));
        // The total is shown exactly as stored, after the currency sign, e.g. "99.00" shows as "¥
        // 99.00".
        holder.tvMoney.setText("¥ "+map.get("total"));
        // Emptied and hidden on every bind, so a recycled row does not carry the area or its
        // explanation over. Only refund "3" makes it visible again.
        holder.llButton.removeAllViews();
        holder.llButton.setVisibility(View.GONE);
        String lawyer_name= map.get("lawyer_name");
        // A lawyer counts as present only when the name is non-null, non-empty and not the literal
        // text "null". For example, "null" shows 无 and loads the order's icon instead of a face.
        if (lawyer_name!=null&&lawyer_name.length()>0&&!lawyer_name.equals("null")){
            holder.tvLawyer.setText(map.get("lawyer_name"));
            Picasso.with(context)
                    .load(TextUtils.isEmpty(map.get("face")) ? null : map.get("face"))
                    .into(holder.civPhoto);
        }else {
            holder.tvLawyer.setText("无");
            Picasso.with(context)
                    .load(map.get("icon"))
                    .into(holder.civPhoto);
        }
        // "1" and "2" share the dark status colour. "3" uses a red colour and is the only code
        // that re-shows and fills the llButton area.
        String refund=map.get("refund");
        if (refund.equals("1")){//申请中
            holder.tvStatus.setText("退款申请中");
            holder.tvStatus.setTextColor(Color.parseColor("#2F2F2F"));
        }else if (refund.equals("2")){
            holder.tvStatus.setText("退款成功");
            holder.tvStatus.setTextColor(Color.parseColor("#2F2F2F"));
        }else if (refund.equals("3")){
            holder.tvStatus.setText("退款失败");
            holder.tvStatus.setTextColor(Color.parseColor("#FF0000"));
            holder.llButton.setVisibility(View.VISIBLE);
            holder.llButton.addView(addTextView());
        }
    }
    /**
     * Builds a new view on every call, so each failed-refund bind adds one new child after the
     * earlier removeAllViews.
     */
    private TextView addTextView(){
        TextView textView=new TextView(context);
        // Width 0 with weight 1 lets the text take the space left in llButton when that layout
        // runs horizontally. The height fills the area.
        LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        params.weight=1;
        textView.setLayoutParams(params);
        // Set in density-independent units, so the size follows screen density and not the user's
        // font scale.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,13);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setTextColor(Color.parseColor("#9F9F9F"));
        textView.setText("您的退款原因不合理，如有疑问请联系客服。");
        return textView;
    }
    @Override
    public int getItemCount() {
        return list.size();
    }

    public class RefundViewHolder extends RecyclerView.ViewHolder {
        public TextView tvOrderNum;
        public TextView tvText;
        public TextView tvTime;
        public TextView tvStatus;
        public TextView tvLawyer;
        public TextView tvMoney;
        public CircleImageView civPhoto;
        public LinearLayout llButton;
        public RefundViewHolder(View itemView) {
            super(itemView);
            tvOrderNum=itemView.findViewById(R.id.tv_order_num);
            tvText=itemView.findViewById(R.id.tv_text);
            tvTime=itemView.findViewById(R.id.tv_time);
            tvStatus=itemView.findViewById(R.id.tv_status);
            tvLawyer=itemView.findViewById(R.id.tv_lawyer);
            tvMoney=itemView.findViewById(R.id.tv_money);
            civPhoto=itemView.findViewById(R.id.civ_photo);
            llButton=itemView.findViewById(R.id.ll_button);
        }
    }
}
