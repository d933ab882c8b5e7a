/*
 * Shows a list of string maps as rows with an image, a title and a price in a RecyclerView, and
 * reports row taps by position to one listener. Each map is read by the keys img, name and price,
 * and the image is loaded through the shared ImageLoader instance. Taps are passed on only after
 * setOnItemclick has stored a listener. Before that they are ignored, because the lateinit field's
 * initialized state is checked on each tap.
 */
package com.w2893097678.zaz.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.nostra13.universalimageloader.core.ImageLoader
import com.w2893097678.zaz.R

import java.util.ArrayList

class HtmbRecyclerAdapter(var context: Context, var mlist: ArrayList<Map<String, String>>) :
    RecyclerView.Adapter<HtmbRecyclerAdapter.MyViewHolder>() {

    override fun getItemCount(): Int {
        return mlist.size
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.layout_htmb_right_item, null)
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val itemmap = mlist.get(position) as HashMap
        ImageLoader.getInstance().displayImage(itemmap["img"], holder.item_img)
        holder.item_title!!.text = itemmap["name"]
        holder.item_price!!.text = itemmap["price"]
        // The listener captures the position given to this bind call, so a tap reports that index.
        holder.item_layout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                //判断是否设置监听
                if (this@HtmbRecyclerAdapter::onclick.isInitialized) {
                    //回调方法
                    onclick.click(position)
                }
            }
        })
    }

    /**
     * Looks up the four row views once, when the holder is made, so binding only has to set their
     * content.
     */
    class MyViewHolder(itemview: View) : RecyclerView.ViewHolder(itemview) {
        var item_img = itemview.findViewById<ImageView>(R.id.item_img)
        var item_title = itemview.findViewById<TextView>(R.id.item_title)
        var item_price = itemview.findViewById<TextView>(R.id.item_price)
        var item_layout = itemview.findViewById<LinearLayout>(R.id.item_layout)
    }

    //创建一个回调接口
    interface MyOnItemClick {
        //点击时传入item的位置
        fun click(position: Int)
    }

    //定义接口变量
    lateinit var onclick: MyOnItemClick

    /**
     * Replaces any earlier listener, since only one is kept.
     */
    fun setOnItemclick(onclick: MyOnItemClick) {
        this.onclick = onclick
    }


}
