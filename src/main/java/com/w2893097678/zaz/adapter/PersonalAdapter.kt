/*
 * Backs an AdapterView list whose rows hold two texts and an icon-font text, filled from string
 * maps by the keys name, content and icon. getView inflates a row only when no recycled view is
 * given, and it stores the row's holder in the view tag. A recycled row then reuses the views that
 * were already looked up. Count, item and id all come straight from mlist, and the id is simply
 * the position.
 */
package com.w2893097678.zaz.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import com.w2893097678.zaz.R
import com.w2893097678.zaz.view.IconfontTextView

import java.util.ArrayList

class PersonalAdapter(var mlist: ArrayList<Map<String, String>>, var context: Context) :
    BaseAdapter() {


    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View? {
        var holder: MyViewHolder?
        var v: View
        // With no view to recycle, a new row is inflated and its three child views are found once.
        // The holder is kept in the tag for later reuse.
        if (convertView == null) {
            holder = MyViewHolder()
            v = LayoutInflater.from(context).inflate(R.layout.layout_personal_listitem, null)
            holder.item_tv1 = v.findViewById(R.id.item_tv1)
            holder.item_tv2 = v.findViewById(R.id.item_tv2)
            holder.item_icontv = v.findViewById(R.id.item_icontv)
            v.tag = holder
        } else {
            v = convertView
            // A recycled row carries the holder that was set when it was first inflated.
            holder = v.tag as MyViewHolder?
        }
        val itemmap = mlist.get(position)
        holder?.item_tv1!!.text = itemmap["name"]
        holder?.item_tv2?.text = itemmap["content"]
        holder?.item_icontv?.text = itemmap["icon"]
        return v
    }

    override fun getItem(position: Int): Any {
        return mlist.get(position)
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getCount(): Int {
        return mlist.size
    }

    class MyViewHolder {
        lateinit var item_icontv: IconfontTextView
        lateinit var item_tv1: TextView
        lateinit var item_tv2: TextView
    }
}
