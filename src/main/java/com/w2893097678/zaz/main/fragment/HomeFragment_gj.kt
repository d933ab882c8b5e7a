/*
 * Shows a home page of service updates and recommended lawyers, loads both in pages through a
 * presenter, and opens other screens when its tiles are tapped. initView must run first, because
 * it builds the dialog, presenter, views, refresh listeners and adapter that the other methods
 * use. Pull to refresh, load-more and a change of area each reset or advance page and then call
 * setData(0). The reply, handed to getData, is parsed into fwdtList and tjlsList, and 100 ms later
 * the views are updated and the refresh or load-more is ended. page, count and the two lists are
 * shared by all these paths.
 */
package com.w2893097678.zaz.main.fragment

import android.annotation.SuppressLint
import android.app.ProgressDialog
import android.content.Intent
import android.os.Handler
import android.os.Message
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.StaggeredGridLayoutManager
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Toast

import com.google.gson.Gson
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.w2893097678.zaz.MyAppLication
import com.w2893097678.zaz.R
import com.w2893097678.zaz.adapter.HomeGjTjAdapter
import com.w2893097678.zaz.base.basepresenter.HttpStatePresenter
import com.w2893097678.zaz.base.view.BaseStateView
import com.w2893097678.zaz.bean.home_gongju.Fwdt
import com.w2893097678.zaz.bean.home_gongju.TjLs
import com.w2893097678.zaz.main.activity.home.gj.FWSCActivity
import com.w2893097678.zaz.main.activity.home.gj.FaWuActivity
import com.w2893097678.zaz.main.activity.home.gj.FlpxActivity
import com.w2893097678.zaz.main.activity.home.gj.HtmbActivity
import com.w2893097678.zaz.main.activity.home.gj.LSHActivity
import com.w2893097678.zaz.main.activity.home.gj.LawyerActivity
import com.w2893097678.zaz.main.activity.home.gj.MsgClassActivity
import com.w2893097678.zaz.main.activity.home.gj.SpacialLaywerActivity
import com.w2893097678.zaz.main.activity.home.gj.WsfwActivity
import com.w2893097678.zaz.utils.areachoese.HomePageBean
import com.w2893097678.zaz.view.EndlessScrollView
import com.w2893097678.zaz.view.IconfontTextView

import org.json.JSONObject

@SuppressLint("ValidFragment")
class HomeFragment_gj:BaseFragment(),View.OnClickListener,BaseStateView {

    lateinit var icon_lyzx_tv: IconfontTextView
    lateinit var home_gj_fwdt_recyclerview:EndlessScrollView
    lateinit var home_gj_tjls_recyclerview: RecyclerView
    lateinit var kszx_layoutBtn:RelativeLayout
    lateinit var ztls_layoutBtn:RelativeLayout
    lateinit var gj_lay_wsfw: LinearLayout
    lateinit var gj_lay_lsh:LinearLayout
    lateinit var gj_lay_fwsc:LinearLayout
    lateinit var gj_lay_htmb:LinearLayout
    lateinit var fwfw_layoutBtn:RelativeLayout
    lateinit var rl_flpx:RelativeLayout
    lateinit var rl_msg:RelativeLayout
    lateinit var tjAdapter: HomeGjTjAdapter
    lateinit var refreshLayout: RefreshLayout

    /**
     * page is 1-based and is sent with count as the page size; count is also used to decide when
     * load-more is switched off.
     */
    var page = 1
    var count = 10
    lateinit var httppresenter: HttpStatePresenter
    lateinit var myrun: Runnable
    var fwdtList = ArrayList<Fwdt>()
    var tjlsList = ArrayList<TjLs>()
    private var mProgressDialog: ProgressDialog? = null
    var scrollpositon = 0
    /**
     * No message codes are handled. The handler is used only to post the delayed view update in
     * getData, which runs on the looper of the thread that built the fragment.
     */
    var handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            when (msg!!.what) {
            }
        }
    }
    /**
     * Only state 0 fills in the URL and the parameters. The region is the city of the area last
     * passed to Refreshtj, or MyAppLication.getProID() if no area has been passed yet.
     */
    override fun setData(state: Int) {
        var postUrl = ""
        var postMap = HashMap<String, String>()
        if (state==0){
            postUrl = "https://api.example/index.php/Uapi/index/index/do/Homepage.getdata"
            postMap["page"] =page.toString()
            if (cityBean==null){
                postMap["regionid"] =MyAppLication.getProID()
            }else{
                postMap["regionid"] =cityBean!!.city
            }
            postMap["count"] =count.toString()
        }
        httppresenter.getViewData(postUrl,postMap,state)
    }
    /**
     * Only code "10000" adds items. Any other code adds nothing but still runs the delayed update.
     * A missing data object or array makes the next call throw, and that error is handled by the
     * catch below.
     */
    override fun getData(data: String?, state: Int) {
        data?.apply {
            try {
                var obj =JSONObject(this)
                var code = obj.optString("code")
                var gson = Gson()
                if (state==0){
                    if (code=="10000"){
                        var jo = obj.optJSONObject("data")
                        var fwdt = jo.optJSONArray("orderdynamic")
                        // With an empty array the range is 0..-1, so the loop does not run.
                        for (i in 0..(fwdt.length()-1)){
                            var jsonStr = fwdt.optString(i)
                            var bean = gson.fromJson(jsonStr,Fwdt::class.java)
                            fwdtList.add(bean)
                        }

                        var tjlabmodel = jo.optJSONArray("lawyer")
                        for (i in 0..(tjlabmodel.length()-1)){
                            var jsonStr = tjlabmodel.optString(i)
                            var bean = gson.fromJson(jsonStr,TjLs::class.java)
                            tjlsList.add(bean)
                        }
                    }
                    // The update waits 100 ms and then runs on the handler's thread.
                    handler.postDelayed(object :Runnable{
                        override fun run() {
                            // The first page ends the refresh and sends the updates to the
                            // scrolling view. Later pages only end the load-more, because fwdtList
                            // was already handed over.
                            if (page==1){
                                refreshLayout.setEnableLoadMore(true)
                                refreshLayout.finishRefresh()
                                // repeat the recommended lawyers when fewer than three came back
                                if (tjlsList.size<3){
                                    // ArrayList.addAll copies the list before appending, so each
                                    // call doubles it. Two lawyers become 4 and then 8, one
                                    // becomes 4, and zero stays empty.
                                    tjlsList.addAll(tjlsList)
                                    tjlsList.addAll(tjlsList)
                                }
                                home_gj_fwdt_recyclerview.setData(fwdtList,context,2)
                            }else{
                                refreshLayout.finishLoadMore()
                            }
                            // The check uses the total list size against all pages so far. For
                            // example, on page 2 with count 10, 17 items is less than 20, so
                            // load-more is turned off. Padded lawyers count here too: 2 padded to
                            // 8 is less than 10 on page 1.
                            if (tjlsList.size<page*count){
                                refreshLayout.setEnableLoadMore(false)
                            }
                            tjAdapter.notifyDataSetChanged()
                        }
                    },100)
                }
            } catch (e: Exception) {
                // A reply that is not JSON (no network) still ends its refresh or load-more, and a
                // failed later page is asked for again by the next load-more.
                if (page == 1) {
                    refreshLayout.finishRefresh()
                } else {
                    refreshLayout.finishLoadMore()
                    page--
                }
            }
        }
    }
    /**
     * mProgressDialog is created in initView, so calling this or hideLoading before initView
     * throws.
     */
    override fun showLoading() {
        if (!mProgressDialog?.isShowing!!) {
            mProgressDialog?.show()
        }
    }
    override fun hideLoading() {
        if (mProgressDialog?.isShowing!!) {
            mProgressDialog?.dismiss()
        }
    }
    override fun showToast(msg: String?) {
        Toast.makeText(context,msg,Toast.LENGTH_SHORT).show()
    }
    override fun showErr() {
        showToast(resources.getString(R.string.api_error_msg))
    }
    override fun getLayoutId(): Int {
        return R.layout.fragment_homepage_gj
    }
    /**
     * The presenter is attached before any listener can call setData. This is why the views and
     * the adapter are set up here and not in initData.
     */
    override fun initView() {
        mProgressDialog = ProgressDialog(context)
        mProgressDialog!!.setCancelable(false)
        httppresenter = HttpStatePresenter()
        httppresenter.attachView(this)


        icon_lyzx_tv = findView(R.id.icon_lyzx_tv)
        home_gj_fwdt_recyclerview = findView(R.id.home_gj_fwdt_recyclerview)
        home_gj_tjls_recyclerview = findView(R.id.home_gj_tjls_recyclerview)
        kszx_layoutBtn = findView(R.id.kszx_layoutBtn)
        ztls_layoutBtn = findView(R.id.ztls_layoutBtn)
        gj_lay_wsfw = findView(R.id.gj_lay_wsfw)
        gj_lay_lsh = findView(R.id.gj_lay_lsh)
        gj_lay_fwsc = findView(R.id.gj_lay_fwsc)
        gj_lay_htmb = findView(R.id.gj_lay_htmb)
        fwfw_layoutBtn = findView(R.id.fwfw_layoutBtn)
        rl_flpx = findView(R.id.rl_flpx)
        rl_msg = findView(R.id.rl_msg)

        refreshLayout = findView<SmartRefreshLayout>(R.id.refreshLayout)
        // Load-more is not triggered while the content does not fill the screen.
        refreshLayout.setEnableLoadMoreWhenContentNotFull(false)
        refreshLayout.setOnRefreshListener(object :OnRefreshListener{
            override fun onRefresh(refreshLayout: RefreshLayout?) {
                // The lists are cleared before the request, so the reply fills them again starting
                // from page 1 and does not add to old items.
                page = 1
                fwdtList.clear()
                tjlsList.clear()
                setData(0)
            }
        })
        refreshLayout.setOnLoadMoreListener(object :OnLoadMoreListener{
            override fun onLoadMore(refreshLayout: RefreshLayout?) {
                // The page advances before the request is sent; getData steps it back if the reply
                // cannot be read.
                page++
                setData(0)
            }
        })
        // The adapter is given this same list object. Clearing, appending and then
        // notifyDataSetChanged is how the list view changes, and replacing tjlsList with a new
        // list would leave the adapter showing the old one.
        tjAdapter = HomeGjTjAdapter(tjlsList,context!!)
        // A staggered grid with one vertical column lays out the lawyers as a single list.
        var layoutManager1 = StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL)
        layoutManager1.orientation = StaggeredGridLayoutManager.VERTICAL
        home_gj_tjls_recyclerview.layoutManager = layoutManager1
        home_gj_tjls_recyclerview.adapter = tjAdapter
        tjAdapter.setHomeCallback(object :HomeGjTjAdapter.HomeGJLjzxCallback{
            override fun GjljzxCallba(position: Int) {
                // position indexes tjlsList, so a padded copy opens the same lawyer as the item it
                // was copied from.
                var lawyerid = tjlsList.get(position).lawid
                var intent = Intent(context, LawyerActivity::class.java)
                intent.putExtra("lawyerid",lawyerid)
                startActivity(intent)
            }
        })
        initClick()
    }
    /**
     * cityBean is set only by Refreshtj with a non-null bean. A null bean keeps the earlier area,
     * or the default region if none was set.
     */
    var cityBean: HomePageBean? =null
    /**
     * tjAdapter is used here, so this method must only be called after initView.
     */
    public override fun Refreshtj(bean: HomePageBean?) {
        super.Refreshtj(bean)
        if (bean != null) {
            cityBean = bean
        }
        // A new area starts over at page 1 with empty lists, as a pull to refresh does.
        page = 1
        fwdtList.clear()
        tjlsList.clear()
        tjAdapter.notifyDataSetChanged()
        setData(0)
    }
    /**
     * The fragment is the single listener for these nine views, and onClick picks the screen by
     * view id. icon_lyzx_tv and the two lists get no click listener here.
     */
    fun initClick(){
        kszx_layoutBtn.setOnClickListener(this)
        gj_lay_wsfw.setOnClickListener(this)
        gj_lay_lsh.setOnClickListener(this)
        gj_lay_fwsc.setOnClickListener(this)
        gj_lay_htmb.setOnClickListener(this)
        ztls_layoutBtn.setOnClickListener(this)
        fwfw_layoutBtn.setOnClickListener(this)
        rl_flpx.setOnClickListener(this)
        rl_msg.setOnClickListener(this)
    }
    override fun initData() {
    }
    /**
     * Both kszx_layoutBtn and rl_msg open MsgClassActivity. They differ only in the "name" extra
     * they pass. A click on any other view does nothing.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.kszx_layoutBtn -> {
                var intent = Intent(context,MsgClassActivity::class.java)
                intent.putExtra("name","快速咨询")
                startActivity(intent)
            }
            R.id.gj_lay_wsfw -> {
                var intent = Intent(context,WsfwActivity::class.java)
                startActivity(intent)
            }
            R.id.gj_lay_lsh -> {
                var intent = Intent(context,LSHActivity::class.java)
                startActivity(intent)
            }
            R.id.gj_lay_fwsc -> {
                var intent = Intent(context,FWSCActivity::class.java)
                startActivity(intent)
            }
            R.id.gj_lay_htmb -> {
                var intent = Intent(context,HtmbActivity::class.java)
                startActivity(intent)
            }
            R.id.ztls_layoutBtn -> {
                var intent = Intent(context,SpacialLaywerActivity::class.java)
                startActivity(intent)
            }
            R.id.fwfw_layoutBtn -> {
                var intent = Intent(context,FaWuActivity::class.java)
                startActivity(intent)
            }
            R.id.rl_flpx -> {
                var intent = Intent(context,FlpxActivity::class.java)
                startActivity(intent)
            }
            R.id.rl_msg -> {
                var intent = Intent(context,MsgClassActivity::class.java)
                intent.putExtra("name","留言咨询")
                startActivity(intent)
            }
        }
    }


}
