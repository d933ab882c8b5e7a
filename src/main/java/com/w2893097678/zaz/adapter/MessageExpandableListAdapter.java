/*
 * Drives a two-level message list in which each MessageParentBean is a group with a heading and an
 * expand arrow, and its children are MessageChildBean rows. Group and child views are inflated
 * once, their views are cached in holder tags, and they are rebound on each call. The group index
 * picks the row style and the click target. Group 0 rows show a letter badge and a time and open
 * SystemActivity. Groups 1 and 2 show an avatar and an unread count and open ChatActivity, after
 * zeroing the count locally and asking the hosting MessageActivity to clear it.
 */
package com.w2893097678.zaz.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.w2893097678.zaz.R;
import com.w2893097678.zaz.main.Bean.MessageChildBean;
import com.w2893097678.zaz.main.Bean.MessageParentBean;
import com.w2893097678.zaz.main.activity.MessageActivity;
import com.w2893097678.zaz.main.activity.message.ChatActivity;
import com.w2893097678.zaz.main.activity.message.system.SystemActivity;

import java.util.List;

public class MessageExpandableListAdapter extends BaseExpandableListAdapter {
    List<MessageParentBean> list;
    Context context;

    public MessageExpandableListAdapter(List<MessageParentBean> list, Context context) {
        this.list = list;
        this.context = context;
    }

    /**
     * Leaves list and context unset, so the counting and binding methods need the two-argument
     * constructor.
     */
    public MessageExpandableListAdapter() {

    }

    @Override
    public int getGroupCount() {
        return list.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Child counts come straight from each group's children list, which must be non-null for
        // every group.
        return list.get(groupPosition).getChildren().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return list.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return list.get(groupPosition).getChildren().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * Ids are positions, so returning false tells the list view that ids can't identify items
     * across data changes.
     */
    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            GroupHolder groupHolder = new GroupHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_message_parent, null);
            groupHolder.message_parent_Tv = (TextView) convertView.findViewById(R.id.message_parent_Tv);
            groupHolder.itvIn = (ImageView) convertView.findViewById(R.id.itv_in);
            convertView.setTag(groupHolder);
        }
        GroupHolder groupHolder = (GroupHolder) convertView.getTag();
        MessageParentBean bean = list.get(groupPosition);
        // The arrow is reset on every bind so that a recycled header matches its own expanded
        // state.
        if (isExpanded) {
            groupHolder.itvIn.setImageResource(R.mipmap.chat_z);
        } else {
            groupHolder.itvIn.setImageResource(R.mipmap.chat_s);
        }
        groupHolder.message_parent_Tv.setText(bean.getGroupName());
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        if (convertView == null) {
            final ChildHolder holder = new ChildHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_message_children, null);

            holder.itemimg = (RoundedImageView) convertView.findViewById(R.id.item_roundimg);
            holder.item_tv1 = (TextView) convertView.findViewById(R.id.item_tv1);
            holder.item_time = (TextView) convertView.findViewById(R.id.item_time);
            holder.item_tv2 = (TextView) convertView.findViewById(R.id.item_tv2);
            holder.tvPhoto = (TextView) convertView.findViewById(R.id.tv_photo);
            holder.tvMessageCount = (TextView) convertView.findViewById(R.id.tv_message_count);
            convertView.setTag(holder);
        }

        // The holder comes from the tag in both cases; it is final so the click listener below can
        // update the badge.
        final ChildHolder finalHolder = (ChildHolder) convertView.getTag();
        // A RuntimeException anywhere in binding or wiring is caught and ignored, and the row is
        // returned with whatever was set before it.
        try {


            final MessageChildBean bean = (MessageChildBean) list.get(groupPosition).getChildren().get(childPosition);
            // Group 0 uses a one-letter badge instead of an avatar: child 0 gets 留 and every later
            // child gets 系, and the count badge is hidden.
            if (groupPosition == 0) {
                finalHolder.tvPhoto.setVisibility(View.VISIBLE);
                finalHolder.itemimg.setVisibility(View.GONE);
                finalHolder.tvMessageCount.setVisibility(View.GONE);
                finalHolder.item_time.setVisibility(View.VISIBLE);
                if (childPosition == 0) {
                    finalHolder.tvPhoto.setText("留");
                } else {
                    finalHolder.tvPhoto.setText("系");
                }

            } else if (groupPosition == 1) {
                finalHolder.tvPhoto.setVisibility(View.GONE);
                finalHolder.itemimg.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(bean.getImg(), finalHolder.itemimg);
                // A zero count hides the badge; any other value is shown as its decimal text, so a
                // count of 3 shows as "3".
                if (bean.getCount() != 0) {
                    finalHolder.tvMessageCount.setText("" + bean.getCount());
                    finalHolder.tvMessageCount.setVisibility(View.VISIBLE);
                } else {

                    finalHolder.tvMessageCount.setVisibility(View.GONE);
                }
                finalHolder.item_time.setVisibility(View.GONE);

            } else if (groupPosition == 2) {
                finalHolder.tvPhoto.setVisibility(View.GONE);
                finalHolder.itemimg.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(bean.getImg(), finalHolder.itemimg);
                if (bean.getCount() != 0) {
                    finalHolder.tvMessageCount.setText("" + bean.getCount());
                    finalHolder.tvMessageCount.setVisibility(View.VISIBLE);
                } else {

                    finalHolder.tvMessageCount.setVisibility(View.GONE);
                }
                finalHolder.item_time.setVisibility(View.GONE);

            }

            finalHolder.item_tv1.setText(bean.getTitle());
            finalHolder.item_time.setText(bean.getTime());
            finalHolder.item_tv2.setText(bean.getContent());
            // A new listener replaces the old one on each bind, so a recycled view always routes
            // to its current group and child.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Group 0 opens SystemActivity with type 1 for child 0 and type 2 for child 1;
                    // any later child starts it with no type extra.
                    if (groupPosition == 0) {
                        Intent intent = new Intent(context, SystemActivity.class);
                        if (childPosition == 0) {
                            intent.putExtra("type", 1);
                        } else if (childPosition == 1) {
                            intent.putExtra("type", 2);
                        }
                        context.startActivity(intent);
                    } else {
                        // Chat rows pass the title as userName, the image as face and the uid as
                        // id.
                        Intent intent = new Intent(context, ChatActivity.class);
                        intent.putExtra("userName", bean.getTitle());
                        intent.putExtra("face", bean.getImg());
                        intent.putExtra("id", bean.getUid());
                        if (groupPosition == 1) {
                            intent.putExtra("order", bean.getOrder_no());
                            intent.putExtra("type", bean.getType());
                            // The count is zeroed in the bean and the badge hidden at once, before
                            // the activity is told to clear it by uid; the cast means the context
                            // must be a MessageActivity here.
                            bean.setCount(0);
                            finalHolder.tvMessageCount.setVisibility(View.GONE);
                            ((MessageActivity) context).getMessageCountClear(bean.getUid(), "29399beed8b26c070e45ea93");

                        } else if (groupPosition == 2) {
                            intent.putExtra("order", bean.getOrder_no());
                            intent.putExtra("type", bean.getType());
                            // This works as in group 1, but passes its own key string to
                            // getMessageCountClear.
                            bean.setCount(0);
                            finalHolder.tvMessageCount.setVisibility(View.GONE);
                            ((MessageActivity) context).getMessageCountClear(bean.getUid(), "76d5e3ed4a29241c40c420e7");
                        }

                        // Groups other than 1 and 2 still open ChatActivity, with only the three
                        // common extras.
                        context.startActivity(intent);
                    }
                }
            });
        } catch (RuntimeException e) {

        }

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children report as not selectable, so taps are handled by the click listener set in
        // getChildView.
        return false;
    }

    class GroupHolder {
        TextView message_parent_Tv;
        ImageView itvIn;
    }

    class ChildHolder {
        RoundedImageView itemimg;
        TextView item_tv1;
        TextView item_time;
        TextView item_tv2;
        TextView tvPhoto;
        TextView tvMessageCount;
    }
}
