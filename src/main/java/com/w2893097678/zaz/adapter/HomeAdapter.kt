/*
 * Feeds a ViewPager with the fragments of the given list, one page per list entry, in list order.
 */
package com.w2893097678.zaz.adapter

import android.content.Context
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.PagerAdapter

import com.w2893097678.zaz.main.fragment.BaseFragment

class HomeAdapter(fm: FragmentManager?, var list: List<BaseFragment>) : FragmentPagerAdapter(fm) {
    init {
        notifyDataSetChanged();
    }

    internal var context: Context? = null

    override fun getItem(position: Int): Fragment {
        return list.get(position);
    }

    /**
     * Returning POSITION_NONE makes the pager remove and re-add each current page whenever
     * notifyDataSetChanged runs.
     */
    override fun getItemPosition(`object`: Any): Int {
        return PagerAdapter.POSITION_NONE
    }

    override fun getCount(): Int {
        return list.size;
    }

}
