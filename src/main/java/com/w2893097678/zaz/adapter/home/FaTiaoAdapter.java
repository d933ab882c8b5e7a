/*
 * Binds string maps to rows of legal provisions showing title, issuing body and release date, and
 * opens FaTiaoDetailsActivity with the row id on tap. getItemCount may add one row at position
 * list.size(), and getItemViewType marks it as type 1. onBindViewHolder shows or hides that footer
 * from the isData and isMore flags, which callers set through setData and setMore.
 */
package com.w2893097678.zaz.adapter.home;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.w2893097678.zaz.R;
import com.w2893097678.zaz.main.activity.home.tj.FaTiaoDetailsActivity;
import com.w2893097678.zaz.utils.TimeUtil;

import java.util.List;
import java.util.Map;

public class FaTiaoAdapter extends RecyclerView.Adapter<FaTiaoAdapter.FTViewHolder> {
    private Context context;
    private List<Map<String,String>>list;
    private boolean isMore=false;
    /**
     * Starts false, so a new adapter reports one extra footer row that binds as hidden until
     * setData(true) is called.
     */
    private boolean isData=false;
    public FaTiaoAdapter(Context context, List<Map<String, String>> list) {
        this.context = context;
        this.list=list;
    }

    @NonNull
    @Override
    public FTViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        if (viewType==1){
            view= LayoutInflater.from(context).inflate(R.layout.item_footview,parent,false);
        }else {
            view= LayoutInflater.from(context).inflate(R.layout.item_fatiao,parent,false);
        }
        FTViewHolder holder=new FTViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull FTViewHolder holder, int position) {
        if (position<list.size()){
            final Map<String, String> map = list.get(position);
            // Exceptions while binding, such as a null holder field, are swallowed, leaving the
            // row partly filled.
            try {
                holder.tvTitle.setText(map.get("title"));
                holder.tvSection.setText("发布机关 : "+map.get("section"));
                holder.tvTime.setText("发布日期 :"+TimeUtil.gethenYMD(map.get("release_time")));
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent =new Intent(context, FaTiaoDetailsActivity.class);
                        intent.putExtra("show_id",map.get("id"));
                        context.startActivity(intent);
                    }
                });
            }catch (RuntimeException e){}
        }else {
            // The footer is visible only when both flags are set. With isData false it still takes
            // a position but is GONE: for example, 5 items give 6 rows, and the last is hidden.
            if (isData && isMore){
                holder.itemView.setVisibility(View.VISIBLE);
            }else {
                holder.itemView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        if (isData){
            if (isMore){
                return list.size()+1;
            }else {
                return list.size();
            }
        }else {
            return list.size()+1;
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (position==list.size()){// 为footView时，type=1,否则为0
            return 1;
        }else {
            return 0;
        }
    }

    /**
     * Ignored unless isData is true, so setData(true) must come first for a true value to stick.
     */
    public void setMore(boolean more) {
        if (isData){
            isMore = more;
        }else {
            isMore=false;
        }
    }

    public boolean isData() {
        return isData;
    }
    /**
     * isMore is not reset here; it keeps its last value until setMore is called.
     */
    public void setData(boolean data) {
        isData = data;
    }
    public class FTViewHolder extends RecyclerView.ViewHolder {
        private TextView tvTime, tvTitle, tvSection;
        /**
         * A footer holder finds none of these views, so for type 1 the fields stay null.
         */
        public FTViewHolder(View itemView) {
            super(itemView);
            try {
                tvTime=itemView.findViewById(R.id.tv_time);
                tvTitle=itemView.findViewById(R.id.tv_title);
                tvSection=itemView.findViewById(R.id.tv_section);
            }catch (RuntimeException e){}

        }
    }
}
