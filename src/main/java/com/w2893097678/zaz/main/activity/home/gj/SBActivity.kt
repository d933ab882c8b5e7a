/*
 * Shows the detail page of one trademark product and collects what is needed to pay for it. init
 * reads the id and name extras, wires the three buttons and posts the id to the detail endpoint.
 * The response callback stores the sold count, price, image URL and product id in fields, then
 * sends message 1001, on which the handler fills the views. onPay checks login and the two input
 * fields, then starts ChoosePayFindLawyerActivity with the name, the inputs, gid and price.
 */
package com.w2893097678.zaz.main.activity.home.gj

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.View
import android.view.WindowManager
import android.widget.Toast

import com.squareup.picasso.Picasso
import com.w2893097678.zaz.R
import com.w2893097678.zaz.base.BaseActivity
import com.w2893097678.zaz.http.Code
import com.w2893097678.zaz.http.HttpClient
import com.w2893097678.zaz.http.RequestParameters
import com.w2893097678.zaz.main.activity.home.gj.pay.ChoosePayFindLawyerActivity
import com.w2893097678.zaz.main.activity.user.OpinionActivity
import com.w2893097678.zaz.main.login.Login
import com.w2893097678.zaz.utils.NavigationSetUtil

import kotlinx.android.synthetic.main.activity_sb.*

import org.json.JSONException
import org.json.JSONObject

/**
 * 介绍：商标活动详情
 */
class SBActivity : BaseActivity(), View.OnClickListener {
    override fun setMyContentView() {
        setContentView(R.layout.activity_sb)
    }

    private var name = ""
    var id = ""
    private var DATA_URL = "https://shop.example/public/index.php/uapi/v4/goods/newgetdetailbyid"        //活动详情
    private var img = ""      //图片路径

    var count = ""      //已售
    var price = ""      //总价格
    var gid = ""        //商品ID

    /**
     * Created as the activity is constructed, so it runs on the main thread's looper; results from
     * the network callback reach the views only through its message 1001.
     */
    private var handler = object : Handler() {
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            if (msg?.what == 1001) {
                tv_count.text = "已售" + count
                // Example: a price of "99" shows 支付发单（99元）.
                showMoney_TV.text = "支付发单（" + price + "元）"
                Picasso.with(context).load(img).into(lsh_img)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)


    }

    override fun init(bundle: Bundle?) {
        super.init(bundle)
        NavigationSetUtil.setStatusBarMode(this, true)
        // ADJUST_PAN moves the window so the focused input stays visible instead of resizing the
        // layout.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        initIntent()
        initClick()
        httpData()
    }

    private fun initIntent() {
        // The launcher must supply the string extras id and name; name fills both title views and
        // is passed on to the payment screen.
        id = intent.getStringExtra("id")
        name = intent.getStringExtra("name")
        tv_title.text = name
        tv_name.text = name

    }

    private fun initClick() {
        backBtnBtn.setOnClickListener(this)
        moreBtn.setOnClickListener(this)
        PayButton.setOnClickListener(this)

    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.PayButton -> {             //跳转支付页面
                onPay()
            }
            R.id.moreBtn -> {             //跳转意见反馈
                val intent = Intent(context, OpinionActivity::class.java)
                startActivity(intent)
            }
            R.id.backBtnBtn -> {             //点击返回
                finish()
            }
        }
    }

    private fun onPay() {
        val isLogin = Login.isLogin(this)
        // When the user is not logged in, the tap does nothing.
        if (isLogin) {
            //一切正常，可以开始跳转支付

            //商标名称
            val trademarkName = icon_sbm_Et.text.toString()
            if (trademarkName.trim().length == 0) {
                Toast.makeText(this, "请输入商标名称", Toast.LENGTH_SHORT).show()
                return
            }
            //手机号
            val phone = icon_number_Et.text.toString()
            // Only the trimmed length is checked, and there is no digit check: " 12345678901 " is
            // accepted, while a number with inner spaces is not.
            if (phone.trim().length != 11) {
                Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show()
                return
            }

            val intent = Intent(context, ChoosePayFindLawyerActivity::class.java)
            intent.putExtra("type", "sb")
            intent.putExtra("name", name)
            intent.putExtra("trademark_name", trademarkName.trim())
            intent.putExtra("phone", phone.trim())
            // gid and price stay empty strings until the detail response has been parsed, so a tap
            // before then passes empty values.
            intent.putExtra("gid", gid)
            intent.putExtra("price", price)
            startActivity(intent)

        }
    }

    private fun uploadData(): RequestParameters {
        val params = RequestParameters()
        params.put("id", id)
        return params
    }

    private fun httpData() {
        val httpClient = HttpClient()
        httpClient.post("商标详情", DATA_URL, uploadData(), object : HttpClient.OnResponseListener {
            override fun onResponse(result: String?) {
                // "Error" marks a failed request. Anything else is parsed as JSON; a reply that is
                // not JSON is dropped like a failed one.
                if (result != "Error") {
                    val jsonObject = try { JSONObject(result) } catch (e: JSONException) { return }
                    val code = jsonObject.getInt("code")
                    if (code == Code.CODE_OK) {
                        val data = jsonObject.getJSONObject("data")
                        count = data.getString("s_volume")
                        price = data.getString("price")
                        // The two parts are joined with nothing between them, so weburl must end
                        // where img begins.
                        img = data.getString("weburl") + data.getString("img")
                        gid = data.getString("id")
                        // handleMessage reads the fields written above, so the message is sent
                        // only after all four assignments.
                        handler.sendEmptyMessage(1001)
                    }
                }
            }
        })
    }
}
