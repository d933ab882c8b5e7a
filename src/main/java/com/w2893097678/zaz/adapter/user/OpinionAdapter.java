/*
 * Shows one photo cell per OpinionDataBean. A bean with a null or empty path shows the add area
 * and no image. A bean with a path shows a down-sampled image and a delete button. Deleting
 * removes the bean from the shared list and rebinds every row. Tapping the add area creates a
 * PhotoDialog, which the owner can fetch through getDialog.
 */
package com.w2893097678.zaz.adapter.user;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.w2893097678.zaz.R;
import com.w2893097678.zaz.main.Bean.user.OpinionDataBean;
import com.w2893097678.zaz.main.dialog.PhotoDialog;
import com.w2893097678.zaz.utils.PhotoUtils;

import java.util.List;

public class OpinionAdapter extends RecyclerView.Adapter<OpinionAdapter.OpinionViewHolder>
        implements View.OnClickListener {

    private Context context;
    private List<OpinionDataBean> list;
    /**
     * Null until the first tap on the add area, and replaced with a new PhotoDialog on each later
     * tap.
     */
    PhotoDialog dialog;

    public OpinionAdapter(Context context, List<OpinionDataBean> list) {
        this.context=context;
        this.list=list;
    }


    @NonNull
    @Override
    public OpinionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view=LayoutInflater.from(parent.getContext()).inflate(R.layout.item_opinion_photo,parent,false);
        OpinionViewHolder viewHolder=new OpinionViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull OpinionViewHolder holder, int position) {
        initView(holder,position);
        initClick(holder,position);
    }
    private void initView(OpinionViewHolder holder, int position) {
        // A null or empty path both count as no photo. Clearing the bitmap stops a recycled cell
        // from showing an image from an earlier row.
        if (list.get(position).getPath()==null||list.get(position).getPath().length()==0){
            holder.llText.setVisibility(View.VISIBLE);
            holder.ivDelete.setVisibility(View.GONE);
            holder.rivPhoto.setImageBitmap(null);
        }else {
            holder.llText.setVisibility(View.GONE);
            holder.ivDelete.setVisibility(View.VISIBLE);
            // PhotoUtils decodes the file at the given path with 256 by 256 as the target size, on
            // every bind of the cell.
            holder.rivPhoto.setImageBitmap(PhotoUtils.getFitSampleBitmap(list.get(position).getPath(),256,256));
        }
    }
    private void initClick(OpinionViewHolder holder, final int position) {
        // The adapter itself handles this tap, and onClick tells views apart by id.
        holder.llText.setOnClickListener(this);
        holder.ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // notifyDataSetChanged rebinds all rows, so each delete listener is recreated with
                // its row's position after the removal.
                list.remove(position);
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view.getId()==R.id.ll_text){
            dialog = new PhotoDialog(context);

        }
    }

    public PhotoDialog getDialog() {
        return dialog;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class OpinionViewHolder extends RecyclerView.ViewHolder {
        private ImageView rivPhoto;
        private ImageView ivDelete;
        private LinearLayout llText;
        public OpinionViewHolder(View itemView) {
            super(itemView);
            rivPhoto=itemView.findViewById(R.id.riv_photo);
            ivDelete=itemView.findViewById(R.id.iv_delete);
            llText=itemView.findViewById(R.id.ll_text);
        }
    }
}
