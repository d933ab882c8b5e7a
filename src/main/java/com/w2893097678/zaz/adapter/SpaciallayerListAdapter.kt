/*
 * Feeds a plain list view with one text row per map, showing that map's "name" value. getView
 * inflates a row only when no recycled view is passed in. It keeps the row's TextView in a
 * MyviewHolder stored as the view's tag and reuses that holder for recycled views. Items are the
 * maps themselves, and item ids are positions.
 */
package com.w2893097678.zaz.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import com.w2893097678.zaz.R

/**
 * 专项律师名称列表适配器
 */
class SpaciallayerListAdapter(var toastList: ArrayList<Map<String, String>>, var context:Context): BaseAdapter() {
    class MyviewHolder(){
        lateinit var tv : TextView
    }
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        var view: View
        var myviewholder : MyviewHolder
        if(convertView == null){
            myviewholder = MyviewHolder()
            view = LayoutInflater.from(context).inflate(R.layout.layout_spaciallayerlist_item, null)
            myviewholder.tv = view.findViewById<TextView>(R.id.item_tv)
            view.tag = myviewholder
        }else{
            view = convertView
        }
        // Both branches leave a MyviewHolder in the tag, so this cast holds for rows this adapter
        // made.
        myviewholder = view.tag as MyviewHolder
        var itemmap = toastList.get(position)
        myviewholder.tv.text = itemmap.get("name")
        return view
    }

    override fun getItem(position: Int): Any {
        return toastList.get(position)
    }

    override fun getItemId(position: Int): Long {
        // Ids equal positions, so they shift when rows are inserted or removed.
        return position.toLong()
    }

    override fun getCount(): Int {
        return toastList.size
    }
}
