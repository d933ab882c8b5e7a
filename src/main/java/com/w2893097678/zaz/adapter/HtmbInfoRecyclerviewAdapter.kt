/*
 * Lists map entries as tappable text rows, each showing the entry's "name" value. Tapping a row
 * opens HtmbInfoActivity2 with the entry's "id" value as the "id" extra. The context is used both
 * to inflate rows and to start that activity. It must be an Activity, because a tap also finishes
 * it.
 */
package com.w2893097678.zaz.adapter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.w2893097678.zaz.R
import com.w2893097678.zaz.main.activity.home.gj.HtmbInfoActivity2

import java.util.ArrayList
import java.util.HashMap

class HtmbInfoRecyclerviewAdapter(var mlist:ArrayList<Map<String, String>>, var context: Context):RecyclerView.Adapter<HtmbInfoRecyclerviewAdapter.MyviewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HtmbInfoRecyclerviewAdapter.MyviewHolder {
        var view=LayoutInflater.from(context).inflate(R.layout.layout_htmb_qtws_item,null)
        return HtmbInfoRecyclerviewAdapter.MyviewHolder(view)
    }

    override fun getItemCount(): Int {
        return mlist.size
    }

    override fun onBindViewHolder(holder: HtmbInfoRecyclerviewAdapter.MyviewHolder, position: Int) {
        // Each map is cast to HashMap, so any other Map type throws ClassCastException here. A
        // missing "name" key shows empty text.
        var itemmap=mlist[position] as HashMap<String,String>
        holder.item_tv.text=itemmap["name"]
        holder.itemView.setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                var intent=Intent(context, HtmbInfoActivity2::class.java)
                // If the map has no "id" key, a null string is put as the extra.
                intent.putExtra("id",itemmap["id"])
                context.startActivity(intent)
                // The current screen is closed once the detail screen is opened
                (context as Activity).finish()
            }
        })
    }

    class MyviewHolder:RecyclerView.ViewHolder{
        lateinit var item_tv:TextView
        /**
         * item_tv is found once per holder and reused across binds.
         */
        constructor(itemview:View):super(itemview){
            item_tv=itemview.findViewById(R.id.item_tv)
        }
    }
}
