/*
 * Shows a reading-detail page in a WebView, feeds it data from the server, and handles favouriting
 * and sharing for that item. init loads a local HTML asset; when the page finishes loading,
 * setData(0) asks HttpStatePresenter for the detail. getData receives the answer, stores favor,
 * title and description, and passes the JSON through mHandler into the page's getViewData script.
 * The menu button opens BiduInfoDialogActivity for a result. onActivityResult then either toggles
 * the favourite with setData(1), whose answer also lands in getData, or calls showShare, which
 * reads the stored title, description and image.
 */
package com.w2893097678.zaz.main.activity

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.support.annotation.RequiresApi
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.webkit.ValueCallback
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.Toast

import cn.sharesdk.framework.Platform
import cn.sharesdk.framework.PlatformActionListener
import cn.sharesdk.onekeyshare.OnekeyShare

import com.w2893097678.zaz.R
import com.w2893097678.zaz.base.BaseActivity
import com.w2893097678.zaz.base.basepresenter.HttpStatePresenter
import com.w2893097678.zaz.base.view.BaseStateView
import com.w2893097678.zaz.main.activity.dialog.BiduInfoDialogActivity
import com.w2893097678.zaz.main.activity.home.gj.MsgClassActivity
import com.w2893097678.zaz.utils.NavigationSetUtil
import com.w2893097678.zaz.utils.SharedUtils

import org.json.JSONObject

class BiduInfoActivity : BaseActivity(), BaseStateView, View.OnClickListener {
    /**
     * Messages with what 0 carry the whole response JSONObject. Its toString output is pasted into
     * the script text as an object literal. Any other what value is ignored.
     */
    var mHandler: Handler = object : Handler() {
        @RequiresApi(19)
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            if (msg?.what==0) {
                val json:JSONObject=msg.obj as JSONObject
                // Below SDK 19 the data is sent as a javascript: URL. Newer versions use
                // evaluateJavascript, whose return value is only logged.
                if (Build.VERSION.SDK_INT < 19) {
                    findViewById<WebView>(R.id.mWebView).loadUrl("javascript:getViewData("+json+")")
                } else {
                    findViewById<WebView>(R.id.mWebView).evaluateJavascript("javascript:getViewData(" + json + ")", object : ValueCallback<String> {
                        override fun onReceiveValue(value: String) {
                            Log.e("xxxxx", "--------------" + value)
                        }
                    })
                }
            }
        }
    }

    /**
     * Created and attached in init, before the page can finish loading. Calling setData earlier
     * would throw UninitializedPropertyAccessException.
     */
    lateinit var httpstatepresenter: HttpStatePresenter

    /**
     * Read from the launching intent. It is sent as show_id for the detail, as contentid for the
     * favourite toggle, and becomes the id in the share URL.
     */
    var show_id:String=""
    /**
     * Holds the text "0" or "1". The detail response sets it, a toggle answer flips it, and
     * onClick hands it to the dialog.
     */
    var favor:String="0"
    private var title:String=""
    /**
     * Request code for the dialog; onActivityResult reacts only when it matches.
     */
    var GOTOCOLLECTIONM:Int=1145
    /**
     * May hold several comma-separated URLs; showShare keeps only the first.
     */
    private var imgurl:String=""
    private var share_descrube:String=""
    private var url:String=""

    /**
     * The state number picks the endpoint and parameters and is passed on to the presenter. Any
     * state other than 0 or 1 sends an empty URL with an empty map. For example, state 0 with no
     * stored uid posts only show_id.
     */
    override fun setData(state: Int) {
        var dataurl=""
        val postMap = HashMap<String, String>()

        val uid = SharedUtils.getStringPrefs(context, "uid", "")
        val token = SharedUtils.getStringPrefs(context, "token", "")

        when (state) {
            0 -> {   //获取畅读详情
                dataurl="https://api.example/index.php/Uapi/index/index/do/Content.showread"
                // uid is added only when one is stored. State 1 always sends uid and token, even
                // when they are empty strings.
                if(uid != ""){
                    postMap["uid"] = uid
                }
                postMap["show_id"] = show_id
            }
            1 -> {
                dataurl="https://api.example/index.php/Uapi/index/index/do/Userinfo.favor"
                postMap["uid"] = uid
                postMap["contentid"] = show_id
                postMap["token"] = token
            }
        }
        httpstatepresenter.getViewData(dataurl, postMap, state)
    }

    /**
     * state picks the parsing branch and matches the value setData gave the presenter. Any
     * exception, such as malformed JSON, is swallowed, so fields keep their previous values.
     */
    override fun getData(data: String?, state: Int) {
        try {
            if (data != null) {
                var jsondata=JSONObject(data)
                val code=jsondata.optString("code")
                when (state) {
                    0 -> {
                        // Only code "10000" updates the fields and refreshes the page. Any other
                        // code leaves everything as it was.
                        if(code.equals("10000")){
                            val data=jsondata.optJSONObject("data")
                            if (data.optString("favor")!=null){
                                favor=data.optString("favor")
                                title=data.optString("title")
                                share_descrube=data.optString("describe")
                            }
                            // Sending a message instead of touching the WebView here means the
                            // script call runs on mHandler's thread.
                            var message=Message()
                            message.what=0
                            message.obj=jsondata
                            mHandler.sendMessage(message)
                        }
                    }
                    1 -> {
                        // "10000" sets favor to "1" and "10001" sets it to "0". Any other code
                        // leaves favor unchanged and shows no toast.
                        if (code.equals("10000")) {
                            favor="1"
                            mHandler.postDelayed(object :Runnable{
                                override fun run() {
                                    showToast("收藏成功")
                                }
                            },100)
                        } else if (code.equals("10001")) {
                            favor="0"
                            mHandler.postDelayed(object :Runnable{
                                override fun run() {
                                    showToast("取消成功")
                                }
                            },100)
                        }
                    }
                }
            }
        }catch (ex:Exception){}

    }
    override fun setMyContentView() {
        setContentView(R.layout.activity_bidu_info)
    }

    /**
     * Click listeners are attached first, then hardware acceleration is set and the presenter is
     * created. The extras are read before the WebView is configured and the asset is loaded.
     */
    override fun init(savedInstanceState: Bundle?) {
        super.init(savedInstanceState)
        NavigationSetUtil.setStatusBarMode(this,true)
        MyinitClick()

        window.setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED)
        httpstatepresenter= HttpStatePresenter()
        httpstatepresenter.attachView(this)
        show_id=intent.getStringExtra("show_id")
        try {
            // If the img extra is missing, the assignment throws and is caught here. imgurl then
            // stays empty, and showShare treats that as no image.
            imgurl=intent.getStringExtra("img")
        } catch (e: RuntimeException) {

        }

        val webSettings = findViewById<WebView>(R.id.mWebView).settings
//        设置Web视图
        webSettings.javaScriptEnabled = true
        // JavaScript must be enabled for the getViewData calls made from mHandler to run.
        webSettings.blockNetworkImage = false

        //        设置Web视图
        findViewById<WebView>(R.id.mWebView).loadUrl("file:///android_asset/html/readDetail.html")
        findViewById<WebView>(R.id.mWebView).setWebViewClient(object : WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                // The detail is requested each time the page finishes loading, so the data always
                // arrives after the page exists.
                setData(0)
            }
        })
    }
    /**
     * Results for any other request code are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == GOTOCOLLECTIONM) {   //判断请求码
            // RESULT_OK toggles the favourite. 1002 opens sharing instead.
            if (resultCode == RESULT_OK) {
                setData(1)
            } else if (resultCode == 1002) {
                showShare()
            }
        }
    }

    /**
     * Builds the share sheet from the stored fields. For example, "a.jpg,b.jpg" becomes "a.jpg"
     * and is written back to imgurl, while a value without a comma is kept whole.
     */
    private fun showShare() {
        if ((imgurl).indexOf(',')==-1) {
        }else{
            imgurl=imgurl.substring(0, imgurl.indexOf(','))
        }


        // This URL plus shareStr is used as the title URL, link, comment and site URL.
        url = "https://share.example/sharePage/readDetail.html?id=" + show_id
        val shareStr="&type=android&share=1"


        val oks = OnekeyShare()
        oks.setCallback(OnekeyShareCallback())
        oks.disableSSOWhenAuthorize()

        oks.setTitle(title)
        oks.setTitleUrl(url+shareStr)
        // text是分享文本
        if (share_descrube==null){
            share_descrube=""
        }
        // optString returns a JSON null as the text "null", so that text is blanked as well.
        if (share_descrube=="null"){
            share_descrube=""
        }
        oks.setText(share_descrube)
        // With no image URL, the bundled icon is sent as bitmap data. The cast expects that
        // drawable to be a BitmapDrawable.
        if (imgurl.length!=0){
            oks.setImageUrl(imgurl)
        }else{
            val drawable =resources.getDrawable( R.mipmap.icon_lun);
            val bd = drawable as BitmapDrawable;
            val bm = bd.bitmap;

            oks.setImageData(bm)
        }
        oks.setUrl(url+shareStr)
        oks.setComment(url+shareStr)
        oks.setSite("示例站点")
        oks.setSiteUrl(url+shareStr)
        // 启动分享GUI
        oks.show(this)

    }
    /**
     * Each callback logs, then posts its toast through mHandler with a 100 ms delay, so the toast
     * is made on the handler's thread whichever thread the share library calls from.
     */
    inner class OnekeyShareCallback: PlatformActionListener {
        override fun onComplete(platform: Platform, i: Int, hashMap: HashMap<String, Any>) {
            //用于分享成功的回调
            Log.e("aaaaaaa---", "1111111111111")
            mHandler.postDelayed(object : Runnable {
                override fun run() {
                    Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show()

                }
            }, 100)
        }

        override fun onError(platform: Platform, i: Int, throwable: Throwable) {
            //用于分享失败的回调
            Log.e("aaaaaaa---", "22222222222")
            mHandler.postDelayed(object : Runnable {
                override fun run() {
                    Toast.makeText(context, "分享过程出错了，请重新分享", Toast.LENGTH_SHORT).show()

                }
            }, 100)

        }

        override fun onCancel(platform: Platform, i: Int) {
            //用于分享取消的回调
            Log.e("aaaaaaa---", "33333333333333333333333")
            if (platform.db.platformNname == "QZone") {

            }
            mHandler.postDelayed(object : Runnable {
                override fun run() {
                    Toast.makeText(context, "分享取消", Toast.LENGTH_SHORT).show()

                }
            }, 100)
        }
    }
    /**
     * Makes this activity the click listener for three views; onClick tells them apart by id.
     */
    fun MyinitClick(){
        findViewById<RelativeLayout>(R.id.otherBtn).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.backBtnBtn).setOnClickListener(this)
        findViewById<Button>(R.id.b_quick).setOnClickListener(this)
    }
    override fun onClick(v: View?) {
        when(v?.id){
            R.id.backBtnBtn->{
                finish()
            }
            // The current favor goes to the dialog. Its result comes back to onActivityResult
            // under GOTOCOLLECTIONM.
            R.id.otherBtn->{
                var intent=Intent(getContext(),BiduInfoDialogActivity::class.java)
                intent.putExtra("favor",favor)
                startActivityForResult(intent,GOTOCOLLECTIONM)
            }
            R.id.b_quick->{
                // setIntent replaces this activity's intent, so the next two lines use the new
                // MsgClassActivity intent. The name extra is added to it before it starts and this
                // screen closes.
                setIntent(Intent(context,MsgClassActivity::class.java))
                intent.putExtra("name", "快速咨询")
                startActivity(intent)
                finish()
            }
        }
    }
}
