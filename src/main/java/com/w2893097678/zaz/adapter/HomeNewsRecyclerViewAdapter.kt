package com.w2893097678.zaz.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup

/**
 * Each item is one of the given prebuilt views, and nothing is bound per position.
 */
class HomeNewsRecyclerViewAdapter(private val context: Context,private val list:List<View>):RecyclerView.Adapter<HomeNewsRecyclerViewAdapter.NewsViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HomeNewsRecyclerViewAdapter.NewsViewHolder {
        // viewType is the position (getItemViewType), an index into list.
        val view=list[viewType]
        return NewsViewHolder(view)
    }

    // Each position has its own view, so the position is its type.
    override fun getItemViewType(position: Int): Int {
        return position
    }

    override fun onBindViewHolder(holder: HomeNewsRecyclerViewAdapter.NewsViewHolder, position: Int) {

    }

    override fun getItemCount(): Int {
        return list.size
    }

    inner class NewsViewHolder(private val view: View):RecyclerView.ViewHolder(view){
    }
}
