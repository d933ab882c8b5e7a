/*
 * Binds SystemDataBean rows into one item layout with a one-character badge, text and time, styled
 * by the bean's type. Type 1 rows show the content followed by a fixed sentence whose last five
 * characters are tinted by TextClick. Tapping a type 1 row opens MsgDetailsActivity for the bean's
 * pid. Type 2 rows show plain content with no click handling. The list is held by reference, so
 * the owning activity edits it and then calls notifyDataSetChanged.
 */
package com.w2893097678.zaz.main.activity.message.system;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.w2893097678.zaz.R;
import com.w2893097678.zaz.main.activity.home.gj.msg.MsgDetailsActivity;

import java.util.List;

public class SystemAdapter extends RecyclerView.Adapter<SystemAdapter.ViewHolder> {


    private List<SystemDataBean> list;
    private Context context;

    public SystemAdapter(
            List<SystemDataBean> list,
            Context context
    ) {
        this.list = list;
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_chat_liuyan, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final SystemDataBean bean = list.get(position);

        if (bean.getType() == 1) {//留言
            holder.tvPhoto.setText("留");
            String text = bean.getContent() + "回答了您的问题，您可以点此 查看详情";
            SpannableStringBuilder builder = new SpannableStringBuilder(text);
            // The span covers the last five characters, the space before the four-character link
            // phrase plus the phrase, so it stays right whatever the content length.
            builder.setSpan(new TextClick(), text.length() - 5, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // LinkMovementMethod lets the span take touches; the tap is handled by the view's own
            // listener below, because TextClick.onClick does nothing.
            holder.tvContext.setMovementMethod(LinkMovementMethod.getInstance());
            holder.tvContext.setText(builder);
            holder.tvContext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, MsgDetailsActivity.class);
                    // Only the pid is passed, under the key "id".
                    intent.putExtra("id",bean.getPid());
                    context.startActivity(intent);
                }
            });

        } else if (bean.getType() == 2) {//系统消息
            holder.tvPhoto.setText("系");
            holder.tvContext.setText(bean.getContent());
            // Views are recycled, so a listener left by an earlier type 1 row must be cleared
            // here.
            holder.tvContext.setOnClickListener(null);
        }
        // Time is set for every row whatever its type; a row of any other type keeps the badge and
        // content from its last binding.
        holder.tvTime.setText(bean.getTime());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tvPhoto, tvTime, tvContext;

        public ViewHolder(View itemView) {
            super(itemView);
            tvPhoto = itemView.findViewById(R.id.tv_photo);
            tvTime = itemView.findViewById(R.id.tv_time);
            tvContext = itemView.findViewById(R.id.tv_context);

        }
    }

    /**
     * Only recolours the span text; its onClick is empty.
     */
    public class TextClick extends ClickableSpan {

        @Override
        public void onClick(View widget) {

        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            ds.setColor(Color.parseColor("#E3CB00"));
        }
    }
}
