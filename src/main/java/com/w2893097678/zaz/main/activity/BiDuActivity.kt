/*
 * Shows a paged list of reading items under a looping banner carousel, both filled from one POST
 * request. init attaches an HttpStatePresenter, then initview builds the adapters and listeners
 * once and calls setData, which posts the current page and count. The presenter answers through
 * getData, which parses the JSON into mlist and imglist and then signals mHandler. Message 0
 * (first page) rebuilds the banner pager and redraws the whole list; message 1 (later pages)
 * inserts only the new rows. page, count and mlist are shared by the request, the parser and the
 * handler, so a refresh resets them before reloading.
 */
package com.w2893097678.zaz.main.activity

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.support.v4.view.ViewPager
import android.support.v7.widget.GridLayoutManager
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Toast

import com.google.gson.Gson
import com.nostra13.universalimageloader.core.ImageLoader
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.w2893097678.zaz.MyAppLication
import com.w2893097678.zaz.R
import com.w2893097678.zaz.adapter.HomeFragmentTjAdapter
import com.w2893097678.zaz.adapter.HomePhotosAdapter
import com.w2893097678.zaz.base.BaseActivity
import com.w2893097678.zaz.base.basepresenter.HttpStatePresenter
import com.w2893097678.zaz.base.view.BaseStateView
import com.w2893097678.zaz.bean.home_tuiji.Banner
import com.w2893097678.zaz.bean.home_tuiji.Reading
import com.w2893097678.zaz.log.Logger
import com.w2893097678.zaz.main.activity.bidu.BiduClassActivity
import com.w2893097678.zaz.main.activity.home.gj.LawyerActivity
import com.w2893097678.zaz.utils.DensityUtil
import com.w2893097678.zaz.utils.NavigationSetUtil
import com.w2893097678.zaz.utils.SharedUtils

import kotlinx.android.synthetic.main.activity_bidu.*

import org.json.JSONObject

class BiDuActivity : BaseActivity(), BaseStateView {
    /**
     * Time in milliseconds of the last back press that showed the exit toast; it stays 0 until the
     * first press.
     */
    private var back_time: Long = 0
    lateinit var hometjadapter: HomeFragmentTjAdapter
    lateinit var httpstatepresenter:HttpStatePresenter
    /**
     * Set by initview so adapters and listeners are created only once, even if initview runs
     * again.
     */
    var isload=false
    /**
     * page starts at 1 and count is the page size; both go into every request, and the handler
     * compares mlist.size with page * count to decide whether more pages may exist.
     */
    var page = 1
    var count = 20
    /**
     * Created as a field, so it binds to the Looper of the thread that constructs the activity;
     * getData posts here so the list and pager updates run on that thread. what 0 marks a first
     * page with banners; what 1 marks a later page whose new row count is in arg1.
     */
    var mHandler = object : Handler() {
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            when (msg?.what) {
                0 -> {
                    // A first page shorter than count means there is nothing more to load; for
                    // example, 12 rows < 1 * 20 turns load-more off.
                    if (mlist.size < page * count) {
                        refreshLayout.setEnableLoadMore(false)
                    } else
                        refreshLayout.setEnableLoadMore(true)
                    refreshLayout.finishRefresh()
                    initpager()
                    hometjadapter.notifyDataSetChanged()
                }
                1 -> {
                    // Example: page 2 with 20 older and 15 new rows gives a size of 35 < 40, so
                    // load-more turns off; only a refresh's first page can turn it back on.
                    if (mlist.size < page * count) {
                        refreshLayout.setEnableLoadMore(false)
                    }
                    refreshLayout.finishLoadMore()
                    // Inserts just the appended block: with a size of 35 and arg1 of 15, the range
                    // starts at index 20 and covers 15 items.
                    hometjadapter.notifyItemRangeInserted(mlist.size - msg!!.arg1, msg.arg1)
                }
            }

        }
    }

    private var pagercurrent = 0 //当前显示第几个页卡
    /**
     * Banner pages shown by the ViewPager, including the two extra edge views that initpager adds.
     */
    var photoslist = ArrayList<View>()
    /**
     * Indicator dots, one per banner, in the same order as imglist.
     */
    private val buttons = ArrayList<RadioButton>()
    lateinit var pagetAdapter: HomePhotosAdapter

    var imglist = ArrayList<Banner>()
    var mlist = ArrayList<Reading>()//必读列表



    /**
     * Builds the POST parameters from the current page and count, and sends pro only when
     * MyAppLication.getProID() returns non-null. The state argument is not read; the request is
     * tagged 0, which getData checks.
     */
    override fun setData(state:Int) {
        val postUrl = "https://api.example/index.php/Uapi/index/index/do/Content.mustread"
        val postMap = HashMap<String, String>()
        val pro=MyAppLication.getProID()
        postMap.put("flag","reading")
        postMap.put("tag","f")
        postMap.put("page",page.toString())
        postMap.put("count",count.toString())
        if (pro!=null)
            postMap.put("pro",pro)
        httpstatepresenter.getViewData(postUrl,postMap,0)

    }

    /**
     * Rows are appended before the handler is signalled, so the handler sees the new mlist size.
     * Banners are parsed only on page 1. Only state 0 with a code of "10000" sends a handler
     * message; other codes, null data and caught exceptions send none, so this code does not
     * finish the refresh or load-more indicator in those cases.
     */
    override fun getData(data: String?, state:Int) {
        Logger.e(" page= "+page)
        Logger.e(" 必读数据 "+data)
        try {
            if (data!=null) {
                val jsonObject = JSONObject(data)
                val code = jsonObject.optString("code")
                val gson = Gson()
                if (state==0)
                if (code == "10000") {
                    val jsonData = jsonObject.optJSONArray("data")
                    // The range is empty when the array has no items, so an empty page adds no
                    // rows.
                    for (i in 0..(jsonData.length() - 1)) {
                        val jsonstr = jsonData.optString(i)
                        val readingBean = gson.fromJson(jsonstr, Reading::class.java)
                        mlist.add(readingBean)
                    }
                    if (page!=1){
                        // arg1 carries the number of rows just added so the handler can compute
                        // the inserted range.
                        mHandler.sendMessage(mHandler.obtainMessage(1, jsonData.length(), 0))
                    }else {
                        val jsonimg=jsonObject.optJSONArray("ad")
                        for (i in 0..(jsonimg.length() - 1)) {
                            val jsonstr = jsonimg.optString(i)
                            val bannerbean = gson.fromJson(jsonstr, Banner::class.java)
                            imglist.add(bannerbean)
                        }
                        mHandler.sendEmptyMessage(0)
                    }

                }
            }
        }catch (e:Exception){

        }


    }

    override fun setMyContentView() {
        setContentView(R.layout.activity_bidu)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * The presenter must be attached before initview, because initMyView ends with setData, which
     * calls the presenter.
     */
    override fun init(savedInstanceState: Bundle?) {
        super.init(savedInstanceState)
        NavigationSetUtil.setStatusBarMode(this, true)
        httpstatepresenter=HttpStatePresenter()
        httpstatepresenter.attachView(this)
        initview()
    }

     fun initview() {
         if (!isload) {
             initMyView()
             initMyClick()
             isload=true
         }
    }
    fun initMyView(){
        pagetAdapter = HomePhotosAdapter(photoslist)
        bidu_item_pager.adapter = pagetAdapter
        hometjadapter = HomeFragmentTjAdapter(getContext()!!, mlist)
        bidu_recyclerview.layoutManager = GridLayoutManager(getContext(), 1)
        bidu_recyclerview.adapter = hometjadapter

        // Tapping a row opens BiduInfoActivity with that row's id and thumbnail as the show_id and
        // img extras.
        hometjadapter.setOnclick(object : HomeFragmentTjAdapter.AdapterOnclick {
            override fun Myclick(position: Int) {
                val intent = Intent(getContext(), BiduInfoActivity::class.java)
                intent.putExtra("show_id",mlist[position].id)
                intent.putExtra("img",mlist[position].thumbnail)
                startActivity(intent)
            }

        })

        // Load-more is not triggered while the list does not fill the screen.
        refreshLayout.setEnableLoadMoreWhenContentNotFull(false)
        refreshLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshlayout: RefreshLayout?) {
                // Clears banners, dots and rows before reloading page 1. Without clearing buttons
                // and the radio group, initpager would add a second set of dots on each refresh.
                imglist.clear()
                buttons.clear()
                home_item_radiogroup.removeAllViews()
                mlist.clear()
                page = 1
                setData(0)
            }

        })
        refreshLayout.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshlayout: RefreshLayout?) {
                // Advances the page before the request; getData then appends to mlist and sends
                // message 1.
                page++
                setData(0)
            }

        })

        setData(0)
    }
    fun initMyClick(){


        bidu_item_pager.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // Example with 3 banners (5 pager views): selecting index 0 jumps to index 3, and
            // selecting index 4 jumps to index 1. Each jump fires this method again for the new
            // index. Indexes 1 to 3 check dots 0 to 2 through position - 1.
            override fun onPageSelected(position: Int) {
                if (buttons.size > 0) {
                    if (position == 0) {
                        bidu_item_pager.setCurrentItem(photoslist.size - 2, false)
                    } else if (position == photoslist.size - 1) {
                        bidu_item_pager.setCurrentItem(1, false)
                    }

                    if (position != 0 && position != photoslist.size - 1) {
                        buttons[position - 1].isChecked = true

                    }

                }
            }

        })
        moreBtn.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                val intent=Intent(this@BiDuActivity,BiduClassActivity::class.java)
                startActivity(intent)
            }

        })


    }
    /**
     * Rebuilds the banner views from imglist, adds one dot per banner, then shows index 1, the
     * first page after the front edge view. With no banners, photoslist stays empty and the
     * current item is not set.
     */
    private fun initpager(){
        photoslist.clear()
        for (position in 0..(imglist.size - 1)) {

            addRadioButton()
            photoslist.add(getBannerView(position))

        }
        // duplicate the last and first banners at both ends for endless paging
        if (imglist.size > 0) {
            // Traced with 3 banners, the list ends with 5 views: indexes 0 and 1 are both built
            // from banner 0, and indexes 3 and 4 are both built from banner 2.
            photoslist.add(getBannerView(imglist.size - 1))
            photoslist.add(0, getBannerView(0))
        }
        pagetAdapter.notifyDataSetChanged()
        pagercurrent = 1
        if (photoslist.size > 0)
            bidu_item_pager.setCurrentItem(pagercurrent)
    }
    /**
     * Each dot is a 4 dp square with 4 dp side margins; the null button drawable leaves only the
     * background selector visible.
     */
    private fun addRadioButton() {
        val radioButton = RadioButton(getContext())
        val dimen = DensityUtil.dip2px(getContext(), 4f)
        val layoutParams = RadioGroup.LayoutParams(dimen, dimen)
        layoutParams.setMargins(dimen, 0, dimen, 0)
        radioButton.layoutParams = layoutParams

        radioButton.setButtonDrawable(null)
        radioButton.setBackgroundResource(R.drawable.radio_home_tj_item)
        buttons.add(radioButton)
        home_item_radiogroup.addView(radioButton)
    }
    /**
     * Each view captures its own Banner, so a click routes by that banner's tag. fwy_content and
     * fwy_lawyer pass inner_link to the detail or lawyer screen, other opens outside_link in
     * WebViewActivity, reg acts only when the saved login preference is not "login", and any other
     * tag does nothing.
     */
    private fun getBannerView(position: Int): View {
        val bannerBean=imglist[position]
        val view = LayoutInflater.from(getContext()).inflate(R.layout.layout_home_banner, null)
        val item_img=view.findViewById<ImageView>(R.id.item_img)
        ImageLoader.getInstance().displayImage(bannerBean.picturepath,item_img)
        view.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                if (bannerBean.tag == "fwy_content") {
                    val intent = Intent(getContext(), BiduInfoActivity::class.java)
                    intent.putExtra("show_id", bannerBean.inner_link)
                    intent.putExtra("img",bannerBean.picturepath)
                    startActivity(intent)
                } else if (bannerBean.tag == "other") {
                    val intent = Intent(getContext(), WebViewActivity::class.java)
                    intent.putExtra("url", bannerBean.outside_link)
                    startActivity(intent)
                } else if (bannerBean.tag == "fwy_lawyer") {
                    val intent = Intent(getContext(), LawyerActivity::class.java)
                    intent.putExtra("lawyerid", bannerBean.inner_link)
                    startActivity(intent)
                }else if (bannerBean.tag== "reg"){
                    // Login is started first and ZhuceActivity second, so ZhuceActivity opens on
                    // top with the login screen beneath it.
                    if (SharedUtils.getStringPrefs(getContext(),"login","")!="login"){
                        val intent = Intent(getContext(), LoginActivity::class.java)
                        startActivity(intent)
                        val intent1 = Intent(getContext(), ZhuceActivity::class.java)
                        startActivity(intent1)
                    }
                }
            }

        })
        return view
    }
    /**
     * A second back press within 2000 ms of the first finishes the activity; otherwise the press
     * time is stored and a toast is shown. Other keys do nothing here.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {

        when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                var current_time = System.currentTimeMillis();
                if (current_time - back_time > 2000) {
                    back_time = current_time;
                    Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
                } else {
                    finish()
                }
            }
        }
        return false;
    }
}
