/*
 * Shows the service-market list, loaded once when the screen opens. init binds FwscAdapter to list
 * and sets row taps to open SBActivity with the row's name and id. It then wires the back button
 * and calls httpDataList. httpDataList posts type=shop, appends one map per returned item to list,
 * and signals the handler to redraw the adapter. A failed request or a non-OK code leaves the list
 * as it is, with no message shown.
 */
package com.w2893097678.zaz.main.activity.home.gj

import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.AdapterView

import com.w2893097678.zaz.R
import com.w2893097678.zaz.adapter.FwscAdapter
import com.w2893097678.zaz.base.BaseActivity
import com.w2893097678.zaz.http.Code
import com.w2893097678.zaz.http.HttpClient
import com.w2893097678.zaz.http.RequestParameters
import com.w2893097678.zaz.main.Bean.FwscBean
import com.w2893097678.zaz.utils.NavigationSetUtil

import kotlinx.android.synthetic.main.activity_fwsc.*

import org.json.JSONObject

//服务市场
class FWSCActivity:BaseActivity(), View.OnClickListener {
    /**
     * Holds FwscBean entries, which only getViewData fills. The adapter is not given this list.
     */
    var mlist=ArrayList<FwscBean>()
    /**
     * The adapter's data, with keys name, note, icon, id and iid. Rows are only appended, never
     * cleared.
     */
    var list = ArrayList<Map<String,String>>()
    lateinit var adapter:FwscAdapter

    override fun setMyContentView() {
        setContentView(R.layout.activity_fwsc)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    override fun init(savedInstanceState: Bundle?) {
        super.init(savedInstanceState)
        NavigationSetUtil.setStatusBarMode(this, true)
        // The adapter is created before httpDataList, because the handler calls it when rows
        // arrive.
        adapter= FwscAdapter(context,list)
        fwsc_listview.adapter=adapter
        fwsc_listview.onItemClickListener = object :AdapterView.OnItemClickListener{
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // The position indexes list directly. Only name and id are passed on; iid is not.
                var map = list.get(position)
                var i = Intent(context,SBActivity::class.java)
                i.putExtra("name",map.get("name"))
                i.putExtra("id",map.get("id"))
                startActivity(i)
            }

        }
        initClick()
        httpDataList()

    }

    fun getViewData(){
        // Decodes two bundled icons and pairs each with a title and a line of text.
        var bitmap=BitmapFactory.decodeResource(context.getResources(),R.mipmap.icon_sb_blue)
        var bean=FwscBean()
        bean.setBitmap(bitmap)
        bean.setTitle("商标查询")
        bean.setContext("99%的商标成功注册都源于精确的查询")
        mlist.add(bean)
        var bitmap1=BitmapFactory.decodeResource(context.getResources(),R.mipmap.icon_sb_yellow)
        var bean1=FwscBean()
        bean1.setBitmap(bitmap1)
        bean1.setTitle("商标注册")
        bean1.setContext("专家评测风险成功率更高")
        mlist.add(bean1)
    }

    private fun initClick(){
        backBtnBtn.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.backBtnBtn->{
                finish()
            }
        }
    }

    private fun uploadData():RequestParameters{
        val mParameters = RequestParameters()
        // The only parameter sent; the request has no paging.
        mParameters.put("type","shop");
        return mParameters
    }
    private val DATA_URL = "https://service.example/public/index.php/uapi/v4/goods/newgetgoodsbyid"
    private fun httpDataList(){
        var httpClient = HttpClient()
        httpClient.post("获取法务服务",DATA_URL,uploadData(),object: HttpClient.OnResponseListener{
            override fun onResponse(result: String?) {
                // The client signals failure with the text "Error". Both that and a non-OK code
                // are dropped with no feedback.
                if(!result.equals("Error")){
                    val json = JSONObject(result)
                    var code = json.getInt("code")
                    if(code==Code.CODE_OK){

                        var array = json.getJSONArray("data")
                        for (i in 0..(array.length()-1)){
                            var map = HashMap<String,String>()
                            var data = array.getJSONObject(i)
                            var name = data.getString("name")
                            var note= data.getString("note")
                            // The full icon address is weburl followed by icon. For example, "x/"
                            // and "y.png" give "x/y.png".
                            var icon = data.getString("weburl")+data.getString("icon")
                            var id = data.getString("id")
                            var iid = data.getString("iid")
                            map.put("name",name)
                            map.put("note",note)
                            map.put("icon",icon)
                            map.put("id",id)
                            map.put("iid",iid)

                            list.add(map)
                        }
                        // Sent once after all rows are added, even when the array was empty.
                        handler.sendEmptyMessage(1001)
                    }
                }

            }

        })
    }

    /**
     * Bound to the thread that creates the activity. Only message 1001 does anything: it redraws
     * the list.
     */
    private var handler : Handler = object : Handler() {
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)

            if (msg != null && msg.what == 1001) {

                adapter.notifyDataSetChanged()

            }
        }
    }

}
