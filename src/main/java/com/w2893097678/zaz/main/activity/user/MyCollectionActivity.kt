/*
 * Shows the signed-in user's collected items in two stacked lists and lets the user mark some of
 * them and delete them on the server. httpCollection posts uid and token, turns the JSON response
 * into string maps in htmblist and ftbdlist, then sends 1001 to handler, which rebuilds the rows
 * through initView. moreBtn switches on remove mode (isCanRemove), and each tap in that mode flips
 * an entry's "checked" flag. collection_removeBtn gathers the checked ids through isDelete and
 * sends them with httpDelete; on success, message 1002 removes those entries and rebuilds the
 * rows. Rows are matched to list entries by index, so each layout's child order must equal its
 * list order.
 */
package com.w2893097678.zaz.main.activity.user

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.squareup.picasso.Picasso
import com.w2893097678.zaz.R
import com.w2893097678.zaz.base.BaseActivity
import com.w2893097678.zaz.http.Code
import com.w2893097678.zaz.http.HttpClient
import com.w2893097678.zaz.http.HttpData
import com.w2893097678.zaz.http.RequestParameters
import com.w2893097678.zaz.main.activity.bidu.FindDataWebActivity
import com.w2893097678.zaz.main.activity.home.gj.HtmbInfoActivity2
import com.w2893097678.zaz.main.dialog.HttpLoading
import com.w2893097678.zaz.main.login.Login
import com.w2893097678.zaz.utils.NavigationSetUtil
import com.w2893097678.zaz.utils.SharedUtils
import com.w2893097678.zaz.utils.TimeUtil
import kotlinx.android.synthetic.main.activity_mycollection.*

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class MyCollectionActivity : BaseActivity(), View.OnClickListener {
    /**
     * Read only when a row is built or tapped, so changing it does not alter rows already on
     * screen; each place that changes it for the lists also calls refresh or waits for a rebuild.
     */
    var isCanRemove = false

    /**
     * One map per goods entry, with the keys checked, id, goods_name and images_thumb. Index i
     * here is also child i of collection_ht_layout, which refreshHtmb relies on. Every entry is
     * built with hashMapOf, which the click handlers' cast to HashMap needs.
     */
    var htmblist: ArrayList<Map<String, String>> = arrayListOf()
    /**
     * Holds entries of both kinds; the "sort" value "1" or "2" decides which fields a row shows
     * and where a tap leads. Index i is child i of ftbd_layout.
     */
    var ftbdlist: ArrayList<Map<String, String>> = arrayListOf()

    private var COLLECTION_URL = "https://app.example/public/index.php/uapi/v4/member/getcollection"

    override fun setMyContentView() {
        setContentView(R.layout.activity_mycollection)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    /**
     * initView runs while both lists are still empty, so it adds no rows; rows appear only when
     * the request's 1001 message arrives.
     */
    override fun init(bundle: Bundle?) {
        super.init(bundle)
        NavigationSetUtil.setStatusBarMode(this, true)
        initClick()
        initView()
        httpCollection()
    }

    /*
    1001 刷新列表，1002 删除已选项，1003 显示无数据
     */
    var handler = object : Handler() {
        // The HTTP callbacks post here instead of touching views themselves. The no-argument
        // Handler is tied to the looper of the thread that built the activity, so these branches
        // run there.
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)

            if (msg != null) {
                when (msg.what) {
                    1001 -> {
                        ll_no_order.visibility = View.GONE
                        // initView only appends, so both layouts are cleared first; without this
                        // each 1001 would add a second copy of every row.
                        collection_ht_layout.removeAllViews()
                        ftbd_layout.removeAllViews()
                        initView()
                    }

                    1002 -> {
                        deleteData()
                    }

                    1003 -> {
                        ll_no_order.visibility = View.VISIBLE
                    }


                }

            }
        }
    }

    /**
     * Appends one row per entry in list order, which keeps list index and child index equal. Empty
     * lists add nothing.
     */
    private fun initView() {
        if (htmblist != null && htmblist.size > 0) {
            for (i in 0..htmblist.size - 1) {
                collection_ht_layout.addView(getHtmbView(i))
            }
        }

        if (ftbdlist != null && ftbdlist.size > 0) {
            for (i in 0..ftbdlist.size - 1) {

                ftbd_layout.addView(getBdftView(i))
            }
        }

    }

    /**
     * Adds 6 goods placeholders (0..5 inclusive) and 11 content placeholders (0..10 inclusive).
     * Each holds only checked = "0", with no id or display fields.
     */
    fun getViewData() {
        if (htmblist == null) {
            htmblist = arrayListOf<Map<String, String>>()
        }

        if (ftbdlist == null) {
            ftbdlist = arrayListOf<Map<String, String>>()
        }

        for (x in 0..5) {
            val itemmap = hashMapOf<String, String>()
            itemmap.put("checked", "0")
            htmblist.add(itemmap)
        }

        for (x in 0..10) {
            val itemmap = hashMapOf<String, String>()
            itemmap.put("checked", "0")
            ftbdlist.add(itemmap)
        }
    }

    fun initClick() {
        backBtn.setOnClickListener(this)
        moreBtn.setOnClickListener(this)
        collection_removeBtn.setOnClickListener(this)
    }


    /**
     * position is captured when the row is built. It stays correct only because every change to
     * the list is followed by a full rebuild through refresh.
     */
    fun getHtmbView(position: Int): View {
        val view: View = LayoutInflater.from(this.getContext()).inflate(R.layout.layout_collection_htmbitem, null)
        val item_remove_lay: RelativeLayout = view.findViewById(R.id.item_remove_lay)
        val iv_photo: ImageView = view.findViewById(R.id.iv_photo)
        val tv_text: TextView = view.findViewById(R.id.tv_text)
        Picasso.with(this).load(htmblist.get(position)["images_thumb"]).into(iv_photo)
        tv_text.text = htmblist.get(position)["goods_name"]

        if (isCanRemove) {
            item_remove_lay.visibility = View.VISIBLE
        } else {
            item_remove_lay.visibility = View.GONE
        }

        view.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Outside remove mode the tap opens HtmbInfoActivity2 with the entry's id. In
                // remove mode it flips the flag between "0" and "1" and only redraws this row's
                // check icon.
                val itemmap = htmblist.get(position) as HashMap<String, String>
                if (isCanRemove) {
                    if (itemmap["checked"] == "0") {
                        itemmap.put("checked", "1")
                    } else {
                        itemmap.put("checked", "0")
                    }

                    refreshHtmb(position)

                } else {
                    val intent = Intent(this@MyCollectionActivity.getContext(), HtmbInfoActivity2::class.java)
                    intent.putExtra("id", itemmap["id"])
                    this@MyCollectionActivity.startActivity(intent)
                }
            }
        })

        return view
    }

    fun refreshHtmb(position: Int) {
        // Finds the row by child index, so the layout must hold exactly one child per entry in
        // list order. "0" shows selectore_paychose, and any other value shows
        // selectore_paychose_x.
        val item_checkedimg = collection_ht_layout.getChildAt(position).findViewById<ImageView>(R.id.item_checkedimg)
        if (htmblist.get(position)["checked"] == "0") {
            item_checkedimg.setImageDrawable(this.getContext().resources.getDrawable(R.mipmap.selectore_paychose))
        } else {
            item_checkedimg.setImageDrawable(this.getContext().resources.getDrawable(R.mipmap.selectore_paychose_x))
        }
    }

    /**
     * Builds one content row whose fields depend on sort. Entries with sort "1" get a fixed icon,
     * no count and the section text. Entries with sort "2" get the thumbnail, describe and browse
     * count. Any other sort leaves those views as the layout sets them.
     */
    fun getBdftView(position: Int): View {
        val view: View = LayoutInflater.from(this.getContext()).inflate(R.layout.layout_collection_ftbditem, null)
        val item_ftbdremove_lay: LinearLayout = view.findViewById(R.id.item_ftbdremove_lay)
        val item_roundimg: ImageView = view.findViewById(R.id.item_roundimg)
        val item_content: TextView = view.findViewById(R.id.item_content)
        val item_time: TextView = view.findViewById(R.id.item_time)
        val item_poval: TextView = view.findViewById(R.id.item_poval)
        val item_title: TextView = view.findViewById(R.id.item_title)
        // Read once and used both to fill the row and to choose what a tap does.
        val sort = ftbdlist.get(position)["sort"]

        item_title.text = ftbdlist.get(position)["title"]
        // Entries from httpCollection() built from long_article or short_article store no addtime,
        // so this lookup passes null for them.
        item_time.text = TimeUtil.getDStrYMD(ftbdlist.get(position)["addtime"])
        if (sort == "1") {
            item_roundimg.setImageResource(R.mipmap.fatiao)
            item_poval.text = ""
            item_content.text = "发布机关：" + ftbdlist.get(position)["section"]
        } else if (sort == "2") {
            Picasso.with(this).load(ftbdlist.get(position)["thumbnail"]).into(item_roundimg)
            // long_article entries store no describe, and short_article entries store no title, so
            // for those rows the map gives null here or in item_title.
            item_content.text = ftbdlist.get(position)["describe"]
            item_poval.text = "阅读 " + ftbdlist.get(position)["browse"]
        }

        if (isCanRemove) {
            item_ftbdremove_lay.visibility = View.VISIBLE
        } else {
            item_ftbdremove_lay.visibility = View.GONE
        }

        view.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (isCanRemove) {
                    val itemmap = ftbdlist.get(position) as HashMap<String, String>
                    if (itemmap.get("checked") == "0") {
                        itemmap.put("checked", "1")
                    } else {
                        itemmap.put("checked", "0")
                    }

                    refreshFtbd(position)
                } else if (sort == "1") {
                    // classify is fixed at "5", so none of the three title branches below match
                    // and the page opens with an empty title.
                    var classify = "5"
                    var uid: String = SharedUtils.getStringPrefs(getContext(), "uid", "")
                    var token: String = SharedUtils.getStringPrefs(getContext(), "token", "")
                    // uid and token fall back to "" when they are not stored, which leaves those
                    // query values empty.
                    var url: String = "https://app.example/dist3/?id=" + ftbdlist.get(position).get("id") + "&uid=" + uid + "&token=" + token + "&classify=" + classify + "&isShowFollow=1" + "#/LawyerFindLawDetails "
                    var title = ""
                    if (classify.equals("2")) {
                        title = "文章详情"
                    } else if (classify.equals("3")) {
                        title = "视频详情"
                    } else if (classify.equals("6")) {
                        title = "观点"
                    }
                    var intent = Intent(this@MyCollectionActivity.getContext(), FindDataWebActivity::class.java)
                    intent.putExtra("url", url)
                    intent.putExtra("isT", 1)
                    intent.putExtra("title", title)
                    this@MyCollectionActivity.getContext().startActivity(intent)
                } else if (sort == "2") {
                    val id = ftbdlist.get(position).get("id")
                    // httpCollection() stores "2" for long_article and "6" for short_article,
                    // giving the matching title. Entries from httpCollection(index) have no
                    // classify, so the null matches no branch and string concatenation writes
                    // "null" into the URL.
                    val classify = ftbdlist.get(position).get("classify")
                    var uid: String = SharedUtils.getStringPrefs(getContext(), "uid", "")
                    var token: String = SharedUtils.getStringPrefs(getContext(), "token", "")
                    var url = "https://app.example/dist3/?id=" + id + "&uid=" + uid + "&token=" + token + "&classify=" + classify + "&isShowFollow=1" + "#/LawyerFindArticleDetail"
                    var title = ""
                    if (classify.equals("2")) {
                        title = "文章详情"
                    } else if (classify.equals("3")) {
                        title = "视频详情"
                    } else if (classify.equals("6")) {
                        title = "观点"
                    }
                    var intent = Intent(this@MyCollectionActivity.getContext(), FindDataWebActivity::class.java)
                    intent.putExtra("url", url)
                    intent.putExtra("isT", 1)
                    intent.putExtra("title", title)
                    this@MyCollectionActivity.getContext().startActivity(intent)
                }
            }
        })

        return view
    }

    /**
     * Works like refreshHtmb, but reads ftbd_layout and the item_ftbdcheckedimg view, with the
     * same index-matching requirement.
     */
    fun refreshFtbd(position: Int) {
        val item_checkedimg = ftbd_layout.getChildAt(position).findViewById<ImageView>(R.id.item_ftbdcheckedimg)
        if (ftbdlist.get(position)["checked"] == "0") {
            item_checkedimg.setImageDrawable(this.getContext().resources.getDrawable(R.mipmap.selectore_paychose))
        } else {
            item_checkedimg.setImageDrawable(this.getContext().resources.getDrawable(R.mipmap.selectore_paychose_x))
        }
    }

    /**
     * Rebuilding is the only way a mode change reaches the rows, because the visibility of the
     * remove controls is chosen when each row is built.
     */
    fun refresh() {
        collection_ht_layout.removeAllViews()
        ftbd_layout.removeAllViews()
        initView()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.backBtn -> {
                this.finish()
            }
            R.id.moreBtn -> {
                // Entering remove mode keeps any checked flags left from before, so rows that were
                // checked earlier count again.
                isCanRemove = true
                rl_delete.visibility = View.VISIBLE
                moreBtn.visibility = View.GONE
                refresh()
            }
            R.id.collection_removeBtn -> {
                // Remove mode is left before the request goes out. On failure httpDelete turns it
                // back on, and on success the 1002 rebuild hides the controls.
                isCanRemove = false
                rl_delete.visibility = View.GONE
                moreBtn.visibility = View.VISIBLE
                // isDelete also fills goodsid and contentid, which uploadDelete reads, so it must
                // run before httpDelete. If nothing is checked, the rows are only rebuilt without
                // controls.
                if(isDelete()){
                    httpDelete()
                }else{
                    refresh()
                }
            }

        }
    }

    /*
  上传参数列表
   */
    private fun uploadCollection(): RequestParameters {
        // Both values come from shared preferences and default to "" when they are missing.
        val uid = SharedUtils.getStringPrefs(this, "uid", "")
        val token = SharedUtils.getStringPrefs(this, "token", "")
        val parameters = RequestParameters()
        parameters.put("uid", uid)
        parameters.put("token", token)
        return parameters
    }

    /*
    我的收藏
     */
    private fun httpCollection(index: Int) {
        // Expects "goods" and "content" at the top level of the response. A missing array is
        // caught and stays empty. CODE_OK fills the lists and sends 1001; 11006 calls
        // Login.loginErrorFinish; 10001 shows the empty view; any other code shows "message" in a
        // toast and also shows the empty view. A result of "Error" only closes the loading dialog.
        val loading = HttpLoading(this)
        val httpClient = HttpClient()
        httpClient.post("我的收藏", COLLECTION_URL, uploadCollection(), object : HttpClient.OnResponseListener {
            override fun onResponse(result: String?) {
                loading.closeDialog()
                if (result != "Error") {
                    val jsonObject = JSONObject(result)
                    val code = jsonObject.getInt("code")
                    if (code == Code.CODE_OK) {
                        var goods = JSONArray()
                        try {
                            goods = jsonObject.getJSONArray("goods")
                        } catch (e: JSONException) {
                        }
                        // With an empty array the range is 0..-1, which has no elements, so
                        // nothing is added.
                        for (i in 0..goods.length() - 1) {
                            val jsonObject = goods.getJSONObject(i)
                            val itemmap = hashMapOf<String, String>()
                            itemmap.put("checked", "0")
                            itemmap.put("id", jsonObject.getString("id"))
                            itemmap.put("goods_name", jsonObject.getString("goods_name"))
                            itemmap.put("images_thumb", jsonObject.getString("images_thumb"))
                            htmblist.add(itemmap)
                        }
                        var content = JSONArray()
                        try {
                            content = jsonObject.getJSONArray("content")
                        } catch (e: JSONException) {
                        }
                        for (i in 0..content.length() - 1) {
                            val jsonObject = content.getJSONObject(i)
                            val itemmap = hashMapOf<String, String>()
                            itemmap.put("checked", "0")
                            itemmap.put("id", jsonObject.getString("id"))
                            itemmap.put("title", jsonObject.getString("title"))
                            itemmap.put("addtime", jsonObject.getString("addtime"))
                            val sort = jsonObject.getString("sort")

                            itemmap.put("sort", sort)
                            // The extra keys stored for each sort match the ones getBdftView reads
                            // for that sort.
                            if (sort == "1") {
                                itemmap.put("release_time", jsonObject.getString("release_time"))
                                itemmap.put("section", jsonObject.getString("section"))
                            } else if (sort == "2") {
                                itemmap.put("describe", jsonObject.getString("describe"))
                                itemmap.put("thumbnail", jsonObject.getString("thumbnail"))
                                itemmap.put("browse", jsonObject.getString("browse"))
                            }

                            ftbdlist.add(itemmap)
                        }
                        handler.sendEmptyMessage(1001)
                    } else if (code == 11006) {
                        Login.loginErrorFinish(this@MyCollectionActivity.getContext())
                    } else if (code == 10001) {
                        handler.sendEmptyMessage(1003)
                    } else {
                        val msg = jsonObject.getString("message")
                        Toast.makeText(this@MyCollectionActivity.getContext(), msg, Toast.LENGTH_SHORT).show()
                        handler.sendEmptyMessage(1003)
                    }
                }
            }
        })
    }


    private fun httpCollection() {
        // Expects a "data" object holding the four arrays goods, law, long_article and
        // short_article. Parsed entries are appended to whatever the lists already hold.
        val httpData = HttpData(this)
        httpData.httpData("获取收藏", COLLECTION_URL, uploadCollection(), false, false)
        httpData.setListener(object : HttpData.Listener {
            override fun httpOk(result: String?) {
                val jsonObject = JSONObject(result)

                val data: JSONObject = jsonObject.getJSONObject("data")

                // getJSONArray throws when a key is absent or not an array, so all four arrays
                // must be present for parsing to reach the 1001 message.
                var goods = data.getJSONArray("goods")
                if (goods != null && goods.length() > 0) {
                    for (i in 0..goods.length() - 1) {
                        val jsonObject = goods.getJSONObject(i)
                        val itemmap = hashMapOf<String, String>()
                        itemmap.put("checked", "0")
                        itemmap.put("id", jsonObject.getString("id"))
                        itemmap.put("goods_name", jsonObject.getString("goods_name"))
                        // The image address is weburl followed directly by goods_img, with no
                        // separator added; weburl "X/" and goods_img "a.jpg" give "X/a.jpg".
                        itemmap.put("images_thumb", jsonObject.getString("weburl") + jsonObject.getString("goods_img"))
                        htmblist.add(itemmap)
                    }
                }

                var law = data.getJSONArray("law")
                if (law != null && law.length() > 0) {
                    for (i in 0..law.length() - 1) {
                        val jsonObject = law.getJSONObject(i)
                        val itemmap = hashMapOf<String, String>()
                        itemmap.put("checked", "0")
                        itemmap.put("id", jsonObject.getString("id"))
                        itemmap.put("title", jsonObject.getString("title"))
                        // The server's add_time is stored under addtime, the key getBdftView
                        // formats.
                        itemmap.put("addtime", jsonObject.getString("add_time"))

                        // law entries become sort "1" rows: fixed icon, section text and a tap
                        // that opens the law detail page.
                        itemmap.put("sort", "1")
                        itemmap.put("section", jsonObject.getString("section"))

                        ftbdlist.add(itemmap)
                    }
                }

                var long_article = data.getJSONArray("long_article")
                if (long_article != null && long_article.length() > 0) {
                    for (i in 0..long_article.length() - 1) {
                        val jsonObject = long_article.getJSONObject(i)
                        val itemmap = hashMapOf<String, String>()
                        itemmap.put("checked", "0")
                        itemmap.put("id", jsonObject.getString("id"))
                        itemmap.put("title", jsonObject.getString("title"))
                        itemmap.put("thumbnail", jsonObject.getString("weburl") + jsonObject.getString("thumbnail"))

                        // long_article entries become sort "2" rows with classify "2". Their click
                        // count is shown as the browse figure.
                        itemmap.put("sort", "2")
                        itemmap.put("browse", jsonObject.getString("click"))
                        itemmap.put("classify", "2")

                        ftbdlist.add(itemmap)
                    }
                }

                var short_article = data.getJSONArray("short_article")
                if (short_article != null && short_article.length() > 0) {
                    for (i in 0..short_article.length() - 1) {
                        val jsonObject = short_article.getJSONObject(i)
                        val itemmap = hashMapOf<String, String>()
                        itemmap.put("checked", "0")
                        itemmap.put("id", jsonObject.getString("id"))
                        // short_article text goes into describe and classify is "6", which selects
                        // a different detail title on tap.
                        itemmap.put("describe", jsonObject.getString("content"))
                        itemmap.put("thumbnail", jsonObject.getString("weburl") + jsonObject.getString("thumbnail"))

                        itemmap.put("sort", "2")
                        itemmap.put("browse", jsonObject.getString("click"))
                        itemmap.put("classify", "6")

                        ftbdlist.add(itemmap)
                    }
                }

                // A single 1001 is sent after all four arrays are parsed, so the rows are rebuilt
                // once. Goods go to the upper layout; law, long and short entries follow in that
                // order in ftbd_layout.
                handler.sendEmptyMessage(1001)
            }

            // No message is sent here, so the screen keeps whatever it showed before.
            override fun httpNo(result: String?) {

            }
        })
    }
    /**
     * Comma-joined ids written by isDelete and sent by uploadDelete.
     */
    var goodsid = ""
    var contentid = ""
    private var DELETE_URL = "https://app.example/public/index.php/uapi/v4/do/Userinfo.delcollect"

    /**
     * Both id strings are reset on each call. Checked goods entries with ids 3 and 7 give goodsid
     * "3,7". contentid joins every checked ftbdlist entry, whatever its sort. The !! needs each
     * checked entry to hold an id; the two httpCollection parsers always store one.
     */
    private fun isDelete():Boolean{
        var hasChecked = false
        goodsid = ""
        contentid = ""
       for(i in 0..htmblist.size-1){
           var itemmap = htmblist[i]
           if(itemmap["checked"]=="1"){
               if(goodsid.length == 0){
                   goodsid = itemmap["id"]!!
               }else{
                   goodsid = goodsid +","+ itemmap["id"]!!
               }
           }
       }

       for(i in 0..ftbdlist.size-1){
           var itemmap = ftbdlist[i]
           if(itemmap["checked"]=="1"){
               if(contentid.length == 0){
                   contentid = itemmap["id"]!!
               }else{
                   contentid = contentid +","+ itemmap["id"]!!
               }
           }
       }

        if(goodsid.length!=0 || contentid.length!=0){
            hasChecked = true
        }

        return hasChecked
    }

    /*
    上传参数列表
     */
    private fun uploadDelete(): RequestParameters {
        val uid = SharedUtils.getStringPrefs(this, "uid", "")
        val token = SharedUtils.getStringPrefs(this, "token", "")
        val parameters = RequestParameters()
        parameters.put("uid", uid)
        parameters.put("token", token)
        parameters.put("goodsid", goodsid)
        parameters.put("contentid", contentid)
        return parameters
    }

    /*
    收藏删除
     */
    private fun httpDelete() {
        // On CODE_OK the method returns before the code that restores remove mode. Any other code,
        // a JSONException or a result of "Error" falls through to that restore. The error text
        // here is read from "msg".
        val loading = HttpLoading(this)
        val httpClient = HttpClient()
        httpClient.post("收藏删除", DELETE_URL, uploadDelete(), object : HttpClient.OnResponseListener {
            override fun onResponse(result: String?) {
                loading.closeDialog()
                if (result != "Error") try {
                    val jsonObject = JSONObject(result)
                    val code = jsonObject.getInt("code")
                    if (code == Code.CODE_OK) {
                        // Local entries are removed only after the server accepts. The checked
                        // flags are still the ones isDelete read, so deleteData drops exactly the
                        // ids that were sent.
                        handler.sendEmptyMessage(1002)
                        Toast.makeText(this@MyCollectionActivity.getContext(), "删除成功", Toast.LENGTH_SHORT).show()
                        return
                    } else {
                        val msg = jsonObject.getString("msg")
                        Toast.makeText(this@MyCollectionActivity.getContext(), msg, Toast.LENGTH_SHORT).show()
                    }
                } catch (e: JSONException) {
                }
                // Nothing was deleted: the rows still show their remove controls and check marks,
                // so remove mode comes back on.
                isCanRemove = true
                rl_delete.visibility = View.VISIBLE
                moreBtn.visibility = View.GONE
            }
        })
    }

    /**
     * For [A checked, B checked, C], removing at i = 0 gives [B, C] and i returns to 0, then B
     * goes and C stays, leaving [C]. The closing refresh rebuilds the rows so indices line up
     * again and hides the remove controls.
     */
    private fun deleteData(){
        // 删除后下标回退一位，避免跳过下一项
        var i = 0
        while(i < htmblist.size){
            var itemmap = htmblist[i]
            if(itemmap["checked"]=="1"){
                htmblist.removeAt(i)
                i--
            }
            i++
        }

        i = 0
        while(i < ftbdlist.size){
            var itemmap = ftbdlist[i]
            if(itemmap["checked"]=="1"){
                ftbdlist.removeAt(i)
                i--
            }
            i++
        }

        refresh()
    }
}
