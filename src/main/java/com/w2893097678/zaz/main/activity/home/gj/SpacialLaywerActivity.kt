/*
 * Shows a filtered, paged list of lawyers fetched from a server, and opens a detail screen for the
 * tapped row. init wires the three filter headers, seeds each filter list with one default entry,
 * attaches the RecyclerView adapter to mlist and sends the first request. Tapping a header opens a
 * shared overlay list, and showstate records which header is open. Picking an entry stores addId,
 * goodAtId or yearId, closes the overlay and refetches page 1. httpGetLawyer posts the page and
 * the filters, appends parsed rows to mlist, then messages handler, which stops the refresh or
 * load-more indicator and updates the adapter.
 */
package com.w2893097678.zaz.main.activity.home.gj

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.StaggeredGridLayoutManager
import android.view.View
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.w2893097678.zaz.R
import com.w2893097678.zaz.adapter.SpacialLayerAdapter
import com.w2893097678.zaz.adapter.SpaciallayerListAdapter
import com.w2893097678.zaz.base.BaseActivity
import com.w2893097678.zaz.http.Code
import com.w2893097678.zaz.http.HttpClient
import com.w2893097678.zaz.http.RequestParameters
import com.w2893097678.zaz.main.dialog.HttpLoading
import com.w2893097678.zaz.utils.NavigationSetUtil

import java.util.ArrayList
import java.util.HashMap

import org.json.JSONArray
import org.json.JSONObject

/***************************律师界面**************************/
class SpacialLaywerActivity : BaseActivity(), View.OnClickListener {
    /**
     * Assigned in init before the first request; handler and the refresh listener both call it, so
     * neither may run before init.
     */
    lateinit var adapter: SpacialLayerAdapter
    /**
     * Server total from the last successful response; handler compares it with mlist.size to stop
     * load-more.
     */
    var num: Int = 0
    /**
     * Rows of the open overlay, refilled from addre, goodAts or years each time a header opens;
     * setRefresh reads the picked row from it by position.
     */
    var toastList: ArrayList<Map<String, String>> = ArrayList()
    /**
     * Region choices as maps with "id" and "name"; initChoose adds only one default entry.
     */
    var addre: ArrayList<Map<String, String>> = ArrayList()
    var years: ArrayList<Map<String, String>> = ArrayList()
    var goodAts: ArrayList<Map<String, String>> = ArrayList()
    /**
     * Rows shared by the adapter and the request code; each map holds name, price, address, img,
     * press, company, cert_type, online and lawid.
     */
    var mlist: ArrayList<Map<String, String>> = ArrayList()
    var addId: String = "" //地址id
    var goodAtId: String = ""//擅长领域
    /**
     * Unlike the other two filters, this holds the picked entry's name rather than its id.
     */
    var yearId: String = ""//执业年限
    /**
     * -1 means no overlay is open; onClick uses this to toggle the same header closed.
     */
    var showstate: Int = -1//0:地区； 1：擅长领域；2，执业年限；
    /**
     * Starts at 1, is reset to 1 by pull-to-refresh and by filter picks, and is incremented by
     * load-more.
     */
    private var page = 1
    var count = 20
    /**
     * Endpoint that httpGetLawyer posts the page and filter parameters to.
     */
    private var LAWYER_URL = "https://lawyer-service.example/public/index.php/uapi/v4/lawyer/showall"

    override fun setMyContentView() {
        setContentView(R.layout.activity_spaciallawyer)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun init(bundle: Bundle?) {
        super.init(bundle)
        NavigationSetUtil.setStatusBarMode(this, true)
        initClick()
        initChoose()

        // Rows come from mlist; the request and refresh code change that list and then notify this
        // adapter.
        adapter = SpacialLayerAdapter(mlist, getContext())
        // One span, vertical, so rows stack in a single column.
        var layoutManager: StaggeredGridLayoutManager = StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL)
        //设置布局管理器
        layoutManager.setOrientation(StaggeredGridLayoutManager.VERTICAL)
        findViewById<RecyclerView>(R.id.spicial_recyclerview).setLayoutManager(layoutManager)
        findViewById<RecyclerView>(R.id.spicial_recyclerview).setAdapter(adapter)
        adapter.setClickLintener(object : SpacialLayerAdapter.SpacialOnItemClickLintener {
            override fun clickLintener(position: Int) {
                //律师详情
                var intent: Intent = Intent(getContext(), LawyerActivity::class.java)
                // The row's "lawid", stored by httpGetLawyer, is passed under the key "lawyerid".
                intent.putExtra("lawyerid", mlist[position]["lawid"])
                startActivity(intent)
            }
        })

        httpGetLawyer()
        // Registers the refresh and load-more listeners after the first request has been sent.
        uploadMore()
    }

    fun initClick() {
        findViewById<RelativeLayout>(R.id.spacial_address_lay).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.spacial_scly_lay).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.spacial_zyage_lay).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.backBtnBtn).setOnClickListener(this)
    }

    //添加模拟律师列表数据
    fun getViewData() {
        if (mlist == null) {
            mlist = ArrayList<Map<String, String>>()
        }
        // 0..10 is inclusive, so eleven identical rows are appended.
        for (i in 0..10) {
            val itemmap: MutableMap<String, String> = HashMap<String, String>()
            itemmap["name"] = "王小明"
            itemmap["press"] = "10"
            itemmap["price"] = "100"
            itemmap["address"] = "青山法学中心"
            itemmap["company"] = "执业6年擅长 | 公司工商 治安刑事 诉讼仲裁"
            itemmap["img"] = "http://img02.store.sogou.com/app/a/10010016/06a5e7c58915566c2374f37ff9399401"
            mlist.add(itemmap)
        }

    }

    /**
     * Resets all three header arrows, then, unless type is 1, turns the arrow at position (0
     * region, 1 industry, 2 years) to 180 degrees; callers pass type 1 when closing the overlay,
     * which leaves every arrow reset.
     */
    private fun setIconP(position: Int, type: Int) {
        findViewById<ImageView>(R.id.spacial_address_img).setRotation(360F)
        findViewById<ImageView>(R.id.spacial_scly_img).setRotation(360F)
        findViewById<ImageView>(R.id.spacial_zyage_img).setRotation(360F)
        if (type != 1) {//0，显示

            when (position) {
                0 -> {
                    findViewById<ImageView>(R.id.spacial_address_img).setRotation(180F)
                }
                1 -> {
                    findViewById<ImageView>(R.id.spacial_scly_img).setRotation(180F)
                }
                2 -> {
                    findViewById<ImageView>(R.id.spacial_zyage_img).setRotation(180F)
                }
            }
        }

    }

    /**
     * Fills the overlay from the source list picked by type (0, 1 or 2) and sets a fresh adapter
     * and item listener, so each pick is handled with the type that was open.
     */
    fun getToastList(type: Int) {
        if (toastList == null) {
            toastList = ArrayList<Map<String, String>>()
        }
        // Cleared first so entries from the previously open category do not remain.
        toastList.clear()
        if (type == 0) {
            toastList.addAll(addre)
        } else if (type == 1) {
            toastList.addAll(goodAts)
        } else if (type == 2) {
            toastList.addAll(years)
        }
        var listadapter: SpaciallayerListAdapter = SpaciallayerListAdapter(toastList, getContext())
        findViewById<ListView>(R.id.spaciallayer_listview).setAdapter(listadapter)
        findViewById<ListView>(R.id.spaciallayer_listview).setOnItemClickListener(object : AdapterView.OnItemClickListener {


            // setRefresh stores the choice, and page is reset to 1 so the response clears mlist
            // and finishes the refresh indicator.
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                setRefresh(position, type)
                page = 1
                httpGetLawyer()
            }

        })
    }

    /**
     * Applies the overlay pick: resets the arrows, hides the overlay, clears showstate, stores the
     * filter value for type and shows the entry's name on that header.
     */
    fun setRefresh(position: Int, type: Int) {
        var itemmap = toastList.get(position)
        if (type == 0) {
            setIconP(0, 1)
            findViewById<RelativeLayout>(R.id.spaciallayer_layout).setVisibility(View.GONE)
            showstate = -1
            // Throws if the entry has no "id"; every entry added by initChoose has one, empty for
            // the default.
            addId = itemmap["id"]!!
            findViewById<TextView>(R.id.spacial_address_tv).setText(itemmap["name"])
        } else if (type == 1) {
            setIconP(0, 1)
            findViewById<RelativeLayout>(R.id.spaciallayer_layout).setVisibility(View.GONE)
            showstate = -1
            goodAtId = itemmap["id"]!!
            findViewById<TextView>(R.id.spacial_scly_tv).setText(itemmap["name"])
        } else if (type == 2) {
            setIconP(0, 1)
            findViewById<RelativeLayout>(R.id.spaciallayer_layout).setVisibility(View.GONE)
            showstate = -1
            // Position 0 is the default entry from initChoose, so the year filter is sent empty;
            // any other row sends its name as practicestartime.
            yearId = if (position == 0) {
                ""
            } else {
                itemmap["name"]!!
            }
            findViewById<TextView>(R.id.spacial_zyage_tv).setText(itemmap["name"])
        }
    }

    /**
     * Records the open header, flips its arrow, shows the overlay and loads that category's rows.
     */
    private fun showPopuwindow(position: Int) {
        showstate = position
        when (position) {
            0 -> {
                setIconP(0, 0)
                findViewById<RelativeLayout>(R.id.spaciallayer_layout).setVisibility(View.VISIBLE)
                getToastList(0)

            }
            1 -> {
                setIconP(1, 0)
                findViewById<RelativeLayout>(R.id.spaciallayer_layout).setVisibility(View.VISIBLE)
                getToastList(1)
            }
            2 -> {
                setIconP(2, 0)
                findViewById<RelativeLayout>(R.id.spaciallayer_layout).setVisibility(View.VISIBLE)
                getToastList(2)
            }

        }
    }

    /**
     * Each filter header toggles: a second tap on the open header closes the overlay, while a tap
     * on another header switches the overlay to that category through showPopuwindow.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.spacial_address_lay -> {// 城市
                // Example: with the region overlay open (showstate 0), tapping region closes it;
                // with the industry overlay open (showstate 1), tapping region reloads the overlay
                // with region rows.
                if (showstate == 0) {
                    setIconP(0, 1)
                    findViewById<RelativeLayout>(R.id.spaciallayer_layout).setVisibility(View.GONE)
                    showstate = -1
                } else {
                    showPopuwindow(0)
                }
            }
            R.id.spacial_scly_lay -> {// 擅长领域
                if (showstate == 1) {
                    setIconP(1, 1)
                    findViewById<RelativeLayout>(R.id.spaciallayer_layout).setVisibility(View.GONE)
                    showstate = -1
                } else {
                    showPopuwindow(1)
                }
            }
            R.id.spacial_zyage_lay -> {//执业年龄范围
                if (showstate == 2) {
                    setIconP(2, 1)
                    findViewById<RelativeLayout>(R.id.spaciallayer_layout).setVisibility(View.GONE)
                    showstate = -1
                } else {
                    showPopuwindow(2)
                }
            }
            R.id.backBtnBtn -> {
                finish()
            }
        }
    }

    /**
     * Seeds each filter with one default entry whose id is empty, so picking it sends that filter
     * empty.
     */
    private fun initChoose() {
        //测试地址数据
        val itemmap: MutableMap<String, String> = HashMap<String, String>()
        itemmap["id"] = ""
        itemmap["name"] = "全国"
        addre.add(itemmap)
        //测试擅长领域数据
        val itemmap1: MutableMap<String, String> = HashMap<String, String>()
        itemmap1["id"] = ""
        itemmap1["name"] = "不限"
        goodAts.add(itemmap1)
        //测试执业年限
        val itemmap6: MutableMap<String, String> = HashMap<String, String>()
        itemmap6["id"] = ""
        itemmap6["name"] = "不限"
        years.add(itemmap6)

    }

    private fun uploadMore() {
        // Lets load-more fire even when the rows do not fill the screen.
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMoreWhenContentNotFull(true)
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(it: RefreshLayout) {
                // The list is emptied at once, before the reply arrives, and the adapter is told.
                mlist.clear()
                adapter.notifyDataSetChanged()
                page = 1
                httpGetLawyer()
            }
        })
        //设置加载监听
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(it: RefreshLayout) {
                // Incremented before the request so uploadLawyer sends the next page, and the
                // response appends because page is no longer 1.
                page++
                httpGetLawyer()
            }
        })

    }

    /**
     * Reads page and the three filters when called, so the request reflects whatever was chosen
     * last; empty filters are still put.
     */
    private fun uploadLawyer(): RequestParameters {
        val parameters = RequestParameters()

        parameters.put("page", "$page")
        parameters.put("regionid", addId)
        parameters.put("industryid", goodAtId)
        parameters.put("practicestartime", yearId)
        parameters.put("is_receipt", "1")
        return parameters
    }

    /**
     * Handler() binds to the looper of the thread that builds the activity; it finishes the
     * SmartRefreshLayout indicators and redraws the list after a response.
     */
    private val handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // 1001 means rows were appended; 1002 means no rows were added (empty list, error
            // code, or an "Error" result).
            if (msg.what == 1001) {

                // Page 1 came from a refresh or a filter pick, so the refresh indicator is
                // finished; any later page came from load-more.
                if (page == 1) {
                    findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                } else {
                    findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                }
                // Example: with total 45, after pages of 20, 20 and 5 rows mlist.size is 45, which
                // is not below num, so load-more is switched off.
                if(mlist.size>=num){
                    findViewById<SmartRefreshLayout>(R.id.refreshLayout).setNoMoreData(true)
                }
                adapter.notifyDataSetChanged()
            } else if (msg.what == 1002) {
                if (page == 1) {
                    findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                } else {
                    findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                }
                adapter.notifyDataSetChanged()
            }

        }
    }

    //获取律师数据
    private fun httpGetLawyer() {
        // The loading dialog is closed first thing in the response callback, whatever the result.
        val loading = HttpLoading(this)
        HttpClient().post("获取律师", LAWYER_URL, uploadLawyer(), object : HttpClient.OnResponseListener {
            override fun onResponse(result: String?) {
                loading.closeDialog()
                // A result of "Error" skips parsing and only finishes the indicator (1002).
                if (!result.equals("Error", ignoreCase = false)) {
                    val jsonObject = JSONObject(result)
                    val code = jsonObject.getInt("code")
                    // Any code other than Code.CODE_OK leaves mlist untouched and only finishes
                    // the indicator.
                    if (code == Code.CODE_OK) {
                        // A first-page response replaces the list and re-enables load-more, which
                        // handler may have disabled for earlier filters.
                        if (page == 1) {
                            mlist.clear()
                            findViewById<SmartRefreshLayout>(R.id.refreshLayout).setNoMoreData(false)
                        }
                        val data = jsonObject.getJSONObject("data")
                        var jsonArray: JSONArray = data.getJSONArray("list")
                        if (jsonArray != null) {
                            if (jsonArray.length() > 0) {
                                for (i in 0 until jsonArray.length()) {
                                    val lawyer = jsonArray.getJSONObject(i)
                                    val username = lawyer.getString("username")
                                    // The image address is weburl joined with face, with no
                                    // separator added.
                                    val face = lawyer.getString("weburl") + lawyer.getString("face")
                                    val province = lawyer.getString("province")
                                    val city = lawyer.getString("city")
                                    val area = lawyer.getString("area")
                                    val lawid = lawyer.getString("lawid")
                                    val status = lawyer.getString("status")
                                    val online = lawyer.getString("online")
                                    val star = lawyer.getString("praiserate")
                                    val price = lawyer.getString("price")
                                    val cert_type = lawyer.getString("cert_type")
                                    val industryArray = lawyer.getJSONArray("industry")
                                    var goodat = ""
                                    // Each industry name is prefixed with a space; for industries
                                    // A and B, goodat becomes " A B".
                                    for (j in 0 until industryArray.length()) {
                                        val industryItem = industryArray.getJSONObject(j)
                                        val name = industryItem.getString("name")
                                        goodat = "$goodat $name"
                                    }
                                    val practicelaw = lawyer.getString("company")
                                    var practicestartime = lawyer.getString("practicestartime")
                                    // Empty values and numbers below 1 are shown as "<1"; for
                                    // example "0" becomes "<1" while "5" stays "5".
                                    if (practicestartime == null || practicestartime.length == 0 || Integer.parseInt(practicestartime) < 1) {
                                        practicestartime = "<1"
                                    }
                                    val itemmap: MutableMap<String, String> = HashMap<String, String>()
                                    itemmap["name"] = username
                                    itemmap["price"] = price
                                    itemmap["address"] = practicelaw
                                    itemmap["img"] = face
                                    itemmap["press"] = star
                                    // The row text combines the practice years with the industry
                                    // names built above.
                                    itemmap["company"] = "执业${practicestartime}年 擅长 |$goodat"
                                    itemmap["cert_type"] = cert_type
                                    itemmap["online"] = online
                                    itemmap["lawid"] = lawid
                                    mlist.add(itemmap)
                                }
                                // Sent once, after every row of this page has been added.
                                handler.sendEmptyMessage(1001)
                            } else {
                                // 空列表也要结束刷新并刷新界面
                                handler.sendEmptyMessage(1002)
                            }
                            // The server's total count, used by handler to decide when load-more
                            // stops.
                            num = data.getInt("total")
                        }
                    } else {
                        handler.sendEmptyMessage(1002)
                    }

                } else {
                    handler.sendEmptyMessage(1002)
                }
            }
        })
    }

}
