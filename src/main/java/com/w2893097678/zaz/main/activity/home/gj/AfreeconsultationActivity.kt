/*
 * Shows a paged list of consultation questions for one industry, loaded from the server. init
 * reads the industry id and name from the intent, then wires the buttons and the list, then
 * requests page 1 through httpData. It also sets up pull-to-refresh and load-more. httpData posts
 * industry_id and page, turns each accepted row into a string map appended to mlist, and sends a
 * message to the handler. The handler redraws the adapter and ends the refresh or load-more
 * indicator. page is shared state: refresh and returning from the release screen reset it to 1 and
 * clear mlist, load-more raises it, and a failed load-more lowers it again.
 */
package com.w2893097678.zaz.main.activity.home.gj

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.AdapterView

import com.w2893097678.zaz.R
import com.w2893097678.zaz.adapter.AfreeConsultationAdapter
import com.w2893097678.zaz.base.BaseActivity
import com.w2893097678.zaz.http.Code
import com.w2893097678.zaz.http.HttpClient
import com.w2893097678.zaz.http.RequestParameters
import com.w2893097678.zaz.log.MyToast
import com.w2893097678.zaz.main.activity.LoginActivity
import com.w2893097678.zaz.main.activity.home.gj.msg.MsgDetailsActivity
import com.w2893097678.zaz.main.activity.home.gj.msg.ReleaseMsgActivity
import com.w2893097678.zaz.main.dialog.HttpLoading
import com.w2893097678.zaz.utils.NavigationSetUtil
import com.w2893097678.zaz.utils.SharedUtils

import kotlinx.android.synthetic.main.activity_consultation.*

import org.json.JSONObject

//免费咨询
class AfreeconsultationActivity : BaseActivity(), View.OnClickListener {

    /**
     * Rows are maps with keys id, img, name, address, time, describe, price, poval, hf and isget.
     * The adapter is given this same list object, so rows added here appear after
     * notifyDataSetChanged.
     */
    var mlist = ArrayList<Map<String, String>>()
    lateinit var adapter: AfreeConsultationAdapter

    /**
     * Filled by initIntent. It goes with every list request and is passed on to the release
     * screen.
     */
    private var industryId = ""
    private var name = ""

    override fun setMyContentView() {
        setContentView(R.layout.activity_consultation)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * initIntent must run before httpData because uploadData reads industryId. The adapter must
     * exist before any response, because the handler calls it.
     */
    override fun init(savedInstanceState: Bundle?) {
        super.init(savedInstanceState)
        NavigationSetUtil.setStatusBarMode(this, true)
        initIntent()
        click()
        adapter = AfreeConsultationAdapter(context, mlist)
        consultation_listview.adapter = adapter
        consultation_listview.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {

                var i = Intent(context, MsgDetailsActivity::class.java)
                // The tapped position indexes mlist directly. Every row built by httpData has an
                // id.
                i.putExtra("id",mlist[position]["id"])
                startActivity(i)
            }

        }

        httpData()

        more()
    }

    /**
     * 获取传入的值
     */
    fun initIntent(){
        // Both extras come from the launching screen. industryId is the filter for every request,
        // and name becomes the title.
        industryId = intent.getStringExtra("industry_id")
        name = intent.getStringExtra("name")
        titleTv.text = name
    }

    /**
     * 绑定点击事件
     */
    fun click(){
        lyzx_btn.setOnClickListener(this)
        backBtnBtn.setOnClickListener(this)
    }
    private var page = 1
    private fun more() {
        // Load-more is not triggered while the rows do not fill the screen.
        refreshLayout.setEnableLoadMoreWhenContentNotFull(false);
        refreshLayout.setOnRefreshListener {
            // Load-more is switched on again because a "no more" reply on a later page turns it
            // off.
            it?.setEnableLoadMore(true)
            // Reset the page and empty the list before reloading, so page 1 is requested and old
            // rows are not kept (the adapter is told at once, so no old row is left to tap).
            page = 1
            mlist.clear()
            adapter.notifyDataSetChanged()
            httpData()
        }

        refreshLayout.setOnLoadMoreListener {
            // The page is raised before the request, so uploadData sends the next page. The 1003
            // branch of the handler lowers it again on failure.
            page++

            httpData()
        }
    }

    fun getViewData() {
        if (mlist == null) {
            mlist = ArrayList()
        }

        // Builds 11 sample rows, and isget alternates by index. For example, i = 3 gives id "i3",
        // hf "23" and isget "1".
        for (i in 0 until 11) {
            var itemmap = HashMap<String, String>()
            itemmap["id"] = "i$i"
            itemmap["img"] = "http://img02.store.sogou.com/app/a/10010016/06a5e7c58915566c2374f37ff9399401"
            itemmap["name"] = "17520"
            itemmap["address"] = "四川省 泸州市"
            itemmap["time"] = "1分钟前"
            itemmap["describe"] =
                "企业因为经营不善,筹借借集资款的利息钱还不上,金额大概在800万左右  期期间法人用卖了老房子的钱首付了一套房子,每月还贷从法人自己工资抽取,想问这些钱还不上"
            itemmap["price"] = "100"
            itemmap["poval"] = "520"
            itemmap["hf"] = "2$i"
            if (i % 2 == 0) {
                itemmap["isget"] = "0"
            } else {
                itemmap["isget"] = "1"
            }
            mlist.add(itemmap)
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.lyzx_btn -> {
                // Only logged-in users reach the release screen. Others are sent to login with no
                // result expected.
                if (isLogin()) {
                    var i = Intent(context, ReleaseMsgActivity::class.java)
                    i.putExtra("class", name)
                    i.putExtra("industry_id", industryId)
                    // onActivityResult matches request code 1100 and reloads the list, whatever
                    // the result code.
                    startActivityForResult(i,1100)
                } else {
                    val i = Intent(context, LoginActivity::class.java)
                    startActivity(i)
                }
            }
            R.id.backBtnBtn -> {
                finish()
            }
        }
    }


    private val DATA_URL = "https://service.example/public/index.php/uapi/v4/do/Question.showquestion"
    private fun uploadData(): RequestParameters {
        val mParameters = RequestParameters()
        mParameters.put("industry_id", industryId);
        // The page number is sent as text, so page 3 becomes "3".
        mParameters.put("page", "" + page);
        return mParameters
    }

    private fun httpData() {
        var loading = HttpLoading(this)
        var httpClient = HttpClient()
        httpClient.post("留言咨询内容", DATA_URL, uploadData(), object : HttpClient.OnResponseListener {
            override fun onResponse(result: String?) {
                // The loading dialog is closed as soon as any response arrives, before parsing.
                loading.closeDialog()
                // The client reports failure with the text "Error". Anything else is parsed as a
                // JSON object.
                if (!result.equals("Error")) {

                    val json = JSONObject(result)
                    var code = json.getInt("code")

                    // Code 10000 carries rows and 10004 means there are no more. Any other code
                    // shows the server's message and ends the indicator (1003).
                    if (code == Code.CODE_OK) {

                        var data = json.getJSONArray("data")

                        // An empty data array gives an empty range, so no rows are added, but 1001
                        // is still sent.
                        for (i in 0..(data.length() - 1)){
                            var question = data.getJSONObject(i)

                            var itemmap = HashMap<String, String>()
                            var status = question.getString("status")
                            // Status 1 maps to isget "0" and status 2 to isget "1". Rows with any
                            // other status are skipped entirely.
                            if(status=="1"){
                                itemmap["isget"] = "0"
                            }else if(status=="2"){
                                itemmap["isget"] = "1"
                            }else{
                                continue
                            }
                            itemmap["id"] = question.getString("id")
                            itemmap["img"] = question.getString("headportrait")
                            itemmap["name"] = question.getString("nickname")
                            // Province and city are joined with one space.
                            itemmap["address"] =question.getString("pro") + " "+question.getString("city")
                            itemmap["time"] = question.getString("addtime")
                            itemmap["describe"] = question.getString("describe")
                            itemmap["price"] = question.getString("pay_coin")
                            itemmap["poval"] = question.getString("read_num")
                            itemmap["hf"] = question.getString("answer")
                            mlist.add(itemmap)
                        }
                        // UI updates are not made here; they go through handler messages.
                        handler.sendEmptyMessage(1001)
                    } else if (code == 10004) {
                        handler.sendEmptyMessage(1002)
                    } else {
                        showToast(json.optString("message"))
                        handler.sendEmptyMessage(1003)
                    }


                } else {
                    MyToast.toastNetworkError(context)
                    handler.sendEmptyMessage(1003)
                }


            }

        })
    }

    /**
     * Created with no Looper argument, so it runs messages on the thread that builds the activity.
     * All list and indicator changes happen there.
     */
    private var handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            if (msg != null && msg.what == 1001) {

                adapter.notifyDataSetChanged()
                // Finishes the indicator that started the request. Page 1 means a refresh or the
                // first load.
                if (page == 1) {
                    refreshLayout.finishRefresh()
                } else {
                    refreshLayout.finishLoadMore()
                }

            } else if (msg != null && msg.what == 1002) {
                // On page 1 there is only a refresh to end. On a later page, load-more is also
                // switched off until a refresh or a return from the release screen switches it on
                // again.
                if (page == 1) {
                    refreshLayout.finishRefresh()
                } else {
                    refreshLayout.setEnableLoadMore(false)
                    refreshLayout.finishLoadMore()
                }
            } else if (msg != null && msg.what == 1003) {
                // A failed request ends its indicator; a failed load-more asks for the same page
                // again next time.
                if (page == 1) {
                    refreshLayout.finishRefresh()
                } else {
                    // Undoes the increment made by load-more, so the next pull asks for the same
                    // page again.
                    page--
                    refreshLayout.finishLoadMore()
                }
            }
        }


    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Same reset as pull-to-refresh: back to page 1, empty list, load-more enabled, then a
        // fresh request.
        if(requestCode==1100){//刷新列表
            refreshLayout?.setEnableLoadMore(true)
            page = 1
            mlist.clear()
            adapter.notifyDataSetChanged()
            httpData()
        }
    }

    /**
     * 判断是否登陆
     * @return true:已登录 \n false:没有登录
     */
    private fun isLogin(): Boolean {
        // Logged in only when the "login" preference holds the text "login". The default "" gives
        // false.
        val data = SharedUtils.getStringPrefs(this, "login", "")
        if (data == "login") {
            return true
        }

        return false
    }
}
