/*
 * Shows contract templates as a category column on the left beside a two-column grid of templates.
 * On start, httpClass fetches the categories and a first template list into leftlist and mlist,
 * then posts message 1001 so handler builds the column and grid. Tapping a category sets classId
 * and runs httpData, which refills mlist and posts 1002 to bind a new adapter. leftcheckposition
 * tracks which child of left_lay is drawn in the checked colour.
 */
package com.w2893097678.zaz.main.activity.home.gj

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.support.v7.widget.StaggeredGridLayoutManager
import android.view.LayoutInflater
import android.view.View

import com.w2893097678.zaz.R
import com.w2893097678.zaz.adapter.HtmbRecyclerAdapter
import com.w2893097678.zaz.base.BaseActivity
import com.w2893097678.zaz.http.Code
import com.w2893097678.zaz.http.HttpClient
import com.w2893097678.zaz.http.RequestParameters
import com.w2893097678.zaz.main.dialog.HttpLoading
import com.w2893097678.zaz.utils.NavigationSetUtil

import kotlinx.android.synthetic.main.activity_htmb.*
import kotlinx.android.synthetic.main.layout_htmb_leftlay.view.*

import org.json.JSONObject

class HtmbActivity : BaseActivity() {
    //合同模板
    var mlist : ArrayList<Map<String,String>> = ArrayList();
    var leftlist : ArrayList<Map<String,String>> = ArrayList();
    /**
     * -1 means no category is highlighted, so the first switch has no old row to recolour.
     */
    var leftcheckposition = -1;
    /**
     * Sent as the "id" parameter by uploadData; set only in onItem, which runs before each
     * httpData call.
     */
    private var classId = ""
    private var DATA_URL = "https://service.example/public/index.php/uapi/v4/do/Goods.newgethtgoodsbyid"

    private var CLASS_URL = "https://service.example/public/index.php/uapi/v4/do/Goods.newgetgoods"

    lateinit var adapter: HtmbRecyclerAdapter


    /**
     * Called by BaseActivity to set the layout; the synthetic view properties used below read from
     * activity_htmb.
     */
    override fun setMyContentView() {
        setContentView(R.layout.activity_htmb)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * Sets the status bar mode, makes moreBtn close the screen, and starts the category request;
     * the views are not built until that request succeeds.
     */
    override fun init(state: Bundle?) {
        super.init(state)
        NavigationSetUtil.setStatusBarMode(this,true)

        if (mlist==null){
            mlist = ArrayList()
        }

        moreBtn.setOnClickListener { finish() }
        httpClass()
    }
    /**
     * Child i of left_lay matches leftlist[i], which OncliclLeftItem relies on when it recolours
     * rows by position.
     */
    fun setLeftView(){
        for (i in 0..leftlist.size - 1){
            left_lay.addView(setLeftitem(i))
        }
        // Matches the highlighted child 0, so a later tap on another row recolours row 0 back.
        leftcheckposition = 0
        // 默认选中第一个分类
        if (leftlist.isNotEmpty()) {
            left_lay.getChildAt(0).item_Tv.setTextColor(context.resources.getColor(R.color.htmb_color_checked_x))
        }
        setRightData()
    }
    /**
     * The position is captured in the click listener, so each row reports its own index.
     */
    fun setLeftitem(position : Int) : View{
        val mview = LayoutInflater.from(context).inflate(R.layout.layout_htmb_leftlay,null)
        mview.item_Tv.text = leftlist[position]["name"]


        mview.setOnClickListener {
            OncliclLeftItem(position)
        }



        return mview
    }
    /**
     * A tap on the row that is already selected does nothing and starts no request. Example: with
     * rows A, B and C and A selected, tapping C turns A back to htmb_color_checked, turns C to
     * htmb_color_checked_x, sets leftcheckposition to 2 and loads C's templates.
     */
    fun OncliclLeftItem(position : Int){
        if (leftcheckposition != position){
            if (leftcheckposition != -1){
                left_lay.getChildAt(leftcheckposition).item_Tv.setTextColor(context.resources.getColor(R.color.htmb_color_checked))
            }
            left_lay.getChildAt(position).item_Tv.setTextColor(context.resources.getColor(R.color.htmb_color_checked_x))
            leftcheckposition = position
            onItem(position)

        }
    }


     /**
      * Builds a new adapter over mlist each time it is called, so the grid shows whatever mlist
      * holds when message 1001 or 1002 is handled.
      */
     fun setRightData(){
         adapter = HtmbRecyclerAdapter(context,mlist)

         // The final orientation is VERTICAL, so the span count of 2 gives two columns that scroll
         // vertically.
         var manager = StaggeredGridLayoutManager(2,StaggeredGridLayoutManager.HORIZONTAL)
         manager.orientation = StaggeredGridLayoutManager.VERTICAL
         htmb_recyclerview.layoutManager = manager

         htmb_recyclerview.adapter = adapter

         adapter.setOnItemclick(object : HtmbRecyclerAdapter.MyOnItemClick{
             override fun click(position: Int) {
                 val intent  = Intent(context,HtmbInfoActivity2::class.java)
                 // Reads mlist at tap time, so the id comes from the list currently shown.
                 intent.putExtra("id",mlist[position]["id"])
                 startActivity(intent)
             }

         })
    }

//点击模板分类后加载该分类下的模板
    private fun onItem(position: Int){
        // Every map in leftlist gets an "id" key in httpClass, so the !! holds for rows built from
        // it.
        classId = leftlist[position]["id"]!!;
        httpData()
    }



    private fun uploadData(): RequestParameters {
        val parameters = RequestParameters()
        parameters.put("id",classId)
        return parameters
    }


    private fun httpData() {
        // The loading dialog is closed as soon as any response arrives, success or not.
        val dialog = HttpLoading(this)
        val httpClient = HttpClient()
        httpClient.post("合同模板", DATA_URL, uploadData(), object : HttpClient.OnResponseListener {
            override fun onResponse(result: String?) {
                dialog.closeDialog()
                // mlist is emptied before the result is checked, and the grid is told at once, so
                // a failed request leaves no old tile to tap. Only code 10000 posts 1002 to rebind
                // the grid.
                mlist.clear()
                adapter.notifyDataSetChanged()
                // The "Error" string marks a failed request; for any other result, a code other
                // than CODE_OK leaves mlist empty.
                if (!result.equals("Error")) {
                    val jsonObject = JSONObject(result)
                    val code = jsonObject.getInt("code")
                    if (code == Code.CODE_OK) {
                        val data = jsonObject.getJSONObject("data")
                        val list = data.getJSONArray("list")
                        if (list != null && list.length() > 0) {
                            for (i in 0..list.length() - 1) {
                                val goods = list.getJSONObject(i)
                                val id = goods.getString("id")
                                val name = goods.getString("goods_name")
                                val price = goods.getString("selling_price")
                                val img = goods.getString("img")

                                var map = HashMap<String, String>()
                                map.put("img", img)
                                map.put("name", name)
                                map.put("price", price)
                                map.put("id", id)

                                mlist.add(map)
                            }
                        }
                        handler.sendEmptyMessage(1002)
                    }
                }


            }
        })
    }



    private  fun httpClass(){
        val httpClient = HttpClient()
        // No parameters are sent; the reply carries both the categories and an initial template
        // list.
        httpClient.post("获取模板分类",CLASS_URL,null,object : HttpClient.OnResponseListener{
            override fun onResponse(result: String?) {
                if (!result.equals("Error")){
                    val jsonObject = JSONObject(result)
                    val code = jsonObject.getInt("code")
                    if (code == Code.CODE_OK){
                        val data = jsonObject.getJSONObject("data")

                        // Categories are appended to leftlist without clearing it.
                        val goodsTypes  = data.getJSONArray("goodstypeall")
                        if (goodsTypes!= null&& goodsTypes.length()>0){
                            for (i in 0..goodsTypes.length()-1){
                                val goodsType  = goodsTypes.getJSONObject(i)
                                val id = goodsType.getString("id")
                                val name = goodsType.getString("name")

                                val map = HashMap<String,String>()
                                map.put("name",name)
                                map.put("id",id)
                                leftlist.add(map)
                            }
                        }

                        val goodsList = data.getJSONArray("list")
                        // mlist is cleared only when the reply holds templates; with an empty
                        // list, mlist keeps its current contents.
                        if (goodsList != null && goodsList.length()>0){
                            mlist.clear()
                            for (i in 0..goodsList.length() - 1){
                                val goods  =goodsList.getJSONObject(i)
                                val  id = goods.getString("id")
                                val  name = goods.getString("goods_name")
                                val price = goods.getString("selling_price")
                                val img = goods.getString("img")

                                var map = HashMap<String,String>()
                                map.put("img",img)
                                map.put("name",name)
                                map.put("price",price)
                                map.put("id",id)

                                mlist.add(map)

                            }
                        }

                        // Sent only for code CODE_OK, so a failed category request leaves the left
                        // column and the grid unbuilt.
                        handler.sendEmptyMessage(1001)
                    }
                }

            }

        })


    }



    /**
     * Created while the activity is constructed, so it uses that thread's Looper. Message 1001
     * builds the left column and the first grid, and 1002 rebinds the grid after a category load.
     */
    private var handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            if (msg != null && msg.what == 1001) {
                setLeftView()
            }else if (msg !=null && msg.what == 1002){
                setRightData()
            }
        }
    }



}
