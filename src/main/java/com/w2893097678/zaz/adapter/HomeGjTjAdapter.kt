/*
 * Shows TjLs entries as rows in a RecyclerView, each built from one layout and filled from the
 * entry's fields when bound. Each row also gets tag views built by getitemView, one per item in
 * the entry's industry list. A tap on a row's button passes the row position out through
 * homCallback, so setHomeCallback must be called before any button can be tapped.
 */
package com.w2893097678.zaz.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.makeramen.roundedimageview.RoundedImageView
import com.nostra13.universalimageloader.core.ImageLoader
import com.w2893097678.zaz.R
import com.w2893097678.zaz.bean.home_gongju.TjLs
import com.w2893097678.zaz.bean.home_gongju.TjlvItem

import java.util.ArrayList

class HomeGjTjAdapter(var mlist:ArrayList<TjLs>, var context: Context):RecyclerView.Adapter<HomeGjTjAdapter.MyViewholder>() {
    /**
     * Set only through setHomeCallback. Being lateinit, it must be set before a row button is
     * tapped, because the click handler reads it.
     */
    lateinit var homCallback: HomeGJLjzxCallback
    /**
     * There is only one view type, so every holder uses the same layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HomeGjTjAdapter.MyViewholder {
        var view=LayoutInflater.from(context).inflate(R.layout.fragment_homepage_gj_item1_info,null)
        return HomeGjTjAdapter.MyViewholder(view)
    }

    override fun getItemCount(): Int {
        return mlist.size
    }

    override fun onBindViewHolder(holder: HomeGjTjAdapter.MyViewholder, position: Int) {
       // Rows are read by index straight from mlist, so the list must not change size without the
       // adapter being notified.
       var itemmap=mlist[position]
        ImageLoader.getInstance().displayImage(itemmap.face,holder.item_img)
        holder.item_name.text=itemmap.username
        // The practice start time is placed between fixed prefix and suffix text, so a value of 5
        // shows as 执业5年.
        holder.item_name_zy.text="执业${itemmap.practicestartime}年"
        // Province and city are joined with no separator, and practicelaw follows after " | ".
        holder.item_addressTv.text=itemmap.province+itemmap.city+" | "+itemmap.practicelaw
        // The price gets a currency sign in front and a per-time suffix after it, so 200 shows as
        // ￥200/次.
        holder.price_tv.text="￥"+itemmap.price+"/次"
        var about=itemmap.industry as ArrayList<TjlvItem>
        var size=about.size
        // One tag view is appended per industry item, so an empty list adds none. The tags of the
        // row this holder showed before are removed first.
        holder.type_lay.removeAllViews()
        for (i in 0 until size){
            holder.type_lay.addView(getitemView(about[i]))
        }
        // A new listener is set on each bind and replaces the one from the holder's previous row,
        // so the position passed out is the one bound here.
        holder.item_ljzx_btn.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                if (homCallback!=null){
                    this@HomeGjTjAdapter.homCallback.GjljzxCallba(position)
                }
            }
        })
    }

    /**
     * Looks up the child views once when the holder is created, so binding only sets their
     * contents.
     */
    class MyViewholder:RecyclerView.ViewHolder{
        var itemiew:View
        lateinit var item_img:RoundedImageView
        lateinit var item_name: TextView
        lateinit var item_name_zy:TextView
        lateinit var item_addressTv: TextView
        lateinit var price_tv: TextView
        lateinit var type_lay:LinearLayout
        lateinit var item_ljzx_btn:RelativeLayout
        constructor(itemiew:View): super(itemiew) {
            this.itemiew=itemiew
            item_img=itemiew.findViewById(R.id.item_img)
            item_name=itemiew.findViewById(R.id.item_name)
            item_name_zy=itemiew.findViewById(R.id.item_name_zy)
            item_addressTv=itemiew.findViewById(R.id.item_addressTv)
            price_tv=itemiew.findViewById(R.id.price_tv)
            type_lay=itemiew.findViewById(R.id.type_lay)
            item_ljzx_btn=itemView.findViewById(R.id.item_ljzx_btn)
        }
    }
    // Builds one tag view showing the item's name
    fun getitemView(item:TjlvItem):View{
        // Inflated with no parent; onBindViewHolder adds the view to type_lay.
        var view=LayoutInflater.from(context).inflate(R.layout.fragment_homepage_gj_item1_info_button,null)
        var about_tv=view.findViewById<TextView>(R.id.about_tv)
        about_tv.text=item.name
        return view
    }
    interface HomeGJLjzxCallback{
        fun GjljzxCallba(position:Int)
    }
    /**
     * Replaces any earlier callback, so only the last one set receives taps.
     */
    fun setHomeCallback(homCallback:HomeGJLjzxCallback){
        this.homCallback=homCallback
    }
}
