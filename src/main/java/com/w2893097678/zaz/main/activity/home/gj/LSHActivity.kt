/*
 * Shows the "itext" service items in a horizontal RecyclerView. The init step sets the title,
 * wraps the shared list in an adapter, wires the back button and then posts the request. The
 * response callback turns each JSON item into a map, appends it to the list and sends message
 * 1001. The handler answers that message by telling the adapter to redraw, so rows appear only
 * after that message.
 */
package com.w2893097678.zaz.main.activity.home.gj

import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.w2893097678.zaz.R
import com.w2893097678.zaz.adapter.home.fwfw.FawufuwuAdapter
import com.w2893097678.zaz.base.BaseActivity
import com.w2893097678.zaz.http.Code
import com.w2893097678.zaz.http.HttpClient
import com.w2893097678.zaz.http.RequestParameters
import com.w2893097678.zaz.utils.NavigationSetUtil

import kotlinx.android.synthetic.main.activity_flpx.*

import org.json.JSONObject

/**
 * 律师函
 *
 */
class LSHActivity : BaseActivity(), View.OnClickListener {
    /**
     * The adapter holds this same list instance, so rows are added by appending here and then
     * notifying the adapter.
     */
    private var list: ArrayList<Map<String, String>> = ArrayList()
    private var DATA_URL = "https://api.example/public/index.php/uapi/v4/goods/newgetgoodsbyid"
    private var adapter: FawufuwuAdapter? = null

    /**
     * A Handler built with no arguments binds to the looper of the thread that creates it, which
     * is the main thread here. The adapter is therefore notified on that thread whichever thread
     * runs the network callback.
     */
    private var handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            when (msg?.what) {
                // Only 1001 is handled; any other message code is ignored.
                1001 -> {
                    adapter?.notifyDataSetChanged()
                }
            }
        }
    }

    override fun setMyContentView() {
        setContentView(R.layout.activity_flpx)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun init(bundle: Bundle?) {
        super.init(bundle)
        //设置黑色字体
        NavigationSetUtil.setStatusBarMode(this, true)
        initView()
        initAdapter()
        initClick()
        // The request goes last so the adapter already exists when the handler's notify runs. Had
        // it still been null, the safe call would skip the redraw.
        httpDataList()
    }

    private fun initView() {
        tv_title.text = "律师函"
    }


    private fun initAdapter() {
        val manager = LinearLayoutManager(this)
        manager.orientation = LinearLayoutManager.HORIZONTAL
        recycler.layoutManager = manager
        adapter = FawufuwuAdapter(list, this)
        recycler.adapter = adapter
        // This value matches the "type" sent in the request body.
        adapter?.setGoods_type_en("itext")
    }

    private fun initClick() {
        iv_back.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_back -> {
                finish()
            }
        }
    }


    //得到上传的数据
    private fun uploadData(): RequestParameters {
        val params = RequestParameters()
        params.put("type", "itext")
        return params
    }

    //请求网络获取法务服务列表
    private fun httpDataList() {
        val http = HttpClient()
        http.post("获取法务服务", DATA_URL, uploadData(), object : HttpClient.OnResponseListener {
            override fun onResponse(result: String?) {
                // The "Error" result is handled by doing nothing, so the list stays as it was and
                // no redraw is sent.
                if (result.equals("Error")) {
                } else {
                    val json = JSONObject(result)
                    // When the code differs from Code.CODE_OK, nothing is added and no message is
                    // sent.
                    if (json.getInt("code") == Code.CODE_OK) {
                        //成功
                        val array = json.getJSONArray("data")
                        // An empty array makes this range empty, yet message 1001 is still sent
                        // below.
                        for (i in 0..(array.length() - 1)) {
                            val map = HashMap<String, String>()
                            val item = array.getJSONObject(i)
                            // org.json's getString throws JSONException when a key is missing.
                            // That ends the loop, and message 1001 is never sent.
                            val name = item.getString("name")
                            val note = item.getString("note")
                            // The icon path is the server's base plus the item's relative path.
                            // For example, weburl "base/" and icon "a.png" give "base/a.png".
                            val icon = item.getString("weburl") + item.getString("icon")
                            val id = item.getString("id")
                            val iid = item.getString("iid")
                            map.put("name", name)
                            map.put("note", note)
                            map.put("icon", icon)
                            map.put("id", id)
                            map.put("iid", iid)
                            // Entries are only appended and nothing clears the list, so each
                            // successful response adds to what is already there.
                            list.add(map)
                        }
                        handler.sendEmptyMessage(1001)
                    }
                }
            }
        })
    }
}
