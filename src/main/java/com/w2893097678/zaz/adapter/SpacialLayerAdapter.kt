/*
 * Binds each row of a list of string maps to a lawyer card and opens a web detail screen when a
 * row is tapped. onCreateViewHolder inflates the row layout and MyViewHolder looks up its child
 * views. onBindViewHolder then fills them from the map at that position, reading keys such as
 * "img", "name", "price", "cert_type", "press", "online" and "lawid". Tapping a row builds a URL
 * from that row's "lawid" and the stored "uid" preference, then starts WebActivity3 with it. Rows
 * are read by position on every bind, so mlist must hold them in display order.
 */
package com.w2893097678.zaz.adapter

import android.content.Context
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.makeramen.roundedimageview.RoundedImageView
import com.squareup.picasso.Picasso
import com.w2893097678.zaz.R
import com.w2893097678.zaz.main.activity.WebActivity3
import com.w2893097678.zaz.utils.SharedUtils
import com.w2893097678.zaz.view.RatingBar

/**
 * 专项律师列表适配器
 */
class SpacialLayerAdapter(var mlist: ArrayList<Map<String, String>>, var context:Context): RecyclerView.Adapter<SpacialLayerAdapter.MyViewHolder>() {

    /**
     * Looks up every child view once per inflated row, so later binds only set values and do not
     * search the view tree again.
     */
    class MyViewHolder(itemview: View): RecyclerView.ViewHolder(itemview) {
        var item_img = itemview.findViewById<RoundedImageView>(R.id.item_img)
        var item_name = itemview.findViewById<TextView>(R.id.item_name)
        var item_price = itemview.findViewById<TextView>(R.id.item_price)
        var item_address = itemview.findViewById<TextView>(R.id.item_address)
        var item_company = itemview.findViewById<TextView>(R.id.item_company)
        var item_rating = itemview.findViewById<RatingBar>(R.id.item_rating)
        var item_lay = itemview.findViewById<LinearLayout>(R.id.item_lay)
        var tvOnline = itemview.findViewById<TextView>(R.id.tv_online)
        var rlOnline = itemview.findViewById<RelativeLayout>(R.id.rl_online)
        var ivCertType = itemview.findViewById<ImageView>(R.id.iv_cert_type)
    }
    lateinit var click: SpacialOnItemClickLintener
    //获取数据
    override fun getItemCount(): Int {
        return mlist.size
    }
    //绑定布局
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SpacialLayerAdapter.MyViewHolder {
        var view = LayoutInflater.from(context).inflate(R.layout.layout_spacialawyer_item, null)
        return MyViewHolder(view)
    }
    //绑定监听
    override fun onBindViewHolder(holder: SpacialLayerAdapter.MyViewHolder, position: Int) {
        var itemmap = mlist.get(position)
        Picasso.with(context).load(itemmap.get("img")).placeholder(
            R.mipmap.icon_langcher)
            .into(holder.item_img)
        holder.item_name.text = itemmap.get("name")
        // Wraps the raw value in a currency sign and a per-visit suffix, so "200" shows as
        // "￥200/次".
        holder.item_price.text = "￥"+itemmap.get("price")+"/次"
        holder.item_address.text = itemmap.get("address")
        holder.item_company.text = itemmap.get("company")
        var cert_type = itemmap.get("cert_type")
        // "2" and "3" get the blue badge, while "1", any other value and a missing key all get the
        // yellow one.
        when(cert_type){
            "1" -> {
                holder.ivCertType.setImageResource(R.mipmap.user_yellew_3)
            }
            "2","3" -> {
                holder.ivCertType.setImageResource(R.mipmap.user_blue_v_3)
            }
            else->{
                holder.ivCertType.setImageResource(R.mipmap.user_yellew_3)
            }
        }
        // "press" must be present and parse as a number, or the bind throws.
        var score = itemmap.get("press")!!.toFloat()
        // Caps the score at 100 so the star value below cannot go above 5.
        if(score > 100){
            score = 100f
        }
        // Scales the capped score to stars at 0.05 per point, so 100 gives 5.0 and 70 gives 3.5.
        var stars = (score*0.05).toFloat()
        holder.item_rating.setStar(stars)
        // Makes the rating bar non-clickable so the row shows a fixed rating.
        holder.item_rating.isClickable = false
        //在线状态
        if(itemmap.get("online") == "1"){
            holder.tvOnline.text = "在线"
            holder.rlOnline.setBackgroundResource(R.drawable.round_background_spacialayer)
        }else {
            holder.tvOnline.text = "离线"
            holder.rlOnline.setBackgroundResource(R.drawable.round_background_spacialayer1)
        }
        // The lambda captures this position's map, and each bind replaces the listener, so a
        // recycled holder opens the row it now shows.
        holder.itemView.setOnClickListener {
            var lid = itemmap.get("lawid")
            // The uid is read when the row is tapped, so the value stored at that moment is used.
            var uid = SharedUtils.getStringPrefs(context,"uid","")
            var url = "https://app.example/dist3/?lid="+lid+
                    "&uid="+uid+"&isAid=0"+
                    "&type=android" + "#/LawyerSpecial/home"
            // lid and isAid go into the URL and also travel as separate extras.
            val intent = Intent(context, WebActivity3::class.java)
            intent.putExtra("url", url)
            intent.putExtra("title", "详细资料")
            intent.putExtra("isT", "2")
            intent.putExtra("lid", lid)
            intent.putExtra("isAid", "0")
            context.startActivity(intent)
        }
    }
    interface SpacialOnItemClickLintener{
        fun clickLintener(position: Int)
    }
    fun setClickLintener(click: SpacialOnItemClickLintener){
        this.click = click
    }
}
