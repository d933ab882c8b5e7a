/*
 * Shows a single-column list of lawyers fetched page by page from a remote endpoint, filtered by
 * three dropdown options for region, field of expertise and years of practice. The three header
 * bars share one dropdown panel: its list is refilled from the matching option list, and showstate
 * records which header has it open, or -1 when it is closed. Choosing an option stores the filter
 * value, resets page to 1 and fetches again; pull-to-refresh and load-more also set page before
 * the same fetch. Each response is parsed into string maps added to mlist, then the handler ends
 * the refresh or load-more indicator and redraws the list.
 */
package com.w2893097678.zaz.main.activity.home.yuanZhu

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.support.v7.widget.StaggeredGridLayoutManager
import android.view.View
import android.widget.AdapterView

import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.w2893097678.zaz.R
import com.w2893097678.zaz.adapter.SpaciallayerListAdapter
import com.w2893097678.zaz.base.BaseActivity
import com.w2893097678.zaz.http.Code
import com.w2893097678.zaz.http.HttpClient
import com.w2893097678.zaz.http.RequestParameters
import com.w2893097678.zaz.main.activity.home.gj.LawyerActivity
import com.w2893097678.zaz.main.dialog.HttpLoading
import com.w2893097678.zaz.utils.NavigationSetUtil

import kotlinx.android.synthetic.main.activity_spaciallawyer.*

import org.json.JSONObject

class YZLaywerListActivity : BaseActivity(), View.OnClickListener {
    lateinit var adapter: YZLayerListAdapter//数据适配器
    /**
     * Total count from the response's "total" field; the handler compares it with mlist.size to
     * decide whether more pages remain.
     */
    var num = 0
    var toastList = ArrayList<Map<String, String>>()//下拉框数据
    var addre = ArrayList<Map<String, String>>()//地址数据
    var years = ArrayList<Map<String, String>>()//执业年限数据
    var goodAts = ArrayList<Map<String, String>>()//擅长领域数据
    var mlist = ArrayList<Map<String, String>>()//列表数据源
    /**
     * The three filter values are sent as request parameters on every fetch; they keep their value
     * until a new option is picked.
     */
    var addId = ""
    var goodAtId = ""
    var yearId = ""
    /**
     * Index of the open dropdown (0 region, 1 expertise, 2 years) or -1 when none is open; onClick
     * uses it to toggle.
     */
    var showstate = -1
    /**
     * Page number sent to the server; only 1 clears the list when a response arrives.
     */
    private var page = 1
    var count = 20
    private var LAWYER_URL = "https://api.example/public/index.php/uapi/v4/lawyer/showall"


    override fun setMyContentView() {
        setContentView(R.layout.activity_spaciallawyer)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * initChoose runs before any panel can open, and the adapter must exist before httpGetLawyer,
     * because the handler calls adapter.notifyDataSetChanged on the lateinit field.
     */
    override fun init(savedInstanceState: Bundle?) {
        super.init(savedInstanceState)
        NavigationSetUtil.setStatusBarMode(this, true)
        tv_title.text = "法律援助大厅"
        initClick()//初始化点击事件
        initChoose()
        adapter = YZLayerListAdapter(mlist, context)//初始化适配器、
        // One span, so the grid shows as a single-column list.
        var layoutManager = StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL)
        layoutManager.orientation = StaggeredGridLayoutManager.VERTICAL
        spicial_recyclerview.layoutManager = layoutManager
        spicial_recyclerview.adapter = adapter
        // The position indexes mlist, so the item's "lawid" taken from the response goes to the
        // detail screen under the extra "lawyerid".
        adapter.setClickLintener(object : YZLayerListAdapter.SpacialOnItemClickLintener {
            override fun clickLintener(position: Int) {//点击事件处理
                val intent = Intent(context, LawyerActivity::class.java)
                intent.putExtra("lawyerid", mlist[position]["lawid"])
                startActivity(intent)
            }

        })
        httpGetLawyer()//初始化数据
        uploadMore()//上下拉刷新事件处理
    }

    /**
     * 初始化点击事件
     * */
    fun initClick() {
        spacial_address_lay.setOnClickListener(this)
        spacial_scly_lay.setOnClickListener(this)
        spacial_zyage_lay.setOnClickListener(this)
        backBtnBtn.setOnClickListener(this)

    }

    /**
     * 得到模拟的列表数据
     * */
    fun getViewData() {
        if (mlist == null) {
            mlist = ArrayList()
        }
        for (i in 0..10) {
            var itemmap = HashMap<String, String>()
            itemmap.put("name", "王小明")
            itemmap.put("press", "10")
            itemmap.put("price", "100")
            itemmap.put("address", "示例律师事务所")
            itemmap.put("company", "执业6年擅长 | 公司工商 治安刑事 诉讼仲裁")
            itemmap.put("img", "http://img02.store.sogou.com/app/a/10010016/06a5e7c58915566c2374f37ff9399401")
            mlist.add(itemmap)
        }
    }

    /**
     * 设置各控件按钮的状态  src=1：设置下拉框状态都关闭
     * */
    private fun setIconP(position: Int, src: Int) {
        // All three arrows are first set back to 360 degrees, which looks the same as 0, so at
        // most one arrow points down afterwards.
        spacial_address_img.setRotation(360f)
        spacial_scly_img.setRotation(360f)
        spacial_zyage_img.setRotation(360f)
        // With src 1 the position is ignored and every arrow stays reset; any other src turns the
        // chosen arrow to 180 degrees.
        if (src != 1) {
            if (position == 0) {
                spacial_address_img.setRotation(180f)
            } else if (position == 1) {
                spacial_scly_img.setRotation(180f)
            } else if (position == 2) {
                spacial_zyage_img.setRotation(180f)
            }
        }
    }

    /**
     * 显示下拉框，设置相关数据源
     * */
    fun getToastList(type: Int) {
        if (toastList == null) {
            toastList = ArrayList()
        }
        // The one shared list is cleared and refilled so that setRefresh, which reads toastList by
        // position, matches the rows now shown.
        toastList.clear()
        if (type == 0) {
            toastList.addAll(addre)
        } else if (type == 1) {
            toastList.addAll(goodAts)
        } else if (type == 2) {
            toastList.addAll(years)
        }
        // A new adapter and listener are made each time the panel opens, and the listener captures
        // type so a click is applied to the right filter.
        var listadapter = SpaciallayerListAdapter(toastList, context)
        spaciallayer_listview.adapter = listadapter
        spaciallayer_listview.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // page is reset after the filter changes, so the response to this fetch replaces
                // the list instead of being added to it.
                setRefresh(position, type)
                page = 1
                httpGetLawyer()
            }

        }
    }

    /**
     * 设置选中数据的id和内容
     * */
    fun setRefresh(position: Int, type: Int) {
        // Each branch closes the panel and sets showstate to -1; passing src 1 to setIconP resets
        // all arrows whatever position is given.
        var itemmap = toastList.get(position)
        if (type == 0) {
            setIconP(0, 1)
            spaciallayer_layout.visibility = View.GONE
            showstate = -1
            addId = itemmap.get("id")!!
            spacial_address_tv.text = itemmap.get("name")
        } else if (type == 1) {
            setIconP(0, 1)
            spaciallayer_layout.visibility = View.GONE
            showstate = -1
            goodAtId = itemmap.get("id")!!
            spacial_scly_tv.text = itemmap.get("name")
        } else if (type == 2) {
            setIconP(0, 1)
            spaciallayer_layout.visibility = View.GONE
            showstate = -1
            // For years, position 0 clears the filter and any other option sends its name instead
            // of an id, unlike the other two filters.
            if (position == 0) {
                yearId = ""
            } else {
                yearId = itemmap.get("name")!!
            }
            spacial_zyage_tv.text = itemmap.get("name")
        }
    }

    /**
     * 从不同地方点击，显示不同的下拉数据
     * */
    private fun showPopuwindow(position: Int) {
        // showstate is set first, so a second click on the same header takes the close path in
        // onClick.
        showstate = position
        when (position) {
            0 -> {
                setIconP(0, 0)
                spaciallayer_layout.visibility = View.VISIBLE
                getToastList(0)
            }
            1 -> {
                setIconP(1, 0)
                spaciallayer_layout.visibility = View.VISIBLE
                getToastList(1)
            }
            2 -> {
                setIconP(2, 0)
                spaciallayer_layout.visibility = View.VISIBLE
                getToastList(2)
            }
        }

    }

    /**
     * 按钮点击事件
     * */
    override fun onClick(v: View?) {
        // Clicking the open header closes the panel; clicking another header opens the panel with
        // that header's options, replacing the list shown.
        when (v?.id) {
            R.id.spacial_address_lay -> {
                if (showstate == 0) {
                    setIconP(0, 1)
                    spaciallayer_layout.visibility = View.GONE
                    showstate = -1
                } else {
                    showPopuwindow(0)
                }
            }
            R.id.spacial_scly_lay -> {
                if (showstate == 1) {
                    setIconP(1, 1)
                    spaciallayer_layout.visibility = View.GONE
                    showstate = -1
                } else {
                    showPopuwindow(1)
                }
            }
            R.id.spacial_zyage_lay -> {
                if (showstate == 2) {
                    setIconP(2, 1)
                    spaciallayer_layout.visibility = View.GONE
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
     * 处理上下拉刷新结束事件
     * */
    private val handler = object : Handler() {
        // The handler is created with the activity, so these messages run on the thread that built
        // the activity, where the views can be changed.
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                1001 -> {
                    // page tells which gesture started the fetch: 1 means refresh or a new filter,
                    // anything higher means load-more.
                    if (page == 1) {
                        refreshLayout.finishRefresh()
                    } else {
                        refreshLayout.finishLoadMore()
                    }
                    // For example, with total 45 and 45 items loaded, load-more is switched off;
                    // page 1 responses switch it back on.
                    if (mlist.size >= num) {
                        refreshLayout.setNoMoreData(true)
                    }
                    adapter.notifyDataSetChanged()
                }
                1002 -> {
                    // Nothing was loaded, so a later page is asked for again by the next load-more.
                    if (page == 1) {
                        refreshLayout.finishRefresh()
                    } else {
                        refreshLayout.finishLoadMore()
                        page -= 1
                    }
                    adapter.notifyDataSetChanged()
                }
            }
        }

    }

    /**
     * 上下拉刷新处理
     * */
    private fun uploadMore() {
        // Allows load-more even when the list is shorter than the screen, such as a first page of
        // only a few lawyers.
        refreshLayout.setEnableLoadMoreWhenContentNotFull(true)
        refreshLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout?) {
                // The list is emptied and redrawn right away, before the new first page arrives.
                mlist.clear()
                adapter.notifyDataSetChanged()
                page = 1
                httpGetLawyer()
            }
        })

        refreshLayout.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout?) {
                // page is raised before the request, and handler message 1002 lowers it again if
                // nothing was loaded.
                page += 1
                httpGetLawyer()
            }
        })
    }

    /**
     * 构造请求参数
     * */
    private fun uploadLawyer(): RequestParameters {
        // All values are sent as strings, including the page number and filters that were never
        // chosen; is_free_receipt is always "1".
        var parameters = RequestParameters()
        parameters.put("page", "" + page)
        parameters.put("regionid", addId)
        parameters.put("industryid", goodAtId)
        parameters.put("practicestartime", yearId)
        parameters.put("is_free_receipt", "1")
        return parameters
    }

    /**
     * 获取律师列表
     * */
    private fun httpGetLawyer() {
        var loading = HttpLoading(this)
        var httpClient = HttpClient()
        httpClient.post("获取律师", LAWYER_URL, uploadLawyer(), object : HttpClient.OnResponseListener {
            override fun onResponse(result: String?) {
                // The loading dialog is closed first on every response, whatever its result.
                loading.closeDialog()
                // A result of "Error" stops here without parsing and without changing the list,
                // finishing the indicator through 1002.
                if (result == "Error") {
                    handler.sendEmptyMessage(1002)
                    return
                }
                var jsonObject = JSONObject(result)
                var code = jsonObject.getInt("code")
                if (code == Code.CODE_OK) {
                    // The list is cleared here, on a page-1 response, so the old items stay
                    // visible until new data arrives, and load-more is turned back on.
                    if (page == 1) {
                        mlist.clear()
                        refreshLayout.setNoMoreData(false)
                    }
                    var data1 = jsonObject.getJSONObject("data")
                    var jsonArray = data1.getJSONArray("list")
                    if (jsonArray != null && jsonArray.length() > 0) {
                        for (i in 0..(jsonArray.length() - 1)) {
                            var data = jsonArray.getJSONObject(i)

                            //基本信息
                            var username = data.getString("username")
                            // The image address is built by joining the response's weburl and face
                            // fields.
                            var face = data.getString("weburl") + data.getString("face")
                            var province = data.getString("province")
                            var city = data.getString("city")
                            var area = data.getString("area")
                            var lawid = data.getString("lawid")
                            var status = data.getString("status")
                            var online = data.getString("online")
                            var star = data.getString("praiserate")
                            //信息
                            var price = data.getString("price")
                            var cert_type = data.getString("cert_type")
                            //擅长领域
                            var industryArray = data.getJSONArray("industry")
                            var goodat = ""
                            // Each industry name is added with a leading space, so industries A
                            // and B give " A B".
                            for (j in 0..(industryArray.length() - 1)) {
                                var industryItem = industryArray.getJSONObject(j)
                                var name = industryItem.getString("name")
                                goodat = "$goodat $name"
                            }
                            //执业经历
                            var practicelaw = data.getString("company")
                            var practicestartime = data.getString("practicestartime")
                            // Years below 1 show as "<1"; for example "0" becomes "<1" and "6"
                            // stays "6".
                            if (practicestartime == null || practicestartime.length == 0 || 1 > practicestartime.toInt()) {
                                practicestartime = "<1"
                            }
                            //创建map，添加到列表中
                            var itemmap = HashMap<String, String>()
                            itemmap.put("name", username)
                            itemmap.put("price", price)
                            itemmap.put("address", practicelaw)
                            itemmap.put("img", face)
                            itemmap.put("press", star)
                            // With 6 years and industries A and B this gives "执业6年 擅长 | A B",
                            // shown as the item's summary line.
                            itemmap.put("company", "执业" + practicestartime + "年 擅长 |" + goodat)
                            itemmap.put("cert_type", cert_type)
                            itemmap.put("online", online)
                            itemmap.put("lawid", lawid)
                            mlist.add(itemmap)
                        }
                    }
                    // total is read on every successful page, so the no-more-data check in the
                    // handler uses the latest value.
                    num = data1.getInt("total")
                    // UI updates go through the handler. Message 1001 follows a code of 10000 and
                    // 1002 follows any other code or "Error".
                    handler.sendEmptyMessage(1001)
                } else {
                    handler.sendEmptyMessage(1002)
                }
            }
        })
    }

    /**
     * 初始化下拉框数据
     * */
    private fun initChoose() {
        // Each option list starts with a single entry that means no filter; in the shown code each
        // list holds only this entry.
        var itemmap = HashMap<String, String>()
        itemmap.put("id", "")
        itemmap.put("name", "全国")
        addre.add(itemmap)

        var itemmap1 = HashMap<String, String>()
        itemmap1.put("id", "")
        itemmap1.put("name", "不限")
        goodAts.add(itemmap1)

        var itemmap2 = HashMap<String, String>()
        itemmap2.put("id", "")
        itemmap2.put("name", "不限")
        years.add(itemmap2)

    }
}
