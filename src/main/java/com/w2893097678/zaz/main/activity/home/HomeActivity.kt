/*
 * Shows the home screen: it first finds the device's city with the Baidu location client, then
 * builds two fragment pages in a ViewPager and wires up the tab, search and location controls.
 * init calls getlocation, which starts the LocationClient. MyLocationListener sends the city as a
 * what=0 message to mHandler, which looks up cityid in the app's city map and then calls setView
 * to build the pages and click listeners. setonclck keeps the tab highlight in step with the page
 * and uses the onerefresh, tworefresh and twoload flags to decide when a page gets Refreshtj with
 * the selected province, city and area. The area picker stores the choice, refreshes the visible
 * page after 100 ms and marks the other page for a refresh when it is next shown.
 */
package com.w2893097678.zaz.main.activity.home

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentTransaction
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption
import com.w2893097678.zaz.MyAppLication
import com.w2893097678.zaz.R
import com.w2893097678.zaz.adapter.HomeAdapter
import com.w2893097678.zaz.base.view.BaseStateView
import com.w2893097678.zaz.main.activity.BaseFragmentActivity
import com.w2893097678.zaz.main.activity.home.tj.FaTiaoActivity
import com.w2893097678.zaz.main.fragment.BaseFragment
import com.w2893097678.zaz.main.fragment.HomeFragment_gj
import com.w2893097678.zaz.main.fragment.HomeFragment_tj
import com.w2893097678.zaz.main.service.MainService
import com.w2893097678.zaz.utils.areachoese.AreaChoessUtil
import com.w2893097678.zaz.utils.areachoese.HomePageBean

import kr.co.namee.permissiongen.PermissionGen

class HomeActivity : BaseFragmentActivity(), View.OnClickListener, BaseStateView {
    override fun setData(state: Int) {
        val params = HashMap<String, Any>()
    }

    override fun getData(data: String?, state: Int) {

    }

    /**
     * Starts a transaction on the receiver manager, applies the block to it, then commits it.
     */
    inline fun FragmentManager.inTransaction(func: FragmentTransaction.() -> Unit) {
        val fragmentTransaction = beginTransaction()
        fragmentTransaction.func()
        fragmentTransaction.commit()
    }

    override fun setMyContentView() {
        setContentView(R.layout.activity_home)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }


    /**
     * Registers this activity with MainService, then only starts the location lookup; the rest of
     * the UI setup waits for the location result in mHandler.
     */
    override fun init(savedInstanceState: Bundle?) {
        super.init(savedInstanceState)
        MainService.setHomeActivity(this)

        initView()
    }

    fun initOnclick() {
        findViewById<LinearLayout>(R.id.tj_lay).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.gj_lay).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.lacation_lay).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.search_lay).setOnClickListener(this)
    }

    fun initView() {
        getlocation()

    }

    /**
     * Runs from mHandler once a location arrives, so the pages and click listeners exist only
     * after that. The label is set only when the located city was found in the city map, which
     * makes cityid non-empty.
     */
    fun setView() {
        if (!cityid.equals(""))
            findViewById<TextView>(R.id.lacation_lay_tv).text = this@HomeActivity.cityStr
        initFragment()
        initOnclick()
    }


    @SuppressLint("MissingPermission")
    lateinit var mLocationClient: LocationClient
    lateinit var myListener: MyLocationListener
    /**
     * onerefresh and tworefresh mark that page 0 or page 1 has an area change that has not yet
     * been pushed to it.
     */
    var onerefresh: Boolean = false
    /**
     * Index of the page currently shown, 0 or 1; the area picker uses it to choose which page to
     * refresh at once.
     */
    var pagecheck: Int = 0
    var tworefresh: Boolean = false
    /**
     * Stays empty unless the located city is a key in the app's city map; it is passed to the
     * first fragment.
     */
    var cityid = ""
    var cityStr = ""
    /**
     * True until page 1 has had its first load, which happens only when that page is first
     * selected.
     */
    var twoload = true

    /**
     * Index 0 holds HomeFragment_tj and index 1 holds HomeFragment_gj; setonclck and the area
     * picker depend on this order.
     */
    var mlist: MutableList<BaseFragment> = arrayListOf()
    fun initFragment() {
        val htj_f: BaseFragment = HomeFragment_tj(cityid)

        val htg_f: BaseFragment = HomeFragment_gj()


        mlist.add(htj_f)
        mlist.add(htg_f)
        findViewById<ViewPager>(R.id.home_viewpager).adapter = HomeAdapter(supportFragmentManager, mlist)
        findViewById<ViewPager>(R.id.home_viewpager).addOnPageChangeListener(object : ViewPager.OnAdapterChangeListener, ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onAdapterChanged(viewPager: ViewPager, oldAdapter: PagerAdapter?, newAdapter: PagerAdapter?) {


            }

            // Sends swipes through setonclck so that swipes and tab clicks update the same state.
            override fun onPageSelected(position: Int) {
                if (position == 0) {
                    setonclck(0)
                } else if (position == 1) {
                    setonclck(1)
                }
            }

        })

    }


    /**
     * Example: the user picks an area while on page 0, so page 0 is refreshed and tworefresh stays
     * true. On the next switch to page 1, the tworefresh branch refreshes it and clears twoload,
     * so the twoload branch does not refresh it again. If no area has been picked, the first visit
     * to page 1 refreshes it with the empty initial strings.
     */
    fun setonclck(position: Int) {

        pagecheck = position
        if (position == 0) {
            if (onerefresh) {

                val homeBean = HomePageBean()
                homeBean.pro = myprovince
                homeBean.city = mycity
                homeBean.area = myarea
                onerefresh = false
                mlist.get(0).Refreshtj(homeBean)

            }

            findViewById<TextView>(R.id.tj_lay_tv).setTextColor(context.resources.getColor(R.color.main_color_press))
            findViewById<View>(R.id.tj_lay_view).visibility = View.VISIBLE
            findViewById<TextView>(R.id.gj_lay_tv).setTextColor(context.resources.getColor(R.color.main_color_normal))
            findViewById<View>(R.id.gj_lay_view).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.tj_lay_tv).setTextColor(context.resources.getColor(R.color.main_color_normal))
            findViewById<View>(R.id.tj_lay_view).visibility = View.GONE
            findViewById<TextView>(R.id.gj_lay_tv).setTextColor(context.resources.getColor(R.color.main_color_press))
            findViewById<View>(R.id.gj_lay_view).visibility = View.VISIBLE
            if (tworefresh) {

                val homeBean = HomePageBean()
                homeBean.pro = myprovince
                homeBean.city = mycity
                homeBean.area = myarea
                tworefresh = false
                mlist.get(1).Refreshtj(homeBean)
                // Clearing twoload here stops the block below from refreshing page 1 a second
                // time.
                twoload = false
            }
            if (twoload) {
                val homeBean = HomePageBean()
                homeBean.pro = myprovince
                homeBean.city = mycity
                homeBean.area = myarea
                mlist.get(1).Refreshtj(homeBean)

                twoload = false
            }

        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tj_lay -> {
                // Setting currentItem fires onPageSelected when the page actually changes, so
                // setonclck can run twice. The first run clears the flags, so the second run only
                // repaints the tabs.
                findViewById<ViewPager>(R.id.home_viewpager).currentItem = 0
                setonclck(0)
            }
            R.id.gj_lay -> {
                findViewById<ViewPager>(R.id.home_viewpager).currentItem = 1
                setonclck(1)
            }
            R.id.search_lay -> {
                val intent = Intent(context, FaTiaoActivity::class.java)
                startActivity(intent)

            }
            R.id.lacation_lay -> {
                val areaChoessUtil = AreaChoessUtil(this)
                areaChoessUtil.setPick(object : AreaChoessUtil.ChoessPick {
                    override fun getData(zydqStr1: String?, province: String?, city: String?, area: String?) {
                        // The !! operators throw if the picker passes null for any of the values.
                        myzydqStr = zydqStr1!!
                        myprovince = province!!
                        mycity = city!!
                        myarea = area!!
                        val homeBean = HomePageBean()
                        homeBean.pro = province
                        homeBean.city = city
                        homeBean.area = area
                        Log.e("aaaaaaa", "myzydqStr--" + myzydqStr + "--myprovince--" + myprovince + "--mycity--" + mycity + "--myarea--" + myarea)
                        // After 100 ms both flags are set, then the flag for the visible page is
                        // cleared and that page is refreshed directly. The hidden page keeps its
                        // flag and is refreshed by setonclck when it is next selected.
                        mHandler.postDelayed({
                            onerefresh = true
                            tworefresh = true
                            if (pagecheck == 0) {
                                onerefresh = false
                                mlist[0].Refreshtj(homeBean)

                            } else if (pagecheck == 1) {
                                tworefresh = false
                                mlist[1].Refreshtj(homeBean)

                            }

                            // Shows the part after the first dash, so "A-B-C" shows "B"; text
                            // without a dash is shown whole.
                            val parts = zydqStr1.split("-")
                            if (parts.size > 1){
                                findViewById<TextView>(R.id.lacation_lay_tv).text = parts[1]
                            }
                            else
                                findViewById<TextView>(R.id.lacation_lay_tv).text = zydqStr1

                        }, 100)
                    }
                })
                areaChoessUtil.showPickerView()

            }

        }
    }

    /**
     * The area last chosen in the picker, empty until then; setonclck builds its refresh requests
     * from these values.
     */
    internal var myprovince = ""
    internal var mycity = ""
    internal var myarea = ""
    var myzydqStr = ""

    /**
     * Requests fine and coarse location permission under request code 4000.
     */
    private fun permissiongen() {
        PermissionGen.with(this).addRequestCode(4000).permissions(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
        ).request()
    }

    class MyLocationListener(var mHandler: Handler) : BDAbstractLocationListener() {
        /**
         * Stores the province in the application, then sends the city to the handler as message
         * what=0. The city can be null if the location has no address.
         */
        override fun onReceiveLocation(location: BDLocation?) {//获取地理位置
            var addr = location?.addrStr    //获取详细地址信息
            var country = location?.country    //获取国家
            var province = location?.province    //获取省份
            var city = location?.city    //获取城市
            var district = location?.district    //获取区县
            var street = location?.street    //获取街道信息
            MyAppLication.setProID(province)
            var msg = Message()
            msg.what = 0
            msg.obj = city
            mHandler.sendMessage(msg)
        }
    }

    fun getlocation() {

        // The listener gets this activity's mHandler, so location results are handled in
        // handleMessage.
        myListener = MyLocationListener(mHandler)

        //声明LocationClient类
        mLocationClient = LocationClient(getApplicationContext())
        //注册监听函数

        mLocationClient.registerLocationListener(myListener)
        val option = LocationClientOption()
        // Asking for the address is what fills in the province and city fields read by the
        // listener.
        option.setIsNeedAddress(true)

        mLocationClient.setLocOption(option)

        // 开启定位
        mLocationClient.start()
    }

    /**
     * Being a property initializer, this runs when the activity is constructed, so the handler
     * already exists when getlocation passes it to the listener.
     */
    var mHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            when (msg?.what) {
                0 -> {
                    // If obj is not a String, for example a null city, the cast throws and the
                    // exception is swallowed. cityStr then keeps its previous value, and setView
                    // still runs.
                    try {
                        cityStr = msg.obj as String
                        MyAppLication.getInstance().getCityMap().get(cityStr)?.let {
                            cityid = it
                        }
                    } catch (e: RuntimeException) {
                    }

                    setView()

                }

            }
        }
    }


}
