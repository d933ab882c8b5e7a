/*
 * Shows a vertical list of services fetched from the server and opens a detail screen for one of
 * them. init binds a RecyclerView to a FawufuwuAdapter built on the shared `list`, registers the
 * click handlers, then posts a request with type "service". The response callback turns each
 * returned entry into a map of name, note, icon, id and iid and appends it to `list`. It then
 * posts message 1001 to the handler, which calls notifyDataSetChanged so the adapter redraws from
 * that same list object.
 */
package com.w2893097678.zaz.main.activity.home.gj

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout

import com.w2893097678.zaz.R
import com.w2893097678.zaz.adapter.home.fwfw.FawufuwuAdapter
import com.w2893097678.zaz.base.BaseActivity
import com.w2893097678.zaz.http.Code
import com.w2893097678.zaz.http.HttpClient
import com.w2893097678.zaz.http.RequestParameters
import com.w2893097678.zaz.utils.NavigationSetUtil

import org.json.JSONObject

class FaWuActivity : BaseActivity(), View.OnClickListener {

    /**
     * Rows shared with the adapter; each map carries the keys name, note, icon, id and iid filled
     * in httpDataList, and onClick reads id and name from the first one.
     */
    private var list: ArrayList<Map<String,String>> = ArrayList()
    /**
     * Endpoint posted to by httpDataList with the single parameter built in uploadData.
     */
    private var DATA_URL = "https://api.example/public/index.php/uapi/v4/goods/newgetgoodsbyid"
    private var adapter:FawufuwuAdapter ?= null
    override fun setMyContentView() {
        setContentView(R.layout.activity_fawufuwu)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * Order matters: initAdapter binds the adapter to `list` before httpDataList can add rows and
     * send message 1001, whose handler calls adapter?.notifyDataSetChanged.
     */
    override fun init(savedInstanceState: Bundle?) {
        super.init(savedInstanceState)
        NavigationSetUtil.setStatusBarMode(this,true)
        initAdapter()
        findViewById<RelativeLayout>(R.id.backBtnBtn).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.flgwfw_Btn).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.htqcjxg_Btn).setOnClickListener(this)
        httpDataList()
    }

    private fun initAdapter() {
        val mLayoutManager = LinearLayoutManager(this)
        mLayoutManager.orientation = LinearLayoutManager.VERTICAL//设置为垂直布局，这也是默认的
        findViewById<RecyclerView>(R.id.recycler).layoutManager = mLayoutManager
        adapter = FawufuwuAdapter(list,this)
        findViewById<RecyclerView>(R.id.recycler).adapter = adapter
        // The adapter gets the goods type "service", the same value sent as the request type and
        // passed to FlgwfwActivity.
        adapter?.setGoods_type_en("service")
    }

    override fun onClick(view: View?) {
        when (view?.getId()) {
            R.id.backBtnBtn -> finish()
            R.id.flgwfw_Btn->{
                // Opens the first listed service, as a row tap would; nothing before the list arrives.
                val item = list.firstOrNull() ?: return
                // FlgwfwActivity reads exactly these three extras, id, name and goods_type_en, in
                // its initIntent.
                var intent = Intent(context, FlgwfwActivity::class.java)
                intent.putExtra("id", item["id"])
                intent.putExtra("name", item["name"])
                intent.putExtra("goods_type_en", "service")
                startActivity(intent)
            }
            R.id.htqcjxg_Btn->{

            }
        }
    }
    /**
     * The request carries only type=service, which selects the goods the server returns.
     */
    private fun uploadData(): RequestParameters {
        val requestParameters = RequestParameters()
        requestParameters.put("type", "service")
        return requestParameters
    }

    private fun httpDataList() {
        var httpClient = HttpClient()
        httpClient.post("获取法务服务", DATA_URL, uploadData(), object : HttpClient.OnResponseListener {
            override fun onResponse(response: String?) {
                // The literal body "Error" is skipped; any other body is parsed as JSON, and rows
                // are read only when its code equals Code.CODE_OK, other codes are ignored.
                if (!response.equals("Error")) {
                    val json = JSONObject(response)
                        when (json.getInt("code")) {
                            Code.CODE_OK -> {
                                val data = json.getJSONArray("data")
                                for (i in 0 until data.length()) {
                                    val item = HashMap<String, String>()
                                    val obj: JSONObject = data.getJSONObject(i)
                                    val name : String = obj.getString("name")
                                    val note : String = obj.getString("note")
                                    val icon : String = obj.getString("weburl")+obj.getString("icon")
                                    val id : String = obj.getString("id")
                                    val iid : String = obj.getString("iid")
                                    item["name"] = name
                                    item["note"] = note
                                    item["icon"] = icon
                                    item["id"] = id
                                    item["iid"] = iid
                                    list.add(item)
                                }
                                // Rows are appended inside the callback, but the adapter refresh
                                // goes through the handler so it runs on the handler's thread.
                                handler.sendEmptyMessage(1001)
                            }
                        }
                }
            }
        })
    }

    /**
     * Created during construction, so bound to the main thread's Looper; only message 1001 is
     * handled, refreshing the adapter after rows were appended.
     */
    private var handler = object : Handler() {
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            when (msg?.what) {
                1001 -> {
                    adapter?.notifyDataSetChanged()
                }
            }
        }
    }

}
