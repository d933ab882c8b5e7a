/*
 * Shows a recommended home feed made of a looping banner pager with dot indicators, one featured
 * article that can be swapped, and a paged list of reading items. setData posts page, count and
 * the chosen region to the recommend endpoint, and getdata parses the reply. getdata appends
 * readings to mlist and, on page 1 only, fills imglist and sends message 0 to the handler, which
 * sets the article text and builds the pager through initpager. Pull-to-refresh and Refreshtj
 * clear the lists, the dots and page before asking again, while load-more raises page. The handler
 * created in init also runs the banner timer and takes message 1, which carries the change-one
 * reply to getHuanData.
 */
package com.w2893097678.zaz.main.fragment

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Handler
import android.os.Message
import android.support.v4.view.ViewPager
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import com.google.gson.Gson
import com.nostra13.universalimageloader.core.ImageLoader
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.w2893097678.zaz.R
import com.w2893097678.zaz.adapter.HomeFragmentTjAdapter
import com.w2893097678.zaz.adapter.HomePhotosAdapter
import com.w2893097678.zaz.base.callback.BaseCallback
import com.w2893097678.zaz.bean.home_tuiji.Article
import com.w2893097678.zaz.bean.home_tuiji.Banner
import com.w2893097678.zaz.bean.home_tuiji.Reading
import com.w2893097678.zaz.http.OkHttp3Util
import com.w2893097678.zaz.main.activity.BiduInfoActivity
import com.w2893097678.zaz.utils.DensityUtil
import com.w2893097678.zaz.utils.areachoese.HomePageBean
import com.w2893097678.zaz.view.ScrollInterceptScrollView
import org.json.JSONObject

@SuppressLint("ValidFragment")
class HomeFragment_tj(citystr: String) : BaseFragment(), View.OnClickListener {
    lateinit var home_tj_tv_article_huanyitiao: RelativeLayout
    lateinit var home_tj_tv_article_callloayer: RelativeLayout
    /**
     * Set by getdata from the data.article field before message 0 is sent, so the handler can read
     * it; it stays unset until a page-1 reply succeeds.
     */
    lateinit var Articlebean: Article
    lateinit var home_tj_tv_article_title: TextView
    lateinit var home_tj_tv_article_content: TextView
    /**
     * A tap on the change-one row calls HuanyiHuan, whose reply comes back as handler message 1.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.home_tj_tv_article_callloayer -> {

            }
            R.id.home_tj_tv_article_huanyitiao -> {
                HuanyiHuan()
            }
        }
    }

    lateinit var home_item_pager: ViewPager
    lateinit var home_item_radiogroup: RadioGroup
    lateinit var home_tj_recyclerview: RecyclerView
    lateinit var hometjadapter: HomeFragmentTjAdapter
    lateinit var recycler: RecyclerView
    lateinit var recycler_web: RecyclerView
    lateinit var scroolview: ScrollInterceptScrollView
    lateinit var refreshLayout: RefreshLayout
    /**
     * Holds the region sent with every request; Refreshtj replaces it whole.
     */
    var cityBean = HomePageBean()
    override fun getLayoutId(): Int {
        return R.layout.fragment_homepage_tj
    }

    override fun initView() {
        home_tj_tv_article_huanyitiao = findView(R.id.home_tj_tv_article_huanyitiao)
        home_tj_tv_article_callloayer = findView(R.id.home_tj_tv_article_callloayer)
        home_tj_tv_article_title = findView(R.id.home_tj_tv_article_title)
        home_tj_tv_article_content = findView(R.id.home_tj_tv_article_content)
        home_item_radiogroup = findView(R.id.home_item_radiogroup)
        home_item_pager = findView(R.id.home_item_pager)
        home_tj_recyclerview = findView(R.id.home_tj_recyclerview)
        recycler = findView(R.id.recycler)
        recycler_web = findView(R.id.recycler_web)
        scroolview = findView(R.id.scroolview)
        refreshLayout = findView<SmartRefreshLayout>(R.id.refreshLayout)
        // initpager refills photoslist and then calls notifyDataSetChanged on this adapter rather
        // than making a new one.
        pagetAdapter = HomePhotosAdapter(photoslist);
        home_item_pager.adapter = pagetAdapter
        // context!! needs the fragment to be attached when initView runs.
        hometjadapter = HomeFragmentTjAdapter(context!!, mlist)
        home_tj_recyclerview.layoutManager = GridLayoutManager(context, 1)
        home_tj_recyclerview.adapter = hometjadapter
        hometjadapter.setOnclick(object : HomeFragmentTjAdapter.AdapterOnclick {
            override fun Myclick(position: Int) {
                var intent = Intent(context, BiduInfoActivity::class.java);
                // position indexes mlist, the list the adapter shows; the extras pass that
                // reading's id and thumbnail on to the detail screen.
                intent.putExtra("show_id", mlist.get(position).id)
                intent.putExtra("img", mlist.get(position).thumbnail)
                startActivity(intent)
            }
        })
        // recycler_web scrolls horizontally and recycler is a 4-column grid; neither gets an
        // adapter here.
        var manager = LinearLayoutManager(context);
        manager.orientation = LinearLayoutManager.HORIZONTAL
        recycler_web.layoutManager = manager;
        recycler.layoutManager = GridLayoutManager(context, 4)
        // With this off, load-more cannot start while the list is shorter than the screen.
        refreshLayout.setEnableLoadMoreWhenContentNotFull(false)
        // Clearing buttons and the radio group's views together keeps one dot per banner, since
        // initpager adds a dot for each banner again; page 1 makes getdata end a refresh and
        // rebuild the banner.
        refreshLayout.setOnRefreshListener { refreshLayout ->
            imglist.clear()
            buttons.clear()
            home_item_radiogroup.removeAllViews()
            mlist.clear()
            page = 1
            setData()
        };
        // Raising page before setData makes getdata end a load-more and skip the banners; failed
        // lowers it back if the page fails.
        refreshLayout.setOnLoadMoreListener { refreshLayout ->  //加载更多
            page += 1;  //加载更多
            setData();
        }
        initmyClick()
    }

    fun initmyClick() {
        home_tj_tv_article_huanyitiao.setOnClickListener(this)
        home_tj_tv_article_callloayer.setOnClickListener(this)
    }

    /**
     * A new region scrolls to the top and resets exactly as a pull-to-refresh does; a null bean
     * throws at the !!.
     */
    override fun Refreshtj(bean: HomePageBean?) {
        super.Refreshtj(bean)
        scroolview.fullScroll(View.FOCUS_UP);
        mlist.clear()
        cityBean = bean!!
        imglist.clear()
        buttons.clear()
        home_item_radiogroup.removeAllViews()
        mlist.clear()
        page = 1
        setData()
    }

    private fun setData() {
        // area, pro and city are added only when they are not null, so an unset part is left out
        // of the request rather than sent empty.
        var postUrl = "https://app.example/index.php/Uapi/index/index/do/Homepage.showrecommend";
        var postMap = HashMap<String, String>()
        postMap.put("flag", "index_banner")
        postMap.put("tag", "f")
        postMap.put("page", page.toString())
        postMap.put("count", count.toString())
        if (cityBean != null) {
            if (cityBean.area != null) {
                postMap.put("area", cityBean.area)
            }
            if (cityBean.pro != null) {
                postMap.put("pro", cityBean.pro)
            }
            if (cityBean.city != null) {
                postMap.put("city", cityBean.city)
            }
        }
        OkHttp3Util.getInstance().doPost(postUrl, postMap, object : BaseCallback<String> {
            override fun onSuccess(data: String?) {
                getdata(data!!)
            }

            override fun onFailure(msg: String?) {
                // Failure and error text go to the same parser; text that is not JSON throws there,
                // is logged and ends the refresh or load-more as failed.
                getdata(msg!!)
            }

            override fun onError(msg: String?) {
                getdata(msg!!)
            }

            override fun onComplete() {

            }
        })
    }


    /**
     * page is 1-based and count is the page size the server is asked for.
     */
    var page = 1;
    var count = 10;
    fun getdata(data: String) {
        try {
            var jsonObject = JSONObject(data);
            // Only code "10000" counts as success; any other code goes to failed, which ends the
            // refresh or load-more.
            if (jsonObject.optString("code").equals("10000")) {
                var total = jsonObject.optInt("total");
                if (page == 1) {
                    refreshLayout.finishRefresh();
                    // Each new first page turns load-more back on, because an earlier page may
                    // have turned it off on reaching the end.
                    refreshLayout.setEnableLoadMore(true);
                } else {
                    refreshLayout.finishLoadMore();
                }
                var gson = Gson();
                var optJSONObject = jsonObject.optJSONObject("data");
                var banner = optJSONObject.optJSONArray("banner");
                Articlebean = gson.fromJson(optJSONObject.optString("article"), Article::class.java)
                var reading = optJSONObject.optJSONArray("reading");
                // Readings are appended in server order; an empty array adds nothing.
                for (i in 0..reading.length() - 1) {
                    var readingBean = gson.fromJson(reading.optString(i), Reading::class.java);
                    mlist.add(readingBean);
                }
                // With total 25 and count 10, mlist holds 25 after page 3, so load-more is turned
                // off there.
                if (total <= mlist.size) {
                    refreshLayout.setEnableLoadMore(false);
                }
                // The list adapter is told to redraw 100 ms later through the handler, after mlist
                // has been filled.
                handler.postDelayed(object : Runnable {
                    override fun run() {
                        hometjadapter.notifyDataSetChanged();
                    };
                }, 100)

                // Banners are read only on page 1; the banner array of later pages is ignored.
                if (page == 1) {
                    //设置轮播
                    for (j in 0..banner.length() - 1) {
                        var bannerBean = gson.fromJson(banner.optString(j), Banner::class.java)
                        imglist.add(bannerBean);
                    }

                    // Sent after Articlebean is set, because message 0 writes its title and
                    // content before building the pager.
                    handler.sendEmptyMessage(0);
                }
            } else {
                failed()
            }

        } catch (e: Exception) {
            Log.e("aaaaaa", e.toString() + "aaaaaaaa");
            failed()
        }
    }

    // A failed page still ends its refresh or load-more; a failed later page is asked for again by
    // the next load-more.
    private fun failed() {
        if (page == 1) {
            refreshLayout.finishRefresh()
        } else {
            refreshLayout.finishLoadMore()
            page -= 1
        }
    }

    /**
     * Posts an empty map; success, failure and error all become message 1, so getHuanData always
     * parses the text on the handler's thread.
     */
    fun HuanyiHuan() {
        var postUrl = "https://app.example/index.php/Uapi/index/index/do/Homepage.changeonce"
        var postmap = HashMap<String, String>()
        OkHttp3Util.getInstance().doPost(postUrl, postmap, object : BaseCallback<String> {
            override fun onSuccess(data: String?) {
                var message = Message();
                message.what = 1;
                message.obj = data;
                handler.sendMessage(message);
            }

            override fun onFailure(msg: String?) {
                var message = Message();
                message.what = 1;
                message.obj = msg;
                handler.sendMessage(message);
            }

            override fun onError(msg: String?) {
                var message = Message();
                message.what = 1;
                message.obj = msg;
                handler.sendMessage(message);
            }

            override fun onComplete() {

            }

        })
    }

    /**
     * Only the first element of data replaces the article title and content; an empty array,
     * another code or text that is not JSON leaves the text as it was.
     */
    fun getHuanData(data: String) {
        try {
            var jsonobject = JSONObject(data);
            if (jsonobject.optString("code").equals("10000")) {
                var jsondata = jsonobject.optJSONArray("data");
                if (jsondata.length() > 0) {
                    var data = jsondata.optJSONObject(0);
                    home_tj_tv_article_title.setText(data.optString("title"));
                    home_tj_tv_article_content.setText(data.optString("content"))
                }
            }
        } catch (e: Exception) {

        }
    }


    /**
     * One dot per real banner; buttons[i] lights for pager position i + 1.
     */
    private val buttons = ArrayList<RadioButton>()
    /**
     * Pager pages, including the two wrap copies added by initpager.
     */
    var photoslist = ArrayList<View>()
    /**
     * Banners from the last page-1 reply, in server order.
     */
    var imglist = ArrayList<Banner>()
    /**
     * Readings from every page loaded since the last reset.
     */
    var mlist = ArrayList<Reading>()
    lateinit var pagetAdapter: HomePhotosAdapter;
    private var handler: Handler
    /**
     * Sends the first request and sets the pager's page listener, which keeps the loop and the
     * dots in step.
     */
    override fun initData() {

        /**
         * 初始化数据
         */
        setData();
        /**
         * 初始化监听
         */
        home_item_pager.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // With 3 banners there are 5 pages: landing on position 0 jumps to 3, the last real
            // banner, and landing on 4 jumps to 1; position 2 lights buttons[1]. Nothing happens
            // before any dots exist.
            override fun onPageSelected(position: Int) {
                if (buttons.size > 0) {
                    if (position == 0) {
                        home_item_pager.setCurrentItem(
                            photoslist.size - 2, false
                        )
                    } else if (position == photoslist.size - 1) {
                        home_item_pager.setCurrentItem(1, false)
                    }
                    // The wrap pages light no dot; the jump they cause reports its real position
                    // through this method again, and that call lights the dot.
                    if (position == 0 || position == photoslist.size - 1) {

                    } else {
                        buttons.get(position - 1).isChecked = true
                    }
                }
            }

            override
            fun onPageScrollStateChanged(state: Int) {

            }
        })

    }

    /**
     * The pager position the timer last moved to, kept in the range 1 to imglist.size.
     */
    var pagercurrent = 0;
    private fun initpager() {
        // Pages are rebuilt from imglist each time; buttons is cleared by the callers that reset
        // imglist.
        photoslist.clear()
        for (i in 0..imglist.size - 1) {//循环添加按钮
            addRadioButton()
            photoslist.add(getBannerView(i))
        }
        // One extra page goes at each end, so with 3 banners photoslist holds 5 views and the real
        // banners sit at positions 1 to 3; each dot maps to position minus 1. The front page copies
        // the last banner and the end page the first, the pages onPageSelected jumps to. No
        // banners, no pages.
        if (imglist.size > 0) {
            photoslist.add(getBannerView(0))
            photoslist.add(0, getBannerView(imglist.size - 1))
        }
        pagetAdapter.notifyDataSetChanged();
        //开始轮播
        pagercurrent = 1;
        // Positions the pager on the first real banner only when there are pages.
        if (photoslist.size > 0) {
            home_item_pager.setCurrentItem(pagercurrent)
        }
        // Starts the 3000 ms timer, whether or not any banners exist.
        handler.postDelayed(runnable, 3000);

    }

    /**
     * Each dot is a 4 dp square with 4 dp side margins; with the button drawable removed, only the
     * background drawable shows the checked state.
     */
    private fun addRadioButton() {
        val button = RadioButton(context)
        val dimen = DensityUtil.dip2px(
            context,
            4f
        )
        val layoutParams = RadioGroup.LayoutParams(dimen, dimen)
        layoutParams.setMargins(dimen, 0, dimen, 0)
        button.layoutParams = layoutParams
        button.buttonDrawable = null;
        button.setBackgroundResource(R.drawable.radio_home_tj_item)
        buttons.add(button)
        home_item_radiogroup.addView(button)
    }

    /**
     * Inflates a new view on each call, so a wrap copy is a separate view from the real page it
     * shows; the image is loaded from picturepath into item_img.
     */
    private fun getBannerView(i: Int): View {
        var bannerBean: Banner = imglist.get(i)
        var view = LayoutInflater.from(context).inflate(R.layout.layout_home_banner, null);
        var item_img = view.findViewById<View>(R.id.item_img) as ImageView;
        ImageLoader.getInstance().displayImage(bannerBean.picturepath, item_img)
        return view;

    }

    var runnable: Runnable;

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops the banner timer with the pages it turns; initData posts it again for a new view.
        handler.removeCallbacksAndMessages(null)
    }


    /**
     * Builds the handler and the banner timer once, when the fragment is constructed.
     */
    init {
        cityBean.city = citystr
        handler = object : Handler() {
            override fun handleMessage(msg: Message?) {
                super.handleMessage(msg)
                when (msg?.what) {
                    0 -> {
                        home_tj_tv_article_title.setText(Articlebean.title)
                        home_tj_tv_article_content.setText(Articlebean.content)
                        initpager()
                    }
                    1 -> {
                        // Message 1 carries the change-one reply text as its obj.
                        var obj = msg!!.obj as String;
                        getHuanData(obj);
                    }
                    else -> {
                        var data = msg?.data;
                    }
                }
            }
        };
        // Auto-advance cycles pagercurrent through the real banners, 1 to imglist.size and back to
        // 1, every 3000 ms.
        runnable = object : Runnable {
            override fun run() {
                // Removing itself first drops any second pending post left by an earlier
                // initpager, so only one timer chain continues.
                handler.removeCallbacks(this);
                // With 3 banners, pagercurrent goes 1, 2, 3, then back to 1; the wrap pages at 0
                // and 4 are never timer targets.
                if (pagercurrent < imglist.size) {
                    pagercurrent++;
                } else {
                    pagercurrent = 1;
                }
                home_item_pager.setCurrentItem(pagercurrent)
                handler.postDelayed(this, 3000);
            }
        };
    }
}
