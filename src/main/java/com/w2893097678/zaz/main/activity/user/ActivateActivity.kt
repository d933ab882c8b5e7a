/*
 * Sends a typed card number to the card exchange endpoint to activate it for the stored user. A
 * click on sureActivate runs isFinish first, then httpFinish, which posts the fields built by
 * uploadData and handles the JSON reply. A code of 10000 shows success, asks MainService's
 * personal activity to refresh its login state and closes the screen. Any other code sends message
 * 1001 to handler, which reveals rl_error, and shows a wrong-card toast.
 */
package com.w2893097678.zaz.main.activity.user

import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.Toast

import com.w2893097678.zaz.R
import com.w2893097678.zaz.base.BaseActivity
import com.w2893097678.zaz.http.HttpClient
import com.w2893097678.zaz.http.RequestParameters
import com.w2893097678.zaz.main.dialog.HttpLoading
import com.w2893097678.zaz.main.service.MainService
import com.w2893097678.zaz.utils.NavigationSetUtil
import com.w2893097678.zaz.utils.SharedUtils

import kotlinx.android.synthetic.main.activity_activate.*

import org.json.JSONException
import org.json.JSONObject

class ActivateActivity : BaseActivity(), View.OnClickListener {

    private val URL = "https://api.cardservice.example/public/index.php/uapi/v4/card/exchange"

    override fun setMyContentView() {
        setContentView(R.layout.activity_activate)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        NavigationSetUtil.setStatusBarMode(this,true)
    }

    override fun init(savedInstanceState: Bundle?) {
        super.init(savedInstanceState)

        initClick()
    }

    fun initClick() {
        backBtn.setOnClickListener(this)
        sureActivate.setOnClickListener(this)
    }

    override fun onClick(p0: View?) {
        when(p0?.id){
            R.id.backBtn -> finish()
            // Validation comes first, so an empty field never reaches the network.
            R.id.sureActivate -> if (isFinish()) httpFinish()
        }
    }

    /**
     * 检验代码
     */
    private fun isFinish(): Boolean{
        // Only emptiness is rejected, so a field holding just spaces passes and is sent.
        if(jhkh_ET.text.toString().isEmpty()){
            Toast.makeText(context, "请输入卡号", Toast.LENGTH_SHORT).show()
            return false
        }
        return true
    }

    /**
     * 数据
     */
    private fun uploadData(): RequestParameters {
        val uid = SharedUtils.getStringPrefs(this, "uid","")
        val token = SharedUtils.getStringPrefs(this, "token","")
        val cardcode = jhkh_ET.text.toString()
        // Every run of four characters gets a hyphen after it. "ABCDEFGHIJ" becomes
        // "ABCD-EFGH-IJ", while "ABCDEFGH" becomes "ABCD-EFGH-" and the next step strips the
        // trailing hyphen.
        val r = ("(.{4})").toRegex()
        val new = r.replace(cardcode,"$1-")
        val n = if (new.endsWith("-")) new.substring(0,new.length - 1) else new
        val parameters = RequestParameters()
        parameters.put("uid", uid)
        parameters.put("token", token)
        parameters.put("cardcode", n)

        return parameters
    }

    /**
     * 上传数据 网络请求
     */

    private fun httpFinish(){
        // The dialog is closed at the start of onResponse, before parsing, so it goes away on
        // every reply that reaches the callback.
        val loading = HttpLoading(this)
        val httpClient = HttpClient()
        httpClient.post("点卡激活", URL, uploadData(), object : HttpClient.OnResponseListener {
            override fun onResponse(result: String?) {
                loading.closeDialog()
                // The literal "Error" is treated as a failed request, and the match is
                // case-sensitive. In that case, and for an answer that is not JSON with a code,
                // only the loading dialog is closed and nothing is shown.
                if (!result.equals("Error", ignoreCase = false)) try {
                    val json = JSONObject(result)
                    if(json.getInt("code") == 10000){
                        Toast.makeText(context, "成功激活", Toast.LENGTH_SHORT).show()
                        MainService.getPersonalActivity().loginState()
                        finish()
                    }else{
                        // rl_error is shown through handler, whose message 1001 maps to making it
                        // visible.
                        handler.sendEmptyMessage(1001)
                        Toast.makeText(context, "卡密错误", Toast.LENGTH_SHORT).show()
                    }

                } catch (e: JSONException) {
                }

            }
        })
    }
    /**
     * Created with no looper argument, so it is bound to the looper of the thread building the
     * activity.
     */
    internal var handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if(msg.what == 1001){
                rl_error.visibility = View.VISIBLE
            }
        }
    }
}
