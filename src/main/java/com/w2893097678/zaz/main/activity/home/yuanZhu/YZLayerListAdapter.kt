/*
 * Shows a list of string-keyed records in a RecyclerView, one row per map, and opens a detail web
 * page when a row is tapped. MyViewHolder looks up the row's views once when onCreateViewHolder
 * inflates the layout. onBindViewHolder then fills those views from the map at that position,
 * turning cert_type, press and online into an icon, stars and a status label. The tap handler is
 * attached during binding and builds the URL for WebActivity3 from the row's lawid and a stored
 * uid.
 */
package com.w2893097678.zaz.main.activity.home.yuanZhu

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
import com.nostra13.universalimageloader.core.ImageLoader
import com.w2893097678.zaz.R
import com.w2893097678.zaz.main.activity.WebActivity3
import com.w2893097678.zaz.utils.SharedUtils
import com.w2893097678.zaz.view.RatingBar

class YZLayerListAdapter:RecyclerView.Adapter<YZLayerListAdapter.MyViewHolder> {
    /**
     * The list is held by reference, not copied. Each map is expected to carry the keys img, name,
     * address, company, cert_type, press, online and lawid, and changes to the list only appear
     * after a RecyclerView notify call.
     */
    lateinit var mlist:ArrayList<Map<String, String>>
    lateinit var context: Context
     constructor(mlist: ArrayList<Map<String, String>>,context: Context):super(){
        this.mlist=mlist
        this.context=context
    }

    override fun getItemCount(): Int {
        return mlist.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.layout_spacialawyer_item, null)
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val itemmap = mlist.get(position)
        ImageLoader.getInstance().displayImage(itemmap.get("img"),holder.item_img)
        holder.item_name.setText(itemmap.get("name"))
        holder.item_price.setText("免费咨询")
        holder.item_address.setText(itemmap.get("address"))
        holder.item_company.setText(itemmap.get("company"))
        val cert_type = itemmap.get("cert_type")
        // Only "2" and "3" get the blue icon; "1", null and any other value fall back to the
        // yellow one.
        when (cert_type) {
            "1" -> holder.ivCertType.setImageResource(R.mipmap.user_yellew_3)
            "2", "3" -> holder.ivCertType.setImageResource(R.mipmap.user_blue_v_3)
            else-> holder.ivCertType.setImageResource(R.mipmap.user_yellew_3)
        }
        val p = itemmap.get("press")
        // "press" must be present and numeric: a missing key fails the !! and text such as "abc"
        // fails toFloat, so binding throws.
        var f = p?.toFloat()!!
        // Caps the rating at five, so "7.2" shows 5 stars while "4.5" stays 4.5.
        if (f>5){
            f=5F
        }
        // Multiplying by 10 and then by 0.1 in Double leaves the value unchanged apart from
        // rounding, e.g. 4.5 -> 45.0 -> 4.5.
        var starfloat = (f*10*0.1).toFloat()
        holder.item_rating.setStar(starfloat)
        // Both branches set the text and the background because a recycled holder keeps the
        // previous row's state; only the exact string "1" counts as online.
        if (itemmap.get("online")=="1"){
            holder.tvOnline.setText("在线")
            holder.rlOnline.setBackgroundResource(R.drawable.round_background_spacialayer)
        }else{
            holder.tvOnline.setText("离线")
            holder.rlOnline.setBackgroundResource(R.drawable.round_background_spacialayer1)
        }


        /**
         * 点击条目进入律师详细资料
         */

        holder.itemView.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                // Uses the map captured when this row was last bound; a missing lawid is
                // concatenated into the URL as the text "null".
                val lid = itemmap.get("lawid")
                // Read on each tap rather than at bind time, so the value stored at that moment is
                // used.
                val uid = SharedUtils.getStringPrefs(context, "uid", "")
                val url = "https://lawyer-portal.example/dist3/?lid=" + lid + "&uid=" + uid + "&isAid=" + "1" + "&type=android#/LawyerSpecial/home"
                val intent = Intent(context, WebActivity3::class.java)
                intent.putExtra("url", url)
                intent.putExtra("title", "详细资料")
                intent.putExtra("isT", "2")
                intent.putExtra("lid", lid)
                intent.putExtra("isAid", "1")
                context.startActivity(intent)
            }
        })
    }

     /**
      * The casts throw when the holder is created if the layout lacks one of these ids or uses a
      * different view type.
      */
     class MyViewHolder : RecyclerView.ViewHolder {
         var item_img: RoundedImageView
         var  item_name: TextView
         var item_price: TextView
         var item_address:TextView
         var item_company:TextView
         var item_rating: RatingBar
         var item_lay: LinearLayout
         var tvOnline: TextView
         var rlOnline: RelativeLayout
         var ivCertType:ImageView
            constructor(itemview: View):super(itemview){
                item_img = itemview.findViewById(R.id.item_img) as RoundedImageView
                item_name = itemview.findViewById(R.id.item_name) as TextView
                item_price=itemview.findViewById(R.id.item_price) as TextView
                item_address=itemview.findViewById(R.id.item_address) as TextView
                item_company=itemview.findViewById(R.id.item_company) as TextView
                item_rating=itemview.findViewById(R.id.item_rating) as RatingBar
                item_lay=itemview.findViewById(R.id.item_lay)as LinearLayout
                tvOnline=itemview.findViewById(R.id.tv_online)as TextView
                rlOnline=itemview.findViewById(R.id.rl_online)as RelativeLayout
                ivCertType=itemview.findViewById(R.id.iv_cert_type)as ImageView
            }
    }

    interface SpacialOnItemClickLintener{
        fun clickLintener(position:Int)
    }

    /**
     * Reading click before setClickLintener has run throws UninitializedPropertyAccessException.
     */
    lateinit var click:SpacialOnItemClickLintener
    fun setClickLintener(click:SpacialOnItemClickLintener){
        this.click=click
    }

}
