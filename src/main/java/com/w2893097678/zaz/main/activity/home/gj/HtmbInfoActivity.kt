/*
 * Builds a detail screen from three parts: an endlessly swiping image pager with a row of dot
 * indicators, a two-column list of entries, and a POST request for the detail of the item whose id
 * came in the launching intent. init reads the id, wires the page listener, then runs initpager,
 * setQtwsData and httpData in that order. initpager and addRadioButton keep photoslist and buttons
 * in step, with photoslist two pages longer than buttons, and the page listener relies on that to
 * map pages to dots. A successful response fills the text fields and posts message 1001 to
 * handler.
 */
package com.w2893097678.zaz.main.activity.home.gj

import android.annotation.SuppressLint
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.support.v4.view.ViewPager
import android.support.v7.widget.StaggeredGridLayoutManager
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup

import com.w2893097678.zaz.R
import com.w2893097678.zaz.adapter.HomePhotosAdapter
import com.w2893097678.zaz.adapter.HtmbInfoRecyclerviewAdapter
import com.w2893097678.zaz.base.BaseActivity
import com.w2893097678.zaz.http.Code
import com.w2893097678.zaz.http.HttpClient
import com.w2893097678.zaz.http.RequestParameters
import com.w2893097678.zaz.utils.DensityUtil
import com.w2893097678.zaz.utils.NavigationSetUtil

import kotlinx.android.synthetic.main.activity_htmbinfo.*

import org.json.JSONObject

class HtmbInfoActivity : BaseActivity() {
    var iscollection = false;
    lateinit var adapter :HtmbInfoRecyclerviewAdapter
    var mlist: ArrayList<Map<String, String>> = java.util.ArrayList()
    override fun setMyContentView() {
        setContentView(R.layout.activity_htmbinfo)
    }
    lateinit var pagetAdapter: HomePhotosAdapter
    private var pagercurrent: Int = 0
    /**
     * Pager pages, made of the real images plus one extra page at each end, so index 1 is the
     * first real image.
     */
    var photoslist: ArrayList<ImageView> = ArrayList<ImageView>()
    /**
     * One dot per real image, in the same order as the radio group's children; setradiobutton
     * indexes both with the same number.
     */
    private val buttons = java.util.ArrayList<RadioButton>()
    private var templateId = ""
    private var DATA_URL = "https://app-server.example/public/index.php/uapi/v4/do/Goods.newgethtdetailbyid"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun init(bundle: Bundle?) {
        super.init(bundle)
        NavigationSetUtil.setStatusBarMode(this, true)
        initIntent()
        htmb_info_viewpager.setOnPageChangeListener(object : ViewPager.OnPageChangeListener{
            override fun onPageScrollStateChanged(p0: Int) {
            }

            override fun onPageScrolled(p0: Int, p1: Float, p2: Int) {
            }

            // With three images photoslist has five pages: reaching page 0 jumps without animation
            // to page 3, and reaching page 4 jumps to page 1; the pager then reports the new page,
            // so only inner pages 1 to 3 light dots 0 to 2 through p0 - 1.
            override fun onPageSelected(p0: Int) {
                // Does nothing until indicators exist, since this listener is set before initpager
                // builds the pages and dots.
                if (buttons.size > 0) {
                    if (p0 == 0) {
                        htmb_info_viewpager.setCurrentItem(photoslist.size - 2,false);
                    } else if (p0 == photoslist.size - 1) {
                        htmb_info_viewpager.setCurrentItem(1,false);
                    }
                    if ((p0 != 0) && (p0 != photoslist.size - 1)) {
                        setradiobutton(p0 - 1)
                    }
                }
            }

        })
        initpager()
        setQtwsData()
        // Runs after initIntent, because the request body needs templateId.
        httpData()
    }
    private fun initIntent() {
        // The launching intent must carry an "id" string extra; uploadData sends it as the request
        // id.
        templateId=intent.getStringExtra("id")
    }
    fun setQtwsData(){
        if( mlist ==null) mlist = ArrayList()
        // The range 0..10 is inclusive, so eleven rows are added, all with the same name.
        for(i in 0 .. 10){
            var itemmap: HashMap<String, String> = HashMap<String, String>()
            itemmap.put("name","民间个人借款合同范本")
            mlist.add(itemmap)
        }
        adapter= HtmbInfoRecyclerviewAdapter(mlist,getContext())
        // The manager is built horizontal and then switched, so the list ends up as two vertical
        // columns.
        var manager = StaggeredGridLayoutManager(2,StaggeredGridLayoutManager.HORIZONTAL)
        manager.orientation = StaggeredGridLayoutManager.VERTICAL
        htmb_info_recyclerview.layoutManager = manager
        htmb_info_recyclerview.adapter =adapter
    }
    private fun initpager() {
        var params = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        var list: ArrayList<Drawable> = ArrayList()
        val drawable = getContext().resources.getDrawable(R.mipmap.img_test)
        list.add(drawable)
        list.add(drawable)
        list.add(drawable)
        for (itemmap in list) {
            var image = ImageView(getContext())
            image.scaleType = ImageView.ScaleType.FIT_XY
            image.layoutParams = params
            image.setImageDrawable(itemmap)
            // Each real image gets its own dot, so after this loop buttons.size equals list.size.
            addRadioButton()
            photoslist.add(image)
        }
        // Extra pages at both ends allow endless swiping
        var image: ImageView = ImageView(getContext())
        image.scaleType = ImageView.ScaleType.FIT_XY
        image.setImageDrawable(list.get(list.size - 1))
        photoslist.add(image);
        var image2: ImageView = ImageView(getContext())
        image2.scaleType = ImageView.ScaleType.FIT_XY
        image2.setImageDrawable(list.get(0))
        // Inserting at index 0 shifts every real image up by one, which is why page p maps to dot
        // p - 1.
        photoslist.add(0, image2);
        pagetAdapter = HomePhotosAdapter(photoslist)
        htmb_info_viewpager.setAdapter(pagetAdapter)
        // Starts on index 1, the first real image, not on the extra page at the front.
        this.pagercurrent = 1
        htmb_info_viewpager.setCurrentItem(this.pagercurrent)
    }
    private fun addRadioButton() {
        var indicator = RadioButton(getContext())
        val pixels = DensityUtil.dip2px(getContext(), 4f)
        var layoutParams = RadioGroup.LayoutParams(
            RadioGroup.LayoutParams.WRAP_CONTENT,
            pixels
        );//定义按钮布局参数
        layoutParams.setMargins(
            pixels,
            0,
            pixels,
            0
        )//将按钮左，右边缘与按钮间距设为4dp
        indicator.setLayoutParams(layoutParams)
        // Removes the radio circle so only the shape background shows as the dot.
        indicator.setButtonDrawable(null)
        indicator.setBackgroundDrawable(getContext().resources.getDrawable(R.drawable.shape_htmb_radiobutton))
        buttons.add(indicator)
        htmb_info_radiogroup.addView(indicator)
        // The first dot added is highlighted at once, matching the starting page 1.
        if (buttons.size == 1) setradiobutton(0)

    }
    private fun setradiobutton(position: Int) {
        // Loops over the group's children but reads from buttons, so the group must hold only
        // these dots in the same order; a position outside that range leaves every dot plain.
        val radios = htmb_info_radiogroup.getChildCount()
        for (i in 0..radios - 1) {
            if (i == position) {
                buttons.get(i)
                    .setBackgroundDrawable(getContext().resources.getDrawable(R.drawable.shape_htmb_radiobutton_x))
            } else {
                buttons.get(i)
                    .setBackgroundDrawable(getContext().resources.getDrawable(R.drawable.shape_htmb_radiobutton))
            }
        }
    }
    fun setcollection(){
        // Picks the filled or outline collection icon from iscollection; the flag itself is not
        // changed here.
        if(iscollection){
            collecttion_img.setImageDrawable(getContext().resources.getDrawable(R.mipmap.icon_collection_x))
        }else{
            collecttion_img.setImageDrawable(getContext().resources.getDrawable(R.mipmap.icon_collection))
        }
    }
    private fun uploadData(): RequestParameters {
        var params =  RequestParameters()
        params.put("id",templateId)
        return params
    }
    /**
     * @description 接口请求结果
     */
    private var sevice_content=""
    var img=""
    var goods_name = ""
    var selling_price=""
    /**
     * Any response other than the literal "Error" is parsed as JSON; only when code equals
     * Code.CODE_OK are sevice_content and img read from data.list before message 1001 is sent.
     */
    private fun httpData() {
        val client = HttpClient()
        client.post("合同详情", DATA_URL, uploadData(), object : HttpClient.OnResponseListener {
            override fun onResponse(result: String?) {
                if (!result.equals("Error")) {
                    val jsonObject = JSONObject(result)
                    if (jsonObject.getInt("code") == Code.CODE_OK) {
                        val data = jsonObject.getJSONObject("data")
                        var list= data.getJSONObject("list")
                        sevice_content=list.getString("sevice_content")
                        img=list.getString("img")
                        var other=data.getJSONArray("other")
                        if(other!=null && list.length()>0){
                            for(i in 0 until other.length()){
                                val otherItem = other.getJSONObject(i)
                                 var bl_id = otherItem.getString("id")
                                 var  bl_content= otherItem.getString("goods_name")
                            }
                        }
                        // Hands control to handler so follow-up work runs on the thread the
                        // handler was created on.
                        handler.sendEmptyMessage(1001)
                    }
                }
            }
        })
    }
    /**
     * Created while the activity is constructed, so it is bound to that thread's looper.
     */
    private var handler: Handler = @SuppressLint("HandlerLeak")
    object : Handler() {
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            if (msg != null) {
                when (msg.what) {
                    1001 ->{

                    }
                }
            }
        }
    }
}
