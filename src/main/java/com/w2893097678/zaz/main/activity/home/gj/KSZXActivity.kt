/*
 * Shows a fixed set of ten consultation categories in a two-column grid and opens a consultation
 * screen for the one tapped; the back button closes the screen. getViewData fills mlist with beans
 * holding an icon string, a label, and a start and end color. init must call it before building
 * KSZXAdapter1, because it swaps in a new list that the adapter then receives. The order in which
 * beans are added fixes both their place in the grid and the id sent on tap.
 */
package com.w2893097678.zaz.main.activity.home.gj

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.StaggeredGridLayoutManager
import android.view.View

import com.w2893097678.zaz.R
import com.w2893097678.zaz.adapter.KSZXAdapter1
import com.w2893097678.zaz.base.BaseActivity
import com.w2893097678.zaz.main.Bean.KSZXBean
import com.w2893097678.zaz.utils.NavigationSetUtil

import kotlinx.android.synthetic.main.actitvity_kszx.*

class KSZXActivity : BaseActivity(),View.OnClickListener {
    // Bean list shared by the adapter and the click handler; a click position indexes straight
    // into it.
    var mlist: ArrayList<KSZXBean> = java.util.ArrayList<KSZXBean>()
    override fun setMyContentView() {
        setContentView(R.layout.actitvity_kszx)
    }
    lateinit var adapter: KSZXAdapter1
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    // Ten consultation categories in a two-column grid. Tapping one opens
    // AfreeconsultationActivity with the category label as the "name" extra and its place in the
    // grid, counted from 1, as the "industry_id" extra.
    override fun init(bundle: Bundle?) {
        super.init(bundle)
        NavigationSetUtil.setStatusBarMode(this, true)
        initClick()
        getViewData()
        // Built after getViewData so it receives the list that method just filled.
        adapter= KSZXAdapter1(mlist,getContext())
        // Built horizontal and then switched, so the grid ends up as two vertical columns.
        var manager = StaggeredGridLayoutManager(2,StaggeredGridLayoutManager.HORIZONTAL)
        manager.orientation = StaggeredGridLayoutManager.VERTICAL
        kszx_recyclerview.layoutManager = manager
        kszx_recyclerview.adapter =adapter
        adapter.setOnItemClick(object : KSZXAdapter1.OnItemClickLinstener{
            override fun itemClick(position: Int) {
                var intent=Intent(getContext(),AfreeconsultationActivity::class.java)
                intent.putExtra("name",mlist.get(position).content)
                // Tapping the first tile sends "1" and the tenth sends "10" as a string; moving a
                // bean in getViewData changes the id its label is sent with.
                intent.putExtra("industry_id", "" + (position + 1))
                startActivity(intent)
            }
        })
    }
    private fun initClick() {
        // Clicks on the back button are routed to onClick below.
        backBtnBtn.setOnClickListener(this)
    }
    fun getViewData(){
        // Starts from a new empty list, so another call does not append a second set of ten, but
        // an adapter built earlier still holds the old list.
        if( mlist !=null) mlist = java.util.ArrayList<KSZXBean>()
        var itembean = KSZXBean()
        // The icon is read from a string resource, while the two colors are resolved to color ints
        // for the tile's start and end.
        itembean.setIcon(getContext().resources.getString(R.string.icon_hunyin))
        itembean.setContent("婚姻家事")
        itembean.setColorstart(getContext().resources.getColor(R.color.color_hyjs_start))
        itembean.setColorend(getContext().resources.getColor(R.color.color_hyjs_end))
        mlist.add(itembean)
        var itembean2 = KSZXBean()
        itembean2.setIcon(getContext().resources.getString(R.string.icon_fangchan))
        itembean2.setContent("房产土地")
        itembean2.setColorstart(getContext().resources.getColor(R.color.color_fctd_start))
        itembean2.setColorend(getContext().resources.getColor(R.color.color_fctd_end))
        mlist.add(itembean2)
        var itembean3 = KSZXBean()
        itembean3.setIcon(getContext().resources.getString(R.string.icon_gongsi))
        itembean3.setContent("公司工商")
        itembean3.setColorstart(getContext().resources.getColor(R.color.color_gsgs_start))
        itembean3.setColorend(getContext().resources.getColor(R.color.color_gsgs_end))
        mlist.add(itembean3)
        var itembean4 = KSZXBean()
        itembean4.setIcon(getContext().resources.getString(R.string.icon_jiaotong))
        itembean4.setContent("交通事故")
        itembean4.setColorstart(getContext().resources.getColor(R.color.color_jtsg_start))
        itembean4.setColorend(getContext().resources.getColor(R.color.color_jtsg_end))
        mlist.add(itembean4)
        var itembean5 = KSZXBean()
        itembean5.setIcon(getContext().resources.getString(R.string.icon_hetong))
        itembean5.setContent("合同纠纷")
        itembean5.setColorstart(getContext().resources.getColor(R.color.color_htjf_start))
        itembean5.setColorend(getContext().resources.getColor(R.color.color_htjf_end))
        mlist.add(itembean5)
        var itembean6 = KSZXBean()
        itembean6.setIcon(getContext().resources.getString(R.string.icon_wuquandanbao))
        itembean6.setContent("物权担保")
        itembean6.setColorstart(getContext().resources.getColor(R.color.color_wqdb_start))
        itembean6.setColorend(getContext().resources.getColor(R.color.color_wqdb_end))
        mlist.add(itembean6)
        var itembean7 = KSZXBean()
        itembean7.setIcon(getContext().resources.getString(R.string.icon_laodong))
        itembean7.setContent("劳动用工")
        itembean7.setColorstart(getContext().resources.getColor(R.color.color_ldyg_start))
        itembean7.setColorend(getContext().resources.getColor(R.color.color_ldyg_end))
        mlist.add(itembean7)
        var itembean8 = KSZXBean()
        itembean8.setIcon(getContext().resources.getString(R.string.icon_zhiantiaojie))
        itembean8.setContent("治安刑事")
        itembean8.setColorstart(getContext().resources.getColor(R.color.color_zaxs_start))
        itembean8.setColorend(getContext().resources.getColor(R.color.color_zaxs_end))
        mlist.add(itembean8)
        var itembean9 = KSZXBean()
        itembean9.setIcon(getContext().resources.getString(R.string.icon_susongzhongcai))
        itembean9.setContent("诉讼仲裁")
        itembean9.setColorstart(getContext().resources.getColor(R.color.color_sszc_start))
        itembean9.setColorend(getContext().resources.getColor(R.color.color_sszc_end))
        mlist.add(itembean9)
        var itembean10 = KSZXBean()
        itembean10.setIcon(getContext().resources.getString(R.string.icon_qita))
        itembean10.setContent("其他咨询")
        itembean10.setColorstart(getContext().resources.getColor(R.color.color_qtzx_start))
        itembean10.setColorend(getContext().resources.getColor(R.color.color_qtzx_end))
        mlist.add(itembean10)
    }


    override fun onClick(v: View?) {
        // The ?. call makes a null view match no branch, and ids other than the back button are
        // ignored.
        when(v?.id){
            R.id.backBtnBtn ->{
                // Closes this screen and returns to the previous one in the task.
                finish()
            }
        }
    }
}
