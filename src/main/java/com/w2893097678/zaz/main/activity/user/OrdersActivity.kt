/*
 * Shows the signed-in user's orders in a one-column list, or only refund orders when the
 * "isreturn" extra is true. init reads that extra, binds OrderAdapter to mlist, wires the clicks
 * and then posts one page request. The response callback turns each order object into a string
 * map, appends it to mlist and signals the handler, which hides the empty view and refreshes the
 * adapter. moreBtn opens a second instance of this screen in refund mode. Tapping an item with
 * type 1 opens ApplicationForDrawbackActivity with that order. Response code 11006 hands off to
 * Login.
 */
package com.w2893097678.zaz.main.activity.user

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.support.v7.widget.StaggeredGridLayoutManager
import android.view.View
import android.widget.Toast

import com.w2893097678.zaz.R
import com.w2893097678.zaz.adapter.OrderAdapter
import com.w2893097678.zaz.base.BaseActivity
import com.w2893097678.zaz.http.Code
import com.w2893097678.zaz.http.HttpClient
import com.w2893097678.zaz.http.RequestParameters
import com.w2893097678.zaz.main.dialog.HttpLoading
import com.w2893097678.zaz.main.login.Login
import com.w2893097678.zaz.utils.NavigationSetUtil
import com.w2893097678.zaz.utils.SharedUtils

import kotlinx.android.synthetic.main.activity_order.*

import org.json.JSONException
import org.json.JSONObject

class OrdersActivity : BaseActivity(), View.OnClickListener {
    override fun setMyContentView() {
        setContentView(R.layout.activity_order)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    /**
     * The order of steps matters here. isreturn must be read before initClick, because initClick
     * uses it to choose the title and moreBtn behaviour. The adapter must also exist before
     * initClick attaches its item listener. The request comes last, once the list is ready to
     * receive rows.
     */
    override fun init(bundle: Bundle?) {
        super.init(bundle)
        NavigationSetUtil.setStatusBarMode(this, true)
        getDataView()

        isreturn = intent.getBooleanExtra("isreturn", false)
        adapter = OrderAdapter(mlist, context)
        // A staggered grid with a span count of 1 lays the orders out as a single vertical column.
        val manager = StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL)
        manager.orientation = StaggeredGridLayoutManager.VERTICAL
        order_recyclerview.layoutManager = manager
        order_recyclerview.adapter = adapter
        initClick()
        httpMyOrder()
    }

    /**
     * This list is shared by the adapter and the response callback. Rows are only appended to it,
     * so the adapter shows new rows only after the handler calls notifyDataSetChanged.
     */
    var mlist = ArrayList<Map<String, String>>()
    var isreturn = false
    lateinit var adapter: OrderAdapter
    fun initClick() {

        // In refund mode moreBtn is hidden, so it never gets a listener and a refund screen cannot
        // open another refund screen.
        if(isreturn){
            moreBtn.visibility = View.GONE
            titleTv.text = "退款订单"
        }else{
            moreBtn.setOnClickListener(this)
        }
        adapter.setOnItmClick(object : OrderAdapter.OnItemClickListener {

            // Only type 1 does anything; other types are ignored. The position indexes mlist
            // directly, so adapter positions must stay in step with mlist.
            override fun ClickListener(position: Int, type: Int) {
                if (type == 1) {
                    var intent = Intent(context, ApplicationForDrawbackActivity::class.java)
                    // The tapped order, as OrderAdapter2 hands it to RefundActivity.
                    intent.putExtra("data", mlist[position] as java.io.Serializable)
                    startActivity(intent)

                }
            }

        })
        backBtn.setOnClickListener(this)

    }


    fun getDataView() {

    }


    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.moreBtn -> {
                // This starts a new OrdersActivity in refund mode instead of reloading this one.
                // Back then finishes only that new instance and returns here.
                var intent = Intent(context,OrdersActivity::class.java)
                intent.putExtra("isreturn",true)
                startActivity(intent)
            }
            R.id.backBtn -> finish()
        }
    }


    private fun uploadMore() {
        refreshLayout.setEnableLoadMoreWhenContentNotFull(true)
        refreshLayout.setEnableRefresh(false)

        refreshLayout.setOnRefreshListener {
            page = 1
            httpMyOrder()
        }
        refreshLayout.setOnLoadMoreListener {
            page++
            httpMyOrder()
        }
    }

    /**
     * The page number is sent with every request and starts at 1.
     */
    private var page = 1
    private var ORDER_URL = "https://api.orders.example/public/index.php/uapi/v4/do/Userinfo.allorder"
    /**
     * uid and token are read from shared preferences, falling back to the given default when
     * absent. The page is sent as text, so page 2 becomes "2".
     */
    private fun uploadOrder(): RequestParameters {
        val uid = SharedUtils.getStringPrefs(this, "uid", "")
        val token = SharedUtils.getStringPrefs(this, "token", "")
        val request = RequestParameters()
        request.put("uid", uid)
        request.put("token", token)
        request.put("page", page.toString() + "")
        // The refund list asks only for orders with a refund state, as OrderActivity3's refund tab does.
        if (isreturn) request.put("refund", "1,2,3,4")
        return request
    }
    /**
     * Each call makes its own HttpLoading dialog. The response callback closes it first, before
     * any parsing.
     */
    fun httpMyOrder() {
        val loading = HttpLoading(this)

        val client = HttpClient()
        client.post("我的订单", ORDER_URL, uploadOrder(), object : HttpClient.OnResponseListener {
            override fun onResponse(result: String?) {
                loading.closeDialog()
                // The literal "Error" marks a failed request; then only the loading dialog is
                // closed. An answer that is not the expected JSON stops parsing; the rows read
                // before it are shown.
                if (!result.equals("Error")) try {
                    val jsonObject = JSONObject(result)

                    // CODE_OK parses the data array. 11006 goes to Login.loginErrorFinish. Any
                    // other code sends 1002 and toasts the server's msg text.
                    when (jsonObject.getInt("code")) {
                        Code.CODE_OK -> {
                            val array = jsonObject.getJSONArray("data")
                            // For an array of three orders, i runs 0, 1, 2; an empty array gives
                            // the range 0..-1, so the loop body never runs. Each field is read
                            // with getString, so a missing key throws JSONException.
                            for (i in 0..(array.length() - 1)) {
                                val one = array.getJSONObject(i)
                                val itemmap = HashMap<String, String>()
                                itemmap.put("order_no",one.getString("order_no"))
                                itemmap.put("title",one.getString("title"))
                                itemmap.put("id",one.getString("id"))
                                itemmap.put("lid",one.getString("lid"))
                                itemmap.put("uid",one.getString("uid"))
                                itemmap.put("gid",one.getString("gid"))
                                itemmap.put("goods_type_en",one.getString("goods_type_en"))
                                itemmap.put("payway",one.getString("payway"))
                                itemmap.put("total",one.getString("total"))
                                itemmap.put("addtime",one.getString("addtime"))
                                itemmap.put("lawyer_name",one.getString("lawyer_name"))
                                itemmap.put("face",one.getString("face"))
                                itemmap.put("phone",one.getString("phone"))
                                itemmap.put("urgent",one.getString("urgent"))
                                itemmap.put("icon",one.getString("icon"))
                                itemmap.put("status",one.getString("status"))
                                itemmap.put("ustatus",one.getString("ustatus"))
                                itemmap.put("goods_name",one.getString("goods_name"))
                                mlist.add(itemmap)
                            }
                            // The UI is not touched here; the message lets the handler update the
                            // views.
                            handler.sendEmptyMessage(1001)
                        }
                        11006 -> Login.loginErrorFinish(context)
                        else -> {
                            handler.sendEmptyMessage(1002)
                            val msg = jsonObject.getString("msg")
                            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
                        }
                    }
                } catch (e: JSONException) {
                    handler.sendEmptyMessage(1001)
                }
            }
        })
    }

    // 1001: orders loaded, 1002: request returned an error code
    private var handler = object : Handler() {
        // The handler is created without a looper, so it is bound to the thread that creates the
        // activity. That is where handleMessage runs and changes the views.
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            if (msg?.what == 1001) {
                // After a 1001, the empty-state view is hidden and the adapter is told that the
                // whole data set changed.
                ll_no_order.visibility = View.GONE
                adapter.notifyDataSetChanged()
            }else if(msg?.what == 1002){
                if(ll_no_order.visibility == View.VISIBLE){

                }
            }
        }
    }
}
