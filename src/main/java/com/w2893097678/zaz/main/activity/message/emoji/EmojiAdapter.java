/*
 * Shows the emoji images in a RecyclerView and turns each tap into a callback. An emoji with a
 * non-empty name is reported through Listener.onText with that name. One whose name is null or
 * empty is reported as onDelete. The host passes the Emoji list and context to the constructor and
 * registers the Listener afterwards through setListener.
 */
package com.w2893097678.zaz.main.activity.message.emoji;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.w2893097678.zaz.R;
import com.w2893097678.zaz.utils.emoji.Emoji;

import java.util.List;

/**
 * 表情widget内的东西
 */
public class EmojiAdapter extends RecyclerView.Adapter<EmojiAdapter.EmojiViewHolder> {

    private List<Emoji> list;
    private Context context;
    private Listener listener;

    public EmojiAdapter(List<Emoji> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @NonNull
    @Override
    public EmojiViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_emoji, parent, false);
        EmojiViewHolder holder = new EmojiViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull EmojiViewHolder holder, final int position) {


        // getImageUri goes straight to setImageResource, so it must hold a drawable resource id
        // rather than a URI.
        holder.ivEmoji.setImageResource(list.get(position).getImageUri());
        holder.ivEmoji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The position is the one captured when the row was bound, so the row must be
                // rebound if the list is reordered.
                String name = list.get(position).getName();
                // Taps that happen before setListener is called are ignored.
                if (listener != null) {
                    if (name != null && name.length() > 0) {
                        listener.onText(name);
                    } else {
                        listener.onDelete();
                    }

                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public class EmojiViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivEmoji;

        public EmojiViewHolder(View itemView) {
            super(itemView);
            ivEmoji = itemView.findViewById(R.id.iv_emoji);
        }

    }

    public interface Listener {
        void onText(String s);

        //点击了删除的按钮
        void onDelete();
    }

}
