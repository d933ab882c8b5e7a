/*
 * Fills RecyclerView rows from a list of string maps, reading the keys img, name, time and content
 * of one map per row into an image and three text views. The reported count and the binding work
 * together: getItemCount has no end while data exists, and onBindViewHolder turns any position
 * into a valid index before reading.
 */
package com.w2893097678.zaz.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.makeramen.roundedimageview.RoundedImageView
import com.nostra13.universalimageloader.core.ImageLoader
import com.w2893097678.zaz.R

/**
 * The class is abstract but declares no abstract members, so using it needs a subclass, which may
 * be anonymous.
 */
abstract class HomeGjFwAdapter(var mlist: ArrayList<Map<String, String>>, var context: Context) : RecyclerView.Adapter<HomeGjFwAdapter.MyViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        var view = LayoutInflater.from(context).inflate(R.layout.fragment_homepage_gj_item_info, null)
        var viewholder = MyViewHolder(view);
        return viewholder;
    }

    // Endless list; positions past the data show the first entry. An empty list has no rows.
    override fun getItemCount(): Int {
        return if (mlist.isEmpty()) 0 else Int.MAX_VALUE

    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        // Only index 0 is used past the end, so the list does not repeat in order; mlist is not
        // empty here (getItemCount).
        if (position >= mlist.size) {
            var itemmap = mlist.get(0);
            // ImageLoader.getInstance must have been initialised with a configuration before this
            // runs, and a missing key yields null from the map.
            ImageLoader.getInstance().displayImage(itemmap.get("img"), holder.item_img);
            holder.item_nameTv.setText(itemmap.get("name"));
            holder.item_time.setText(itemmap.get("time"));
            holder.item_content.setText(itemmap.get("content"));
        } else {
            // For example, with 3 maps, positions 0 to 2 show maps 0 to 2, while position 3 or
            // 1000 shows map 0.
            var itemmap = mlist.get(position);
            ImageLoader.getInstance().displayImage(itemmap.get("img"), holder.item_img);
            holder.item_nameTv.setText(itemmap.get("name"));
            holder.item_time.setText(itemmap.get("time"));
            holder.item_content.setText(itemmap.get("content"));

        }

    }

    /**
     * Declared inner, so each holder keeps a reference to its adapter.
     */
    inner class MyViewHolder(var view: View) : RecyclerView.ViewHolder(view) {
        lateinit var item_img: RoundedImageView
        lateinit var item_nameTv: TextView
        lateinit var item_time: TextView
        lateinit var item_content: TextView

        init {
            item_img = view.findViewById<RoundedImageView>(R.id.item_img)
            item_nameTv = view.findViewById<TextView>(R.id.item_nameTv)
            item_time = view.findViewById<TextView>(R.id.item_time)
            item_content = view.findViewById<TextView>(R.id.item_content)

        }

    }
}
