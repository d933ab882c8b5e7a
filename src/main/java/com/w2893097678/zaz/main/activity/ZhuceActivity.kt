/*
 * First step of registration: it takes a phone number and a verification code, asks the server to
 * send a code, and on the next button passes both values to ZhuceActivity1 and finishes.
 * Requesting a code disables the button and starts a countdown driven by the handler, message 1001
 * once per second, until message 1002 restores the button. A failed request calls closeHandler,
 * which drops the pending ticks and restores the button at once.
 */
package com.w2893097678.zaz.main.activity

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.View
import android.view.WindowManager
import android.widget.Toast

import com.w2893097678.zaz.R
import com.w2893097678.zaz.base.BaseActivity
import com.w2893097678.zaz.http.HttpData
import com.w2893097678.zaz.http.RequestParameters
import com.w2893097678.zaz.utils.NavigationSetUtil

import kotlinx.android.synthetic.main.activity_zhuce.*

class ZhuceActivity : BaseActivity(), View.OnClickListener {
    val instance: ZhuceActivity by lazy { this }
    // Seconds left in the countdown shown on the code button; message 1002 sets it back to 60.
    private var time: Int = 60
    override fun setMyContentView() {
        setContentView(R.layout.activity_zhuce)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun init(savedInstanceState: Bundle?) {
        super.init(savedInstanceState)
        // ADJUST_PAN shifts the window so the focused input stays visible above the soft keyboard.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        NavigationSetUtil.setStatusBarMode(this, true)
        initOnclick()
    }


    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.nextBtn -> {
                gotoNext()
            }
            R.id.backBtn -> {
                finish()
            }
            R.id.btn_yzm -> {
                getYZ()
            }
        }
    }

    fun initOnclick() {
        backBtn.setOnClickListener(this@ZhuceActivity)
        nextBtn.setOnClickListener(this@ZhuceActivity)
        btn_yzm.setOnClickListener(this@ZhuceActivity)


    }

    fun getYZ() {
        if (isPhone()) {
            setCodeButton()
        }
    }

    fun gotoNext() {
        if (isCode()) {
            val intentnext: Intent = Intent(this, ZhuceActivity1::class.java)
            intentnext.putExtra("phone", number_ET.text.toString())
            intentnext.putExtra("code", yzm_ET.text.toString())
            startActivity(intentnext)
            finish()
        }

    }

    private fun isPhone(): Boolean {
        // Only the length is checked: any 11 characters pass.
        if (number_ET.text.toString().length != 11) {
            Toast.makeText(getContext(), "请填写正确的手机号", Toast.LENGTH_SHORT).show()
            return false
        }
        return true


    }

    private fun isCode(): Boolean {
        // Repeats the phone check, then also requires a non-empty code.
        if (number_ET.text.toString().length != 11) {
            Toast.makeText(getContext(), "请填写正确的手机号", Toast.LENGTH_SHORT).show()
            return false
        } else if (yzm_ET.text.toString().length == 0) {
            Toast.makeText(getContext(), "请填写验证码", Toast.LENGTH_SHORT).show()
            return false
        }
        return true
    }

    private fun setCodeButton() {
        // Disabling the button stops further taps from starting overlapping countdowns and
        // requests.
        btn_yzm.isClickable = false
        btn_yzm.text = "( ${time}s )"
        getCodeHttp()
        // The first tick comes after 1000 ms: the label reads "( 60s )", then 59 down to "( 0s )",
        // and one more second later 1002 resets it, about 61 seconds in all.
        handler.sendEmptyMessageDelayed(1001, 1000)

    }


    /**
     * 实施handlerl
     */
    private val handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == 1001) {
                // Each tick lowers time and reschedules itself while time stays above 0, and at 0
                // it schedules the reset instead.
                time--
                btn_yzm.text = "( ${time}s )"
                if (time > 0) {
                    sendEmptyMessageDelayed(1001, 1000)
                } else {
                    sendEmptyMessageDelayed(1002, 1000)
                }
            } else if (msg.what == 1002) {
                time = 60
                btn_yzm.text = "获取验证"
                btn_yzm.isClickable = true
            } else if (msg.what == 1003) {
                finish()
            }
        }
    }


    /**
     * 关闭hadler
     */
    private fun closeHandler() {
        // removeCallbacksAndMessages(null) drops every pending message, including queued 1001
        // ticks, so the 1002 sent next restores the button at once.
        handler.removeCallbacks(null)
        handler.removeCallbacksAndMessages(null)
        handler.removeMessages(1001)
        handler.sendEmptyMessage(1002)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing the queue keeps delayed ticks from updating the button after the activity is
        // destroyed.
        handler.removeCallbacksAndMessages(null)
    }

    private val CODE_URL: String = "https://app.example/public/index.php/uapi/v4/getcode"

    // The code request sends the entered phone number as "username" together with "do" set to
    // "reg".
    private fun codeUploadData(): RequestParameters {
        var codeUpload: RequestParameters = RequestParameters()
        codeUpload.put("username", number_ET.text.toString())
        codeUpload.put("do", "reg")
        return codeUpload
    }

    private fun getCodeHttp() {
        var httpData: HttpData = HttpData(this)
        httpData.httpData("注册获取验证码", CODE_URL, codeUploadData())
        httpData.setListener(object : HttpData.Listener {
            override fun httpOk(result: String?) {
                Toast.makeText(getContext(), "验证码已发送", Toast.LENGTH_SHORT).show()
            }

            // On failure the countdown is cut short so the user can request a code again right
            // away.
            override fun httpNo(result: String?) {
                closeHandler()
            }
        })
    }


}
