/*
 * Binds a list of Reading entries into RecyclerView rows, each showing a Picasso-loaded thumbnail,
 * the title, the description, the formatted add time and the browse count. A caller registers an
 * AdapterOnclick through setOnclick, and a tap on a row passes that row's position to it.
 */
package com.w2893097678.zaz.adapter

import android.content.Context
import android.graphics.Bitmap
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.makeramen.roundedimageview.RoundedImageView
import com.squareup.picasso.MemoryPolicy
import com.squareup.picasso.Picasso
import com.w2893097678.zaz.R
import com.w2893097678.zaz.bean.home_tuiji.Reading
import com.w2893097678.zaz.utils.MyTextUtils
import com.w2893097678.zaz.utils.TimeUtil

/**
 * mlist is kept as passed, not copied, so later changes to it appear only after the caller
 * notifies the adapter.
 */
class HomeFragmentTjAdapter(var context: Context, var mlist: ArrayList<Reading>) : RecyclerView.Adapter<HomeFragmentTjAdapter.MyViewHolder>() {
     /**
      * Set only through setOnclick, which must run before any row is tapped, because reading an
      * unset lateinit property throws.
      */
     lateinit var adapterclick: AdapterOnclick;
    override fun getItemCount(): Int {
          return mlist.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        var view = LayoutInflater.from(context).inflate(R.layout.home_tj_recyclerview_item, null);
        var myviewholder = MyViewHolder(view);
        return myviewholder;
    }

    override fun onViewRecycled(holder: MyViewHolder) {
        super.onViewRecycled(holder)

    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        var bean = mlist.get(position);
        // RGB_565 uses two bytes per pixel instead of ARGB_8888's four, and NO_CACHE with NO_STORE
        // keep the image out of Picasso's memory cache for both lookup and storing.
        Picasso.with(context).load(bean.thumbnail).config(Bitmap.Config.RGB_565).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).into(holder.item_roundimg)
        holder.item_title.text = MyTextUtils.getNoString(bean.title)
        holder.item_content.text = MyTextUtils.getNoString(bean.describe)
        holder.item_time.text = TimeUtil.getDStrYMD(MyTextUtils.getNoString(bean.addtime))
        holder.item_poval.text = MyTextUtils.getNoString(bean.browse)
        // Each bind sets a new listener that replaces the one left from the holder's previous
        // item, and it captures position as it was at bind time.
        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
               if (adapterclick  !=null){
                   adapterclick.Myclick(position);
               }
            }

        });
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)

    }

    override fun onViewDetachedFromWindow(holder: MyViewHolder) {
        super.onViewDetachedFromWindow(holder)
        holder.item_roundimg.destroyDrawingCache();
    }

    /**
     * Finds the row's views once, when the row is created, so that each bind reuses them instead
     * of searching the layout again.
     */
    class MyViewHolder(var view: View) : RecyclerView.ViewHolder(view) {

        lateinit var item_roundimg: RoundedImageView
        lateinit var item_title: TextView
        lateinit var item_content: TextView
        lateinit var item_time: TextView
        lateinit var item_poval: TextView
        lateinit var item_lay: LinearLayout

        init {
            item_roundimg = view.findViewById<RoundedImageView>(R.id.item_roundimg)
            item_title = view.findViewById<TextView>(R.id.item_title)
            item_content = view.findViewById<TextView>(R.id.item_content)
            item_time = view.findViewById<TextView>(R.id.item_time)
            item_poval = view.findViewById<TextView>(R.id.item_poval)
            item_lay = view.findViewById<LinearLayout>(R.id.item_lay)

        }

    }


    fun setOnclick(adapterclick: AdapterOnclick ){
        this.adapterclick = adapterclick;
    }
    /**
     * Myclick receives the adapter position of the tapped row, which is an index into mlist.
     */
    interface  AdapterOnclick{
        fun Myclick(position: Int);
    }
}
