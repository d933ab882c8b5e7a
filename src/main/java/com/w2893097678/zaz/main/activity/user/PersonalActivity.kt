/*
 * Shows a personal-centre screen: a fixed menu of twelve rows, plus a header with nickname and
 * avatar that is refreshed from a member endpoint when the user is logged in. init runs initView,
 * which builds the rows once in getDataView, attaches PersonalAdapter and then calls loginState;
 * loginState either requests profile data or resets the header and rows to the logged-out state.
 * Profile responses are written to SharedUtils preferences, and the handler reads them back on
 * message 1001 to patch rows 0 to 2 and the header, so those preferences are the state shared
 * between the network callbacks and the UI. Row 7 checks for another installed package and either
 * offers to launch it or fetches a download path and hands it to DownloadService through a bound
 * binder. Login screens are started for result, and a LOGIN_CODE result reruns loginState.
 */
package com.w2893097678.zaz.main.activity.user

import android.app.Activity
import android.app.AlertDialog
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Message
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.makeramen.roundedimageview.RoundedImageView
import com.squareup.picasso.Picasso
import com.w2893097678.zaz.R
import com.w2893097678.zaz.adapter.PersonalAdapter
import com.w2893097678.zaz.base.BaseActivity
import com.w2893097678.zaz.http.Code
import com.w2893097678.zaz.http.HttpClient
import com.w2893097678.zaz.http.HttpData
import com.w2893097678.zaz.http.RequestParameters
import com.w2893097678.zaz.log.Logger
import com.w2893097678.zaz.log.ResultCode
import com.w2893097678.zaz.main.activity.LoginActivity
import com.w2893097678.zaz.main.activity.home.yuanZhu.YZOrderActivity
import com.w2893097678.zaz.main.login.Login
import com.w2893097678.zaz.upgrade.DownloadService
import com.w2893097678.zaz.utils.NavigationSetUtil
import com.w2893097678.zaz.utils.SharedUtils
import com.w2893097678.zaz.view.ListViewForScrollView

import java.util.ArrayList
import java.util.HashMap

import kr.co.namee.permissiongen.PermissionGen

import org.greenrobot.eventbus.EventBus
import org.json.JSONException
import org.json.JSONObject

/**
 * Implements View.OnClickListener itself so that initView can register this activity as the header
 * row's listener.
 */
class PersonalActivity : BaseActivity(), View.OnClickListener {

    /**
     * Set on the first initView call so the rows are built and the adapter attached only once; the
     * loginState call after that block still runs on every call.
     */
    var isload = false
    /**
     * lateinit: assigned in initView before loginState or the handler call notifyDataSetChanged;
     * touching it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var adapter: PersonalAdapter
    /**
     * Backing rows for the adapter; each map holds name, content and icon keys. Indices are
     * positional: rows 0 to 2 are patched with VIP state, wallet and coin, and list clicks map
     * positions to screens in the same order that getDataView adds the rows.
     */
    var mlist: ArrayList<Map<String, String>> = ArrayList()

    //设置contentview
    override fun setMyContentView() {
        setContentView(R.layout.activity_personal)
    }

    /**
     * Time in milliseconds of the last back press that showed the exit toast; it starts at 0, so
     * the first press always shows the toast.
     */
    private var mExitTime: Long = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun init(bundle: Bundle?) {
        super.init(bundle)
        // Pan mode moves the window content instead of resizing it when a soft keyboard opens.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        NavigationSetUtil.setStatusBarMode(this, true)

        initView()
    }

    /**
     * Member profile endpoint shared by both httpPersonal overloads.
     */
    private val PERSONAL_URL = "https://api.service.example/public/index.php/uapi/v4/member/index"

    fun initView() {

        if (!isload) {
            isload = true
            // The rows must exist before the adapter is built, because the adapter is given mlist
            // itself and the later index lookups assume at least three entries.
            getDataView()

            adapter = PersonalAdapter(mlist, this)

            val listview: ListViewForScrollView = findViewById(R.id.personal_list)
            listview.adapter = adapter

            val lv: ListViewForScrollView = findViewById(R.id.personal_list)
            // Logged-in users are routed by row position, 0 through 11, in the order getDataView
            // adds the rows, so adding or reordering rows means changing these branches too.
            // Anyone not logged in gets LoginActivity for result with request code 1000, and
            // onActivityResult handles what comes back.
            lv.setOnItemClickListener { parent, view, position, id ->
                if (SharedUtils.getStringPrefs(getContext(), "login", "").equals("login")) {
                    if (position == 0) {
                        val itent = Intent(getContext(), VipRuleActivity::class.java)
                        startActivity(itent)
                    } else if (position == 1) {
                        val intent = Intent(getContext(), MyYueActivity::class.java)
                        startActivity(intent)
                    } else if (position == 2) {
                        val itent = Intent(getContext(), FabiRuleActivity::class.java)
                        startActivity(itent)
                    } else if (position == 3) {
                        val itent = Intent(getContext(), ActivateActivity::class.java)
                        startActivity(itent)
                    } else if (position == 4) {
                        val itent = Intent(getContext(), OrderActivity2::class.java)
                        startActivity(itent)
                    } else if (position == 5) {
                        val itent = Intent(getContext(), YZOrderActivity::class.java)//援助订单
                        startActivity(itent)
                    } else if (position == 6) {
                        val itent = Intent(getContext(), MyCollectionActivity::class.java)
                        startActivity(itent)

                    } else if (position == 7) {
                        // Row 7 opens no screen of its own; it checks for another app and offers
                        // to launch it or to download it.
                        openLsdApp()
                    } else if (position == 8) {
                        val itent = Intent(getContext(), MyLawyerActivity::class.java)
                        startActivity(itent)
                    } else if (position == 9) {
                        val itent = Intent(getContext(), OpinionActivity::class.java)
                        startActivity(itent)
                    } else if (position == 10) {
                        val itent = Intent(getContext(), AnquanActivity::class.java)
                        startActivity(itent)
                    } else if (position == 11) {
                        val itent = Intent(getContext(), AboutActivity::class.java)
                        startActivity(itent)
                    }

                } else {
                    val itent = Intent(getContext(), LoginActivity::class.java)
                    startActivityForResult(itent, 1000)
                }

            }
        }

        // Runs after the adapter exists, so that the header and rows match the stored login state.
        loginState()

        var button: RelativeLayout = findViewById(R.id.rl_login)
        button.setOnClickListener(this)

    }


    /**
     * The header row opens EditActivity when logged in; otherwise it opens LoginActivity for
     * result with the same request code 1000 that the list uses.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.rl_login -> {
                if (SharedUtils.getStringPrefs(this, "login", "").equals("login")) {
                    val eidt = Intent(this, EditActivity::class.java)
                    startActivity(eidt)
                } else {
                    val login = Intent(this, LoginActivity::class.java)
                    startActivityForResult(login, 1000)
                }
            }

        }
    }


    //初始化列表数据
    fun getDataView() {
        if (mlist == null) {
            mlist = ArrayList()
        }

        // Rows are added in a fixed order. Content starts as the inactive VIP label for row 0 and
        // empty for the rest, until the handler fills rows 0 to 2 from preferences.
        val itemmap = HashMap<String, String>()
        itemmap.put("name", "VIP")
        itemmap.put("content", "未激活")
        itemmap.put("icon", getContext().resources.getString(R.string.icon_vip))
        mlist.add(itemmap)

        val itemmap1 = HashMap<String, String>()
        itemmap1.put("name", "我的余额")
        itemmap1.put("content", "")
        itemmap1.put("icon", getContext().resources.getString(R.string.icon_yue))
        mlist.add(itemmap1)

        val itemmap2 = HashMap<String, String>()
        itemmap2.put("name", "我的法币")
        itemmap2.put("content", "")
        itemmap2.put("icon", getContext().resources.getString(R.string.icon_fabi))
        mlist.add(itemmap2)

        val itemmap3 = HashMap<String, String>()
        itemmap3.put("name", "点卡激活")
        itemmap3.put("content", "")
        itemmap3.put("icon", getContext().resources.getString(R.string.icon_dianqiajihuo))
        mlist.add(itemmap3)

        val itemmap4 = HashMap<String, String>()
        itemmap4.put("name", "我的订单")
        itemmap4.put("content", "")
        itemmap4.put("icon", getContext().resources.getString(R.string.icon_dingdan))
        mlist.add(itemmap4)

        val itemmap5 = HashMap<String, String>()
        itemmap5.put("name", "援助订单")
        itemmap5.put("content", "")
        itemmap5.put("icon", getContext().resources.getString(R.string.icon_dingdan))
        mlist.add(itemmap5)

        val itemmap6 = HashMap<String, String>()
        itemmap6.put("name", "我的收藏")
        itemmap6.put("content", "")
        itemmap6.put("icon", getContext().resources.getString(R.string.icon_shoucang))
        mlist.add(itemmap6)

        val itemmap7 = HashMap<String, String>()
        itemmap7.put("name", "律师认证")
        itemmap7.put("content", "")
        itemmap7.put("icon", getContext().resources.getString(R.string.icon_lvshirenzheng))
        mlist.add(itemmap7)

        val itemmap8 = HashMap<String, String>()
        itemmap8.put("name", "我的律师")
        itemmap8.put("content", "")
        itemmap8.put("icon", getContext().resources.getString(R.string.icon_wodelvshi))
        mlist.add(itemmap8)

        val itemmap9 = HashMap<String, String>()
        itemmap9.put("name", "问题反馈")
        itemmap9.put("content", "")
        itemmap9.put("icon", getContext().resources.getString(R.string.icon_fankui))
        mlist.add(itemmap9)

        val itemmap10 = HashMap<String, String>()
        itemmap10.put("name", "安全中心")
        itemmap10.put("content", "")
        itemmap10.put("icon", getContext().resources.getString(R.string.icon_anquan))
        mlist.add(itemmap10)

        val itemmap11 = HashMap<String, String>()
        itemmap11.put("name", "关于我们")
        itemmap11.put("content", "")
        itemmap11.put("icon", getContext().resources.getString(R.string.icon_about))
        mlist.add(itemmap11)
    }

    //***********************************************************************************
    //http请求

    //上传参数
    private fun uploadPersonal(): RequestParameters {
        // A missing uid or token is read back as the default given here and sent in that form.
        val uid = SharedUtils.getStringPrefs(getContext(), "uid", "")
        val token = SharedUtils.getStringPrefs(getContext(), "token", "")
        val parameters = RequestParameters()
        parameters.put("uid", uid)
        parameters.put("token", token)
        return parameters
    }

    private val SUCCESSCODE: Int = 1555  //权限申请请求码

    /**
     * Built with the no-argument Handler while the activity is being constructed, so the HTTP
     * callbacks post message 1001 here instead of touching views themselves. On 1001 it reads
     * nickname, avatar URL, isvip, wallet and coin back from preferences.
     */
    internal var handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == 1001) {
                val tv = findViewById<TextView>(R.id.dl_tv)
                tv.text = SharedUtils.getStringPrefs(getContext(), "nickname", "")
                var image = findViewById<RoundedImageView>(R.id.personal_pic)
                Picasso.with(getContext()).load(SharedUtils.getStringPrefs(getContext(), "headportrait", ""))
                        .placeholder(R.mipmap.icon_lun).into(image)
                try {
                    val isvip = SharedUtils.getStringPrefs(getContext(), "isvip", "")
                    // The casts rely on getDataView having added HashMaps. The RuntimeException
                    // catch covers a failed cast or a list that is too short, and in that case the
                    // rows are not refreshed. For example, isvip "1" gives row 0 the activated
                    // label, and any other value gives the inactive one.
                    val map0 = mlist[0] as HashMap<String, String>
                    if (isvip.equals("1")) {
                        map0.put("content", "已激活")
                    } else {
                        map0.put("content", "未激活")
                    }
                    val map = mlist[1] as HashMap<String, String>
                    // Row 1 shows the wallet after a currency sign and row 2 shows the coin count
                    // with a suffix; for example, wallet 12.5 is displayed as ￥12.5.
                    map.put("content", "￥" + SharedUtils.getStringPrefs(getContext(), "wallet", ""))
                    val map1 = mlist[2] as HashMap<String, String>
                    map1.put("content", SharedUtils.getStringPrefs(getContext(), "coin", "") + " 枚")
                    //刷新适配器
                    adapter.notifyDataSetChanged()
                } catch (e: RuntimeException) {
                }
            }

        }
    }

    /**
     * Talks to HttpClient directly. A result equal to "Error" is ignored, and code 10000 stores
     * the profile fields in preferences and posts 1001. Code 11006 shows a toast and calls
     * Login.logout, and malformed JSON is swallowed. This variant reads the vipdietime key and
     * stores headportrait exactly as returned.
     */
    private fun httpPersonal(i: Int) {
        HttpClient().post("个人中心", PERSONAL_URL, uploadPersonal(), object : HttpClient.OnResponseListener {

            override fun onResponse(result: String?) {
                if (!result.equals("Error")) {
                    try {
                        val jsonData = JSONObject(result)
                        val code = jsonData.getInt("code")
                        if (code == 10000) {

                            val data = jsonData.getJSONObject("data")
                            val nickname = data.getString("nickname")
                            val isvip = data.getString("isvip")
                            val sex = data.getString("sex")
                            val vipDietime = data.getString("vipdietime")
                            val isfenpeilayer = data.getString("isfenpeilayer")
                            val headportrait = data.getString("headportrait")

                            val coin = data.getString("coin")
                            val wallet = data.getString("wallet")
                            val detail = data.getString("detail")
                            //sharedpre
                            SharedUtils.setStringPrefs(getContext(), "nickname", nickname)
                            SharedUtils.setStringPrefs(getContext(), "isvip", isvip)
                            SharedUtils.setStringPrefs(getContext(), "sex", sex)
                            SharedUtils.setStringPrefs(getContext(), "vipDietime", vipDietime)
                            SharedUtils.setStringPrefs(getContext(), "isfenpeilayer", isfenpeilayer)
                            SharedUtils.setStringPrefs(getContext(), "headportrait", headportrait)
                            SharedUtils.setStringPrefs(getContext(), "coin", coin)
                            SharedUtils.setStringPrefs(getContext(), "wallet", wallet)
                            SharedUtils.setStringPrefs(getContext(), "detail", detail)

                            handler.sendEmptyMessage(1001)


                        } else if (code == 11006) {
                            Toast.makeText(getContext(), "登录过期", Toast.LENGTH_SHORT).show()
                            Login.logout(getContext())
                        }
                    } catch (e: JSONException) {

                    }
                }

            }

        })

    }

    /**
     * 请求个人中心数据并保存
     */
    private fun httpPersonal() {
        // The variant that loginState calls. Unlike httpPersonal(Int), it reads the expiry from
        // vipdie_time and builds the avatar URL by joining weburl and face, so weburl x/ and face
        // a.png give x/a.png.
        val data = HttpData(this)

        data.httpData("个人中心", PERSONAL_URL, HttpData.uploadData(this), false, false)
        // The listener is attached after httpData has been called. httpNo does nothing, so a
        // failed request leaves the header and rows as they were.
        data.setListener(object : HttpData.Listener {
            override fun httpOk(result: String?) {
                val jsonData = JSONObject(result)
                val data = jsonData.getJSONObject("data")
                val nickname = data.getString("nickname")
                val isvip = data.getString("isvip")
                val sex = data.getString("sex")
                val vipDietime = data.getString("vipdie_time")
                val isfenpeilayer = data.getString("isfenpeilayer")
                //头像地址由 weburl 与 face 拼接
                val headportrait = data.getString("weburl") + data.getString("face")
                val coin = data.getString("coin")
                val wallet = data.getString("wallet")
                val detail = data.getString("detail")
                //sharedpre
                SharedUtils.setStringPrefs(getContext(), "nickname", nickname)
                SharedUtils.setStringPrefs(getContext(), "isvip", isvip)
                SharedUtils.setStringPrefs(getContext(), "sex", sex)
                SharedUtils.setStringPrefs(getContext(), "vipDietime", vipDietime)
                SharedUtils.setStringPrefs(getContext(), "isfenpeilayer", isfenpeilayer)
                SharedUtils.setStringPrefs(getContext(), "headportrait", headportrait)
                SharedUtils.setStringPrefs(getContext(), "coin", coin)
                SharedUtils.setStringPrefs(getContext(), "wallet", wallet)
                SharedUtils.setStringPrefs(getContext(), "detail", detail)

                // Posts the same message as the other variant, so the handler does the UI update
                // in both paths.
                handler.sendEmptyMessage(1001)
            }

            override fun httpNo(result: String?) {

            }

        })
    }

    /**
     * Logged-in users get a fresh profile request. Otherwise the header shows the login prompt and
     * the default image, and rows 0 to 2 are reset so that VIP, wallet and coin values from an
     * earlier session disappear.
     */
    fun loginState()  //判断登录 刷新数据
    {
        if (SharedUtils.getStringPrefs(getContext(), "login", "").equals("login")) {
            httpPersonal()
        } else {
            val tv = findViewById<TextView>(R.id.dl_tv)
            tv.text = "点击登录"
            val image = findViewById<RoundedImageView>(R.id.personal_pic)
            image.setImageResource(R.mipmap.icon_langcher)
            val map0 = mlist.get(0) as HashMap<String, String>
            map0.put("content", "未激活")

            val map2 = mlist.get(1) as HashMap<String, String>
            map2.put("content", "")
            val map4 = mlist.get(2) as HashMap<String, String>
            map4.put("content", "")

            adapter.notifyDataSetChanged()
        }
    }

    /**
     * Dispatches on resultCode rather than requestCode, so any started screen that returns
     * ResultCode.LOGIN_CODE reloads the profile; other results are only logged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Logger.e(" requestCode " + requestCode + "  resultCode " + resultCode);
        when (resultCode) {
            ResultCode.LOGIN_CODE -> loginState()//  登录成功并返回
        }

    }


    //**********************************************************************************************
    //通过判断直接跳转律师端app，或者引导至律师端app下载页面
    private fun openLsdApp() {
        if (hasApplication(getContext(), "com.j545498442.nab")) {
            goLsdAppDialog()
        } else {
            Logger.e("没有该应用")
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)//当版本大于6.0的时候，需要申请写入储存卡的权限
            {
                // The boolean from permission() is not used, and the download dialog is shown
                // straight after, while any permission request may still be on screen.
                permission()
            }
            downLsdAppDialog()

        }
    }

    //判断是否有某个app
    fun hasApplication(context: Context?, packageName: String?): Boolean {
        // context!! throws NullPointerException when the context is null. The scan is linear over
        // every package returned with flags 0 and stops at the first exact package-name match.
        val packageManager = context!!.packageManager

        val installedPackages = packageManager.getInstalledPackages(0)

        for (i in installedPackages.indices) {
            if (installedPackages[i].packageName == packageName) {
                return true
            }
        }
        return false
    }

    private fun goLsdAppDialog() {
        // The positive button resolves the other app's launch intent. If that fails, the inner
        // catch logs the error and the empty Intent is kept; a RuntimeException from startActivity
        // is logged by the outer catch.
        val dialog = AlertDialog.Builder(this)
        dialog.setTitle("是否跳转律师端")
        dialog.setPositiveButton("是") { _, _ ->
            try {
                val context = getContext()
                val packageManager = context.packageManager
                var intent = Intent()
                try {
                    intent = packageManager.getLaunchIntentForPackage("com.j545498442.nab")
                } catch (e: Exception) {
                    Logger.e(e.toString())
                }
                startActivity(intent)
            } catch (e: RuntimeException) {
                Logger.e("运行时异常打印：${e.toString()}")
            }
        }
        // A null listener still closes the dialog, because AlertDialog buttons dismiss it after a
        // click.
        dialog.setNegativeButton("否", null)
        dialog.show()
    }


    private fun downLsdAppDialog() {
        val dialog = AlertDialog.Builder(this)
        dialog.setTitle("是否下载律师端")
        // Only the download button starts anything; the cancel button's empty listener just lets
        // the dialog close.
        dialog.setPositiveButton("下载") { _, _ ->
            downLsdApp() //下载律师端
        }
        dialog.setNegativeButton("取消") { _, _ ->

        }
        dialog.show()
    }

    /**
     * 获取下载地址并下载律师端
     */
    private fun downLsdApp() {
        // Runs in two steps: first the download path is fetched, then down() hands it to the
        // service.
        httpDownKsdPathApp()
    }

    //调用接口获取跳转下载地址
    private fun uploadData(): RequestParameters {
        // type 1 is the only parameter sent to the version endpoint.
        val parameters = RequestParameters()
        parameters.put("type", "1")
        return parameters
    }

    private var DOWN_PATH_URL = "https://api.service.example/public/index.php/uapi/v4/do/Index.version"

    private fun httpDownKsdPathApp() {
        // A result of "Error" is skipped. On Code.CODE_OK the data.download string is passed to
        // down(); other codes and malformed JSON end without any message.
        HttpClient().post("律师端下载", DOWN_PATH_URL, uploadData(), object : HttpClient.OnResponseListener {

            override fun onResponse(result: String?) {
                Logger.e(result)
                if (!result.equals("Error")) try {
                    val jsonData = JSONObject(result)
                    val code = jsonData.getInt("code")
                    if (code == Code.CODE_OK) {
                        val data = jsonData.getJSONObject("data")
                        val path = data.getString("download")
                        down(path)
                    }
                } catch (e: JSONException) {
                }
            }

        })

    }

    /**
     * Set only when onServiceConnected runs and null before that; down() and onDestroy both check
     * it.
     */
    private var downloadBinder: DownloadService.DownloadBinder? = null

    /**
     * onServiceDisconnected leaves downloadBinder unchanged.
     */
    private var serviceConnection = object : ServiceConnection {
        override fun onServiceConnected(componentName: ComponentName, iBinder: IBinder) {
            downloadBinder = iBinder as DownloadService.DownloadBinder
        }

        override fun onServiceDisconnected(componentName: ComponentName) {}
    }

    //下载apk
    private fun down(url: String) {
        // The service is both started and bound, and the binding goes through the application
        // context.
        val intent = Intent(this, DownloadService::class.java)
        startService(intent)
        getApplicationContext().bindService(
                intent, //Intent of being bound
                serviceConnection, //ServiceConnection
                Context.BIND_AUTO_CREATE //Binding options
        )

        // Binding is asynchronous, so the download waits 1000 ms for onServiceConnected. If no
        // binder has arrived by then, only a log line is written and no download begins.
        Handler().postDelayed({
            if (downloadBinder != null) {
                downloadBinder!!.startDownload(url)
            } else {
                Logger.e("123")
            }
        }, 1000)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        // Unbinding happens only once a binder has been received; the started service is not
        // stopped here.
        if (downloadBinder != null) {
            // Unbound through the application context, which bound it in down().
            getApplicationContext().unbindService(serviceConnection)
        }
    }


    //**********************************************************************************************
    var permissions = arrayOf("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.REQUEST_INSTALL_PACKAGES")
    /**
     * permission() fills this with the entries of permissions that are not yet granted, and clears
     * it at the start of each call.
     */
    var mPermissionList: ArrayList<String> = ArrayList()

    /**
     * 自动申请权限插件
     */
    private fun permissiongen() {
        //打开权限     公共存储空间写入权限
        PermissionGen.with(getContext() as Activity).addRequestCode(SUCCESSCODE).permissions(
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE,android.Manifest.permission.READ_EXTERNAL_STORAGE).request()
    }

    /**
     * 自动申请权限插件;八哥使用，进行安装apk授权
     */
    private fun permissiongen8() {
        //打开权限     公共存储空间写入权限
        PermissionGen.with(getContext() as Activity).addRequestCode(SUCCESSCODE).permissions(
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE,android.Manifest.permission.READ_EXTERNAL_STORAGE,android.Manifest.permission.REQUEST_INSTALL_PACKAGES).request()

    }

    /**
     * 手动申请权限的插件
     */
    private fun permission(): Boolean {
        // Returns true when every checked permission is already granted. For example, on 8.0 or
        // later i is 1, so num runs 0..2 over all three entries; on earlier versions i is 2 and
        // num runs 0..1. When any check fails, the whole permissions array is requested with
        // SUCCESSCODE and false is returned.
        var flag: Boolean
        mPermissionList.clear()
        var i = 2
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {//版本不低于8.0时检查全部三个权限，否则只检查前两个
            i = 1
        }
        for (num: Int in 0..permissions.size - i) {
            if (ContextCompat.checkSelfPermission(this, permissions[num]) != PackageManager.PERMISSION_GRANTED) {
                mPermissionList.add(permissions[num])
            }
        }

        if (mPermissionList.size > 0) {
            ActivityCompat.requestPermissions(this, permissions, SUCCESSCODE)
            flag = false
        } else {
            flag = true

        }
        return flag

    }

    /**
     * Back is consumed and needs two presses within 2000 ms to finish the activity. For example, a
     * press at 10000 ms with mExitTime at 4000 gives a difference of 6000, so the toast shows and
     * mExitTime becomes 10000; another press at 11500 gives a difference of 1500 and finishes.
     * Other keys return false.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                if (System.currentTimeMillis() - mExitTime > 2000) {
                    Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show()
                    mExitTime = System.currentTimeMillis()
                } else {
                    finish()
                }
                return true
            }
            else -> {

            }

        }
        return false
    }


}
