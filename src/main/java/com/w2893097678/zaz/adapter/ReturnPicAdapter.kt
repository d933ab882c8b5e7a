/*
 * Shows a list of bitmaps as rounded thumbnails, each with a remove button, and passes taps to one
 * optional listener. A tap on the image reports type 0 and a tap on the remove button reports type
 * 1, both with the row position. With no listener set, taps do nothing. The adapter itself never
 * changes piclist, so any removal has to happen outside it.
 */
package com.w2893097678.zaz.adapter

import android.content.Context
import android.graphics.Bitmap
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.makeramen.roundedimageview.RoundedImageView
import com.w2893097678.zaz.R

import java.util.ArrayList

class ReturnPicAdapter(var piclist: ArrayList<Bitmap>, var context: Context) :
    RecyclerView.Adapter<ReturnPicAdapter.MyViewHolder>() {


    /**
     * Each row is built from the same layout, and viewType is not used.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view =
            LayoutInflater.from(context).inflate(R.layout.layout_returnquestion_img, null)
        return MyViewHolder(view)
    }

    /**
     * Binds the bitmap at this position and sets both click handlers. Each handler is tagged with
     * its action type, for example 1 for removing the picture at that position.
     */
    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val bitmap = piclist.get(position)
        holder.return_item_showimg!!.setImageBitmap(bitmap)
        //点击预览图片
        holder.return_item_showimg.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (returnclick != null) {
                    returnclick?.Onclick(position, 0)
                }
            }
        })

        //点击删除图片
        holder.return_item_removeBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (returnclick != null) {
                    returnclick?.Onclick(position, 1)
                }
            }
        })
    }

    /**
     * Holds the thumbnail and the remove button, found once for each row view.
     */
    class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var return_item_showimg = itemView.findViewById<RoundedImageView>(R.id.return_item_showimg)
        var return_item_removeBtn = itemView.findViewById<ImageView>(R.id.return_item_removeBtn)
    }

    //创建接口
    interface ReturnClickLinstener {
        /**
         * @param position item位置
         * @param type 0 预览图片  1 删除图片
         */
        fun Onclick(position: Int, type: Int)
    }

    //接口变量
    var returnclick: ReturnClickLinstener? = null

    //定义设置回调接口方法
    fun setMyReturnclick(click: ReturnClickLinstener) {
        // Replaces any earlier listener, so only one is kept at a time.
        this.returnclick = click
    }

    override fun getItemCount(): Int {
        return piclist.size
    }

}
