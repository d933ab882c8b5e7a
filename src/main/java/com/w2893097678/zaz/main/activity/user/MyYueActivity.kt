/*
 * Lets the user top up a wallet balance. The screen shows the stored balance, six preset amount
 * tiles, a free-entry amount field and two payment channels, and the chosen channel is kept in
 * payway. Tapping a tile copies its amount into pay_edit, whose watcher keeps the pay button label
 * in step. The pay button runs isPay, then httpPay posts uid, token, amount and channel to
 * PAY_URL. The server reply starts either the Alipay SDK on a worker thread, whose result returns
 * through handler, or WXPayEntryActivity for a result. A success on either path refreshes the
 * personal screen and finishes this activity.
 */
package com.w2893097678.zaz.main.activity.user

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.Editable
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.Toast

import com.alipay.sdk.app.PayTask
import com.w2893097678.zaz.R
import com.w2893097678.zaz.base.BaseActivity
import com.w2893097678.zaz.http.HttpData
import com.w2893097678.zaz.http.RequestParameters
import com.w2893097678.zaz.log.Logger
import com.w2893097678.zaz.main.service.MainService
import com.w2893097678.zaz.pay.alipay.PayResult
import com.w2893097678.zaz.utils.NavigationSetUtil
import com.w2893097678.zaz.utils.SharedUtils
import com.w2893097678.zaz.wxapi.WXPayBean
import com.w2893097678.zaz.wxapi.WXPayEntryActivity

import kotlinx.android.synthetic.main.activity_myyue.*

import org.json.JSONObject

class MyYueActivity : BaseActivity(), View.OnClickListener {
    /**
     * Index 0 to 5 of the highlighted preset tile; choesepaymoney compares against it to ignore
     * repeat taps and to know which tile to reset.
     */
    var choeseposition: Int = 0
    /**
     * Selected channel, 0 for the WeChat row and anything else for the Alipay row; choesepaytype
     * updates it together with payway, so the starting 0 matches the starting "wxpay".
     */
    var typeposition: Int = 0

    /**
     * Sent as the payway request field and tested in httpOk to choose how the server reply is
     * parsed.
     */
    private var payway = "wxpay"
    private var PAY_URL = "https://api.example/public/index.php/uapi/v4/order/recharge"

    override fun setMyContentView() {
        setContentView(R.layout.activity_myyue)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun init(savedInstanceState: Bundle?) {
        super.init(savedInstanceState)
        NavigationSetUtil.setStatusBarMode(this,true)
        // Restricts the keyboard to digits; isPay still parses the text defensively before any
        // request is made.
        pay_edit.inputType = InputType.TYPE_CLASS_NUMBER
        // The balance shown is the cached wallet preference, empty if it was never stored; nothing
        // is fetched here.
        var wallet = SharedUtils.getStringPrefs(this,"wallet","")
        tv_money.setText(wallet)
        pay_edit.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Reads the field rather than s; an empty field is labelled 0 so the button never
                // shows a blank amount.
                if (pay_edit.text.toString().length ==0)
                    showMoney_TV.setText("立即支付（ 0 元)")
                else
                    showMoney_TV.setText("立即支付（ "+pay_edit.text.toString()+" 元)")

            }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        // Set after the watcher is attached, so the button label is filled in as soon as the
        // screen opens.
        pay_edit.setText("20")
        initClick()
    }

    fun initClick(){
        pay_money_lay1.setOnClickListener(this)
        pay_money_lay2.setOnClickListener(this)
        pay_money_lay3.setOnClickListener(this)
        pay_money_lay4.setOnClickListener(this)
        pay_money_lay5.setOnClickListener(this)
        pay_money_lay6.setOnClickListener(this)
        pay_wx_lay.setOnClickListener(this)
        pay_zfb_lay.setOnClickListener(this)
        gotopay.setOnClickListener(this)
        // 返回
        moreBtn.setOnClickListener(this)
    }

    //选择充值金额
    private fun choesepaymoney(position: Int) {
        // Re-tapping the selected tile does nothing, so it does not overwrite an amount the user
        // has typed since.
        if (choeseposition == position) {
            return
        } else {
            //取消选择上一步的布局
            if (choeseposition == 0) {
                pay_money_lay1.setBackgroundResource(R.drawable.selector_yue_normal)
                pay_money_lay1_TV.setTextColor(getContext().resources.getColor(R.color.yue_money_normal))
            } else if (choeseposition == 1) {
                pay_money_lay2.setBackgroundResource(R.drawable.selector_yue_normal)
                pay_money_lay2_TV.setTextColor(getContext().resources.getColor(R.color.yue_money_normal))
            } else if (choeseposition == 2) {
                pay_money_lay3.setBackgroundResource(R.drawable.selector_yue_normal)
                pay_money_lay3_TV.setTextColor(getContext().resources.getColor(R.color.yue_money_normal))
            } else if (choeseposition == 3) {
                pay_money_lay4.setBackgroundResource(R.drawable.selector_yue_normal)
                pay_money_lay4_TV.setTextColor(getContext().resources.getColor(R.color.yue_money_normal))
            } else if (choeseposition == 4) {
                pay_money_lay5.setBackgroundResource(R.drawable.selector_yue_normal)
                pay_money_lay5_TV.setTextColor(getContext().resources.getColor(R.color.yue_money_normal))
            } else if (choeseposition == 5) {
                pay_money_lay6.setBackgroundResource(R.drawable.selector_yue_normal)
                pay_money_lay6_TV.setTextColor(getContext().resources.getColor(R.color.yue_money_normal))
            }
            // Stored before highlighting so that the next call knows this tile is the one to
            // reset.
            choeseposition = position
            // 选中布局
            var paymoneystr = ""
            if (position == 0) {
                pay_money_lay1.setBackgroundResource(R.mipmap.back_yue_press)
                pay_money_lay1_TV.setTextColor(getContext().resources.getColor(R.color.yue_money_press))

                paymoneystr = pay_money_lay1_TV.text.toString().trim()

            } else if (position == 1) {
                pay_money_lay2.setBackgroundResource(R.mipmap.back_yue_press)
                pay_money_lay2_TV.setTextColor(getContext().resources.getColor(R.color.yue_money_press))

                paymoneystr = pay_money_lay2_TV.text.toString().trim()

            } else if (position == 2) {
                pay_money_lay3.setBackgroundResource(R.mipmap.back_yue_press)
                pay_money_lay3_TV.setTextColor(getContext().resources.getColor(R.color.yue_money_press))

                paymoneystr = pay_money_lay3_TV.text.toString().trim()

            } else if (position == 3) {
                pay_money_lay4.setBackgroundResource(R.mipmap.back_yue_press)
                pay_money_lay4_TV.setTextColor(getContext().resources.getColor(R.color.yue_money_press))

                paymoneystr = pay_money_lay4_TV.text.toString().trim()

            } else if (position == 4) {
                pay_money_lay5.setBackgroundResource(R.mipmap.back_yue_press)
                pay_money_lay5_TV.setTextColor(getContext().resources.getColor(R.color.yue_money_press))

                paymoneystr = pay_money_lay5_TV.text.toString().trim()

            } else if (position == 5) {
                pay_money_lay6.setBackgroundResource(R.mipmap.back_yue_press)
                pay_money_lay6_TV.setTextColor(getContext().resources.getColor(R.color.yue_money_press))

                paymoneystr = pay_money_lay6_TV.text.toString().trim()

            }
            // 去掉金额后的单位字符
            var nr = paymoneystr.length - 1
            // If the trimmed tile text is "50" followed by a one-character unit, nr is 2 and the
            // field becomes "50"; setting the field also fires the watcher, which relabels the
            // button.
            paymoneystr = paymoneystr.substring(0, nr)
            pay_edit.setText(paymoneystr)
        }
    }

    //选择支付方式
    private fun choesepaytype(position: Int) {
        // Same skip-on-repeat rule as the amount tiles; only the old channel's icon is reset
        // before the new one is marked.
        if (typeposition == position) {
            return
        } else {
            //取消上一个选择图标
            if (typeposition == 0) {
                pay_wx_lay_img.setImageDrawable(getContext().resources.getDrawable(R.mipmap.selectore_paychose))
            } else {
                pay_zfb_lay_img.setImageDrawable(getContext().resources.getDrawable(R.mipmap.selectore_paychose))
            }
            typeposition = position
            // 选中本次选择
            if (position == 0) {
                payway = "wxpay"
                pay_wx_lay_img.setImageDrawable(getContext().resources.getDrawable(R.mipmap.selectore_paychose_x))
            } else {
                payway = "alipay"
                pay_zfb_lay_img.setImageDrawable(getContext().resources.getDrawable(R.mipmap.selectore_paychose_x))
            }
        }
    }

    override fun onClick(v: View?) {
        // v is nullable; a null view or an unlisted id matches no branch, so nothing happens.
        when (v?.id) {
            R.id.pay_money_lay1 -> {
                choesepaymoney(0)
            }
            R.id.pay_money_lay2 -> {
                choesepaymoney(1)
            }
            R.id.pay_money_lay3 -> {
                choesepaymoney(2)
            }
            R.id.pay_money_lay4 -> {
                choesepaymoney(3)
            }
            R.id.pay_money_lay5 -> {
                choesepaymoney(4)
            }
            R.id.pay_money_lay6 -> {
                choesepaymoney(5)
            }
            R.id.pay_wx_lay -> {
                choesepaytype(0)
            }
            R.id.pay_zfb_lay -> {
                choesepaytype(1)
            }
            R.id.gotopay -> {
                // The request is sent only when the amount parses to a nonzero integer.
                if (isPay()) {
                    httpPay()
                }
            }
            R.id.moreBtn ->{
                finish()
            }
        }
    }
    //验证是否可以支付
    private fun isPay(): Boolean {
        var state = false
        if (pay_edit.text.toString().length == 0) {
            Toast.makeText(this, "请选择充值金额", Toast.LENGTH_SHORT).show()
            state = false
        } else {
            try {
                // toInt throws NumberFormatException, a RuntimeException, for text that is not a
                // plain integer or is out of Int range, such as "3000000000"; the catch turns that
                // into the same toast. "0" and "00" both parse to 0 and are rejected.
                var moneynum = pay_edit.text.toString().toInt()
                if (moneynum == 0) {
                    Toast.makeText(this, "请填写正确的金额", Toast.LENGTH_SHORT).show()
                    state = false
                } else {
                    state = true
                }
            } catch (e:RuntimeException){
                Toast.makeText(this, "请填写正确的金额", Toast.LENGTH_SHORT).show()
                state = false
            }

        }
        return state
    }

    private fun uploadPay(): RequestParameters {
        // Credentials come from preferences with empty defaults, so they are sent as empty strings
        // if never saved.
        var uid = SharedUtils.getStringPrefs(this, "uid", "")
        var token = SharedUtils.getStringPrefs(this, "token", "")
        var parameters = RequestParameters()
        parameters.put("uid",uid)
        parameters.put("token",token)
        // The amount goes out as the raw field text, not the parsed integer, so "020" is sent as
        // typed.
        parameters.put("total",pay_edit.text.toString())
        parameters.put("payway",payway)
        return parameters
    }
    //上传支付
    private fun httpPay() {
        var httpData = HttpData(this)
        httpData.httpData("支付", PAY_URL,uploadPay())
        httpData.setListener(object : HttpData.Listener {
            override fun httpOk(result: String) {
                var jsonObject = JSONObject(result)
                // The reply shape differs by channel: for Alipay, data.info is a string handed to
                // the SDK unchanged; for WeChat, data.info is an object of signing fields.
                if (payway == "alipay") {
                    val orderparam = jsonObject.getJSONObject("data").getString("info")
                    Alipayvoid(orderparam)

                } else if (payway == "wxpay") {
                    val data = jsonObject.getJSONObject("data").getJSONObject("info")
                    val wx_appid = data.getString("appid")
                    val wx_noncestr = data.getString("nonce_str")
                    val wx_package = data.getString("package")
                    val wx_partnerid = data.getString("partnerid")
                    val wx_prepayid = data.getString("prepay_id")
                    val wx_timestamp = data.getString("timestamp")
                    val wx_sign = data.getString("sign")
                    val wx_mch_id = data.getString("mch_id")
                    val wx_order_no = data.getString("order_no")

                    // The bean carries the signing fields to WXPayEntryActivity as the "wxben"
                    // extra.
                    var wxPayBean = WXPayBean()
                    wxPayBean.setAppid(wx_appid)
                    wxPayBean.setNoncestr(wx_noncestr)
                    wxPayBean.setPartnerid(wx_partnerid)
                    wxPayBean.setPrepayid(wx_prepayid)
                    wxPayBean.setTimestamp(wx_timestamp)
                    wxPayBean.setSign(wx_sign)

                    var intent = Intent(this@MyYueActivity.getContext(), WXPayEntryActivity::class.java)
                    intent.putExtra("wxben", wxPayBean)
                    // Request code 1000 is what onActivityResult matches when deciding whether the
                    // payment finished.
                    startActivityForResult(intent, 1000)

                }
            }
            override fun httpNo(result: String) {

            }
        })
    }

    private fun Alipayvoid(orderParam :String) {
        // payV2 blocks until the Alipay flow ends, so it runs on a new thread; the result map is
        // then wrapped in a Message tagged SDK_PAY_FLAG and posted to handler for the UI work.
        val payRunnable = Runnable {
            val alipay = PayTask(this@MyYueActivity)
            val result = alipay.payV2(orderParam, true)
            val msg = Message()
            msg.what = SDK_PAY_FLAG
            msg.obj = result
            handler.sendMessage(msg)
        }
        val payThread = Thread(payRunnable)
        payThread.start()

    }

    /**
     * Evaluates to 6; it only has to equal the tag that handleMessage checks.
     */
    private val SDK_PAY_FLAG = 0x02 * 3
    /**
     * Handler() with no looper binds to the looper of the thread that builds the activity, the
     * main thread, so handleMessage runs on the UI thread while the pay thread only posts.
     */
    internal var handler: Handler = object : Handler() {
        var i:Int =0;
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {

                SDK_PAY_FLAG -> {
                    @Suppress("UNCHECKED_CAST")
                    val result = msg.obj as Map<String, String>
                    val payResult = PayResult(result)
                    val resultInfo = payResult.result
                    val resultStatus = payResult.resultStatus
                    // Every result is logged; only the success status below closes the screen, and
                    // any other status leaves it open with no message.
                    Logger.e(" 支付宝返回值1 $resultInfo")
                    Logger.e(" 支付宝返回值2 $resultStatus")
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(this@MyYueActivity.getContext(), "支付成功", Toast.LENGTH_SHORT).show()
                        // Asks the personal activity held by MainService to run loginState before
                        // this screen closes.
                        MainService.getPersonalActivity().loginState()
                        finish()
                    }
                }
            }
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Logger.e(" requestCode= " + requestCode)
        Logger.e(" resultCode= " + resultCode)
        // Both codes must be 1000; any other result code returned by WXPayEntryActivity is only
        // logged and the screen stays open.
        if (requestCode == 1000 && resultCode == 1000) {
            Toast.makeText(this.getContext(), "支付成功", Toast.LENGTH_SHORT).show()
            MainService.getPersonalActivity().loginState()
            finish()
        }
    }
}
