/*
 * Binds a list of string maps to a RecyclerView of article rows. Each row shows the title,
 * description, formatted add time, read count and thumbnail, and a tap opens BiduInfoActivity with
 * the row's id and image. The flags isData and isMore decide whether one footer row follows the
 * data. getItemCount, getItemViewType and onBindViewHolder all treat position list.size() as that
 * footer. Callers set the flags through setData and setMore, then must notify the adapter for the
 * row count to change.
 */
package com.w2893097678.zaz.adapter.bidu;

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
import com.w2893097678.zaz.main.activity.BiduInfoActivity;
import com.w2893097678.zaz.utils.TimeUtil;

import java.util.List;
import java.util.Map;

public class BiduListAdapter extends RecyclerView.Adapter<BiduListAdapter.ListViewHolder> {
    private Context context;
    private List<Map<String,String>>list;
    /**
     * True while a further page is offered; it only takes effect while isData is true.
     */
    private boolean isMore=false;
    /**
     * True while more data may exist; when false, the footer is counted and shows the no-more text
     * whatever isMore holds.
     */
    private boolean isData=true;
    public BiduListAdapter(Context context, List<Map<String,String>>list){
        this.context=context;
        this.list=list;
    }
    @NonNull
    @Override
    public ListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        if (viewType==0){
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_tj_recyclerview_item, parent, false);
        }else {
            view=LayoutInflater.from(parent.getContext()).inflate(R.layout.item_footview, parent, false);
        }
        ListViewHolder holder=new ListViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ListViewHolder holder, int position) {
        // Positions past the data belong to the footer, whose holder has only tips set; the item
        // fields are null there.
        if (position<list.size()){
            final Map<String, String> map = list.get(position);
            holder.item_title.setText(map.get("title"));
            holder.item_content.setText(map.get("describe"));
            holder.item_time.setText(TimeUtil.getDStrYMD(map.get("addtime")));
            holder.item_poval.setText("阅读 "+map.get("browse"));
            // The thumbnail URL is kept as the view's tag, so a recycled holder already showing
            // this image skips a second Picasso load. Every map needs a thumbnail entry, since
            // equals is called on it.
            if (!map.get("thumbnail").equals(holder.item_roundimg.getTag())){
                holder.item_roundimg.setTag(map.get("thumbnail"));
                Picasso.with(context).load(map.get("thumbnail")).into(holder.item_roundimg);
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent=new Intent(context, BiduInfoActivity.class);
                    intent.putExtra("show_id",map.get("id"));
                    intent.putExtra("img",map.get("thumbnail"));
                    context.startActivity(intent);
                }
            });
        }else if (isData){
            holder.tips.setText("加载更多");
        }else {
            holder.tips.setText("没有更多了");
        }
    }

    @Override
    public int getItemCount() {
        // Example with 10 items: isData and isMore true give 11 rows, with the load-more footer at
        // position 10; isData true and isMore false give 10; isData false gives 11, with the
        // no-more footer.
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
    public void setMore(boolean more) {
        if (isData){
            isMore = more;
        }else {
            isMore=false;
        }
    }
    /**
     * Turning data off also clears isMore, so setMore(true) is ignored until setData(true) is
     * called again.
     */
    public void setData(boolean data) {
        this.isData = data;
        if (!data){
            isMore=data;
        }
    }
    public class ListViewHolder extends RecyclerView.ViewHolder {
        private ImageView item_roundimg;
        private TextView item_title,item_content,item_time,item_poval,tips;
        /**
         * Both layouts share this holder. findViewById returns null for views absent from the
         * inflated layout, so an item holder has no tips and a footer holder has none of the item
         * fields.
         */
        public ListViewHolder(View itemView) {
            super(itemView);
            try {
                item_roundimg=itemView.findViewById(R.id.item_roundimg);
                item_title=itemView.findViewById(R.id.item_title);
                item_content=itemView.findViewById(R.id.item_content);
                item_time=itemView.findViewById(R.id.item_time);
                item_poval=itemView.findViewById(R.id.item_poval);
            }catch (RuntimeException e){}

            try {
                tips=itemView.findViewById(R.id.tips);
            }catch (RuntimeException e){}
        }
    }
}
