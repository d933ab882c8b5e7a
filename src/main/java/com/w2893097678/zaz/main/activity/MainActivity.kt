/*
 * Hosts five embedded activities as the pages of a ViewPager, starting each through a
 * LocalActivityManager and using its window's decor view as the page, and passes its own lifecycle
 * on to them. The bottom tab layouts route through onClick, which highlights a tab with
 * setOnclick, switches the page and, for the message and personal tabs, refreshes that page
 * through MainService accessors. The init order matters: the manager must exist before addView
 * starts the pages, and viewlist must be filled before InitPager wraps it in the adapter. The
 * screen also shows an unread-count badge driven by count and the handler, and starts downloads
 * through a bound DownloadService.
 */
package com.w2893097678.zaz.main.activity

import android.Manifest
import android.app.LocalActivityManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Message
import android.support.v4.view.ViewPager
import android.view.KeyEvent
import android.view.View
import android.widget.Toast

import com.w2893097678.zaz.R
import com.w2893097678.zaz.adapter.MyViewPageAdapter
import com.w2893097678.zaz.base.BaseActivity
import com.w2893097678.zaz.log.Logger
import com.w2893097678.zaz.main.activity.bidu.FindActivity
import com.w2893097678.zaz.main.activity.user.UserActivity3
import com.w2893097678.zaz.main.dialog.DownloadDialog
import com.w2893097678.zaz.main.service.MainService
import com.w2893097678.zaz.upgrade.DownloadService

import kotlinx.android.synthetic.main.activity_main.*

import kr.co.namee.permissiongen.PermissionGen

class MainActivity : BaseActivity(), View.OnClickListener {
    /**
     * Insertion order in addView fixes the page indices 0 to 4 that setOnclick, onClick, showItem
     * and initIntent assume.
     */
    var viewlist: ArrayList<View> = ArrayList()
    lateinit var viewPageAdapter: MyViewPageAdapter
    /**
     * Assigned in init; the lifecycle overrides below read it, so they rely on init having run
     * first.
     */
    lateinit var manager: LocalActivityManager
    private var pageChangeListener: ViewPager.OnPageChangeListener? = null
    /**
     * Time in milliseconds of the last back press that showed the toast; starting at 0 makes the
     * first press always fall outside the 2000 ms window.
     */
    private var back_time: Long = 0
    override fun setMyContentView() {
        setContentView(R.layout.activity_main)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    // The hosted pages follow this screen's lifecycle, as in an ActivityGroup.
    override fun onResume() {
        super.onResume()
        manager.dispatchResume()
    }

    override fun onPause() {
        super.onPause()
        // isFinishing is forwarded so the hosted activities learn whether the container itself is
        // going away.
        manager.dispatchPause(isFinishing)
    }

    override fun onStop() {
        super.onStop()
        manager.dispatchStop()
    }

    override fun onDestroy() {
        super.onDestroy()
        manager.dispatchDestroy(isFinishing)
    }

    override fun init(savedInstanceState: Bundle?) {
        super.init(savedInstanceState)
        MainService.setMainActivity(this)
        //6.0以上动态获取前台权限
        if (Build.VERSION.SDK_INT >= 23) {
            permissiongen();
        }
        // The second argument is single mode, which keeps at most one hosted activity resumed at a
        // time.
        manager = LocalActivityManager(this, true)
        // Must come before addView calls startActivity, so the manager is in the created state
        // when the pages are launched.
        manager.dispatchCreate(savedInstanceState)
        setinitClick()
        addView()
        InitPager()
        initIntent()
        downloadDialog = DownloadDialog(this)
    }

    private fun InitPager() {
        pageChangeListener = object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                setOnclick(position)
            }
        }
        viewPageAdapter = MyViewPageAdapter(viewlist)
        viewpage.setScrollble(false)
        viewpage.setAdapter(viewPageAdapter)
        viewpage.setOnPageChangeListener(pageChangeListener)
        // The tab is highlighted explicitly because ViewPager reports no onPageSelected when the
        // requested item is already current, and a fresh pager already sits on item 0.
        setOnclick(0)
        // Only the home page is set up at startup; the message and personal pages are refreshed
        // when their tab is chosen.
        MainService.getHomeActivity2().initView()
        viewpage.setCurrentItem(0)

    }


    private var page: Int = 0
    private fun initIntent() {
        try {
            // With no "page" extra, getStringExtra gives null and Integer.valueOf throws
            // NumberFormatException, a RuntimeException caught below, so the home tab stays
            // selected; for "3" the message tab is highlighted, shown and refreshed.
            val extra = intent.getStringExtra("page")
            page = Integer.valueOf(extra)
            setOnclick(page)
            viewpage.setCurrentItem(page)
            // Page 2 needs no extra refresh; only pages 3 and 4 reload their content.
            if (page == 2) {

            } else if (page == 3) {
                MainService.getMessageActivity().initData()
            } else if (page == 4) {
                MainService.getPersonalActivity().initView()
            }
        } catch (e: RuntimeException) {
        }

    }

    fun setinitClick() {
        lay_home_page.setOnClickListener(this)
        lay_tool.setOnClickListener(this)
        lay_bidu_page.setOnClickListener(this)
        lay_message_page.setOnClickListener(this)
        lay_personal_page.setOnClickListener(this)
    }

    fun addView() {
        if (viewlist == null) {
            viewlist = ArrayList()
        }
        // One Intent is reused: each setClass and putExtra overwrites the previous values before
        // the next startActivity, so the "id" extras 1 to 5 map to page indices 0 to 4.
        var intent: Intent = Intent()
        intent.setClass(this, HomeActivity2::class.java)
        intent.putExtra("id", 1)
        viewlist.add(getView("HomeActivity", intent))

        intent.setClass(this, ToolActivity2::class.java)
        intent.putExtra("id", 2)
        viewlist.add(getView("ToolActivity", intent))

        intent.setClass(this, FindActivity::class.java)
        intent.putExtra("id", 3)
        viewlist.add(getView("BiDuActivity", intent))

        intent.setClass(this, MessageActivity::class.java)
        intent.putExtra("id", 4)
        viewlist.add(getView("MessageActivity", intent))

        intent.setClass(this, UserActivity3::class.java)
        intent.putExtra("id", 5)
        viewlist.add(getView("PersonalActivity", intent))


    }

    private fun getView(id: String, intent: Intent): View {

        // The string id is the key under which the manager tracks the hosted activity; its
        // window's decor view becomes the page.
        return this.manager.startActivity(id, intent).decorView
    }

    /**
     * All five tabs are first reset to the normal colour, then only the one at position gets the
     * pressed look; for position 3 only the message icon and label end up pressed, and a value
     * outside 0 to 4 leaves every tab normal.
     */
    fun setOnclick(position: Int) {
        icon_home_page.setTextColor(getContext().resources.getColor(R.color.main_color_normal))
        tv_home_page.setTextColor(getContext().resources.getColor(R.color.main_color_normal))
        icon_tool.setImageResource(R.mipmap.tool)
        tv_tool.setTextColor(getContext().resources.getColor(R.color.main_color_normal))
        icon_bidu_page.setTextColor(getContext().resources.getColor(R.color.main_color_normal))
        tv_bidu_page.setTextColor(getContext().resources.getColor(R.color.main_color_normal))
        icon_message_page.setTextColor(getContext().resources.getColor(R.color.main_color_normal))
        tv_message_page.setTextColor(getContext().resources.getColor(R.color.main_color_normal))
        icon_personal_page.setTextColor(getContext().resources.getColor(R.color.main_color_normal))
        tv_personal_page.setTextColor(getContext().resources.getColor(R.color.main_color_normal))
        when (position) {
            0 -> {
                icon_home_page.setTextColor(getContext().resources.getColor(R.color.main_color_press))
                tv_home_page.setTextColor(getContext().resources.getColor(R.color.main_color_press))
            }
        //特殊对待
            1 -> {
                // The tool tab's icon is an image, so it is switched by swapping the drawable
                // rather than by text colour.
                icon_tool.setImageResource(R.mipmap.tool_x)
                tv_tool.setTextColor(getContext().resources.getColor(R.color.main_color_press))
            }

            2 -> {
                icon_bidu_page.setTextColor(getContext().resources.getColor(R.color.main_color_press))
                tv_bidu_page.setTextColor(getContext().resources.getColor(R.color.main_color_press))
            }
            3 -> {
                icon_message_page.setTextColor(getContext().resources.getColor(R.color.main_color_press))
                tv_message_page.setTextColor(getContext().resources.getColor(R.color.main_color_press))
            }
            4 -> {
                icon_personal_page.setTextColor(getContext().resources.getColor(R.color.main_color_press))
                tv_personal_page.setTextColor(getContext().resources.getColor(R.color.main_color_press))
            }
        }
    }

    /**
     * setOnclick is called directly besides the page listener because tapping the tab of the page
     * already shown fires no onPageSelected.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.lay_home_page -> {
                setOnclick(0)
                viewpage.setCurrentItem(0)
            }
            R.id.lay_tool -> {
                setOnclick(1)
                viewpage.setCurrentItem(1)
            }
            R.id.lay_bidu_page -> {
                setOnclick(2)
                viewpage.setCurrentItem(2)
            }
            R.id.lay_message_page -> {
                setOnclick(3)
                viewpage.setCurrentItem(3)
                MainService.getMessageActivity().initData()
            }
            R.id.lay_personal_page -> {
                setOnclick(4)
                viewpage.setCurrentItem(4)
                MainService.getPersonalActivity().initView()
            }
        }
    }


    /**
     * Lets other code switch tabs with the same refresh rules as initIntent, but without its
     * exception guard, so it expects a position from 0 to 4.
     */
    fun showItem(position: Int) {
        setOnclick(position)
        viewpage.setCurrentItem(position)
        if (position == 2) {

        } else if (position == 3) {
            MainService.getMessageActivity().initData()
        } else if (position == 4) {
            MainService.getPersonalActivity().initView()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Logger.e(" requestCode " + requestCode + "  resultCode " + resultCode)

    }

    /**
     * 请求权限
     */
    private fun permissiongen() {
        // Asks for fine and coarse location under request code 4000; the grant result is delivered
        // through PermissionGen.
        PermissionGen.with(this).addRequestCode(4000)
                .permissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION).request()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            val curr_time: Long = System.currentTimeMillis()
            // Two presses within 2000 ms close the screen: a press at 10000 ms shows the toast,
            // one at 11500 ms (gap 1500) finishes, while one at 13000 ms (gap 3000) shows the
            // toast again and restarts the window.
            if (curr_time - back_time > 2000) {
                back_time = curr_time
                Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show()
            } else {
                finish()
            }
        }
        // Returns false for every key, the back key included.
        return false
    }

    var count: Int = 0
        set(value) {
            field = value
            // The badge is not touched here; the setter only posts message 1001, and the handler
            // then redraws from the current count.
            handler.sendEmptyMessage(1001)
        }


    private var downloadBinder: DownloadService.DownloadBinder? = null
    var downloadDialog: DownloadDialog? = null
        private set
    private var path: String? = null
    private var serviceConnection: ServiceConnection? = null
    /**
     * The no-argument Handler binds to the looper of the thread building the activity, so
     * handleMessage runs there.
     */
    private val handler = object : Handler() {
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            if (msg?.what == 1001) {
                // A positive count shows its number on the badge; zero or a negative value hides
                // it.
                if (count > 0) {
                    tv_count_message.visibility = View.VISIBLE
                    tv_count_message.text = "" + count
                } else {
                    tv_count_message.visibility = View.GONE
                }

            }
        }
    }


    /**
     * Each call makes a new ServiceConnection, replacing the stored one, then starts and binds
     * DownloadService; the binder arrives asynchronously in onServiceConnected.
     */
    fun down(url: String?) {
        serviceConnection = (object : ServiceConnection {
            override fun onServiceDisconnected(componentName: ComponentName) {

            }

            override fun onServiceConnected(componentName: ComponentName, iBinder: IBinder) {
                // The IBinder from the service is cast to its DownloadBinder, which gives access
                // to startDownload.
                downloadBinder = iBinder as DownloadService.DownloadBinder
                Logger.e(" componentName " + componentName)
            }

        })
        val intent = Intent(this, DownloadService::class.java)
        // Starting the service as well as binding it keeps it running after the activity unbinds.
        startService(intent)
        bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)
        // After 1000 ms the download starts only if the binder has arrived by then; otherwise just
        // a log line is written and this url is not downloaded.
        Handler().postDelayed((object : Runnable {
            override fun run() {
                if (downloadBinder != null) {
                    downloadBinder!!.startDownload(url)
                } else {
                    Logger.e("123")
                }
            }
        }), 1000)
    }
}
