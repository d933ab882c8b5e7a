/*
 * The login screen checks that the phone field holds 11 characters and the password at least 6,
 * then posts both to LOGIN_URL. On success it parses the "data" object and stores its fields in
 * shared preferences. It then uploads the app version, sets the push alias, calls the
 * LoginController and MainService screens to refresh their login state, returns result 1000 and
 * closes. init runs initView, which sets up the focus styling, before initClick, which wires the
 * clicks.
 */
package com.w2893097678.zaz.main.activity

import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.w2893097678.zaz.R
import com.w2893097678.zaz.base.BaseActivity
import com.w2893097678.zaz.http.HttpData
import com.w2893097678.zaz.http.RequestParameters
import com.w2893097678.zaz.main.activity.message.LoginController
import com.w2893097678.zaz.main.service.MainService
import com.w2893097678.zaz.push.JPush
import com.w2893097678.zaz.utils.NavigationSetUtil
import com.w2893097678.zaz.utils.SharedUtils

import org.json.JSONObject

class LoginActivity : BaseActivity(), View.OnClickListener {

    /**
     * Lazily resolves to this activity itself, so the nested listeners can refer to the activity
     * without a qualified this.
     */
    val instance: LoginActivity by lazy { this }

    /*
     * 登录接口
     * */
    val LOGIN_URL: String = "https://api.example/public/index.php/uapi/v4/User/login"//登陆地址
    /**
     * After a successful login, httpVersion posts the hardcoded version string here.
     */
    private val VERSION_URL = "https://api.example/public/index.php/uapi/v4/tap"//版本号上传接口

    override fun setMyContentView() {
        setContentView(R.layout.activity_login)
        // ADJUST_PAN shifts the window so the focused field stays visible instead of resizing the
        // layout; initView applies the same mode again.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    // 初始化
    override fun init(bundle: Bundle?) {
        super.init(bundle)
        initView()
        initClick()
    }

    fun initView() {
        // 设置软键盘 窗口位置
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        // 导航栏
        NavigationSetUtil.setStatusBarMode(instance, true)
        // 手机号输入框焦点变化
        findViewById<EditText>(R.id.tv_userEt).setOnFocusChangeListener(object : View.OnFocusChangeListener {
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                if (hasFocus) {
                    // When the phone field gains focus its underline switches to the highlighted
                    // colour, and losing focus restores the plain colour.
                    findViewById<View>(R.id.tv_userEt_line).setBackgroundResource(R.color.login_cardlin_x)
                } else {
                    findViewById<View>(R.id.tv_userEt_line).setBackgroundResource(R.color.login_cardlin)
                }
            }
        })
        // 密码输入框焦点变化
        findViewById<EditText>(R.id.icon_password_Et).setOnFocusChangeListener(object : View.OnFocusChangeListener {
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                if (hasFocus) {

                    // Besides the underline, the password field also swaps its icon between the
                    // icon_password_x and icon_password images.
                    val bd: Drawable = instance.resources.getDrawable(R.mipmap.icon_password_x)
                    findViewById<ImageView>(R.id.icon_password_Img).setImageDrawable(bd)
                    findViewById<View>(R.id.icon_password_line).setBackgroundResource(R.color.login_cardlin_x)
                } else {
                    val bd: Drawable = instance.resources.getDrawable(R.mipmap.icon_password)
                    findViewById<ImageView>(R.id.icon_password_Img).setImageDrawable(bd)
                    findViewById<View>(R.id.icon_password_line).setBackgroundResource(R.color.login_cardlin)
                }
            }
        })
    }

    // 点击事件
    fun initClick() {
        // All four views share this activity as their listener, so onClick tells them apart by
        // view id.
        findViewById<Button>(R.id.button_zhuce).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(this)
        findViewById<Button>(R.id.button_login).setOnClickListener(this)
        findViewById<TextView>(R.id.forget_tv).setOnClickListener(this)
    }

    // 跳转注册界面
    fun gotoZc() {
        val intent = Intent(this, ZhuceActivity::class.java)
        startActivity(intent)
    }

    override fun onClick(v: View?) {
        // A null view gives a null id, which matches no branch, so the click is ignored.
        when (v?.id) {
            R.id.button_zhuce -> {
                // 注册
                gotoZc()
            }
            R.id.iv_back -> {
                // 返回键 退出界面
                finish()
            }
            R.id.button_login -> {
                // 登录按钮
                if (isLogin())
                    // The request is sent only when validation passes; otherwise the toast shown
                    // by isLogin is the only feedback.
                    loginHttp()
            }
            R.id.forget_tv -> {
                // 忘记密码界面
                val intent = Intent(this, ForgetPasswordActivity::class.java)
                startActivity(intent)
            }
        }
    }


    // 判断用户信息
    fun isLogin(): Boolean {
        // Only the length is checked: 11 characters pass, while 10 or 12 fail. Because the phone
        // check runs first, when both fields are invalid only the phone toast appears.
        if (findViewById<EditText>(R.id.tv_userEt).text.toString().length != 11) {
            Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show()
            return false
        } else if (findViewById<EditText>(R.id.icon_password_Et).text.toString().length < 6) {
            Toast.makeText(this, "密码至少为6位", Toast.LENGTH_SHORT).show()
            return false
        }
        return true
    }

    /*
     * 上传数据 请求参数
     * */
    fun upDataLogin(): RequestParameters {
        val parameters = RequestParameters()
        // The phone field's text is sent as username.
        parameters.put("username", findViewById<EditText>(R.id.tv_userEt).text.toString())
        parameters.put("password", findViewById<EditText>(R.id.icon_password_Et).text.toString())
        return parameters
    }

    /*
    * 登录
    * */
    fun loginHttp() {
        val httpData = HttpData(this)
        httpData.httpData("登录", LOGIN_URL, upDataLogin())
        httpData.setListener(object : HttpData.Listener {
            override fun httpOk(result: String?) {
                /*
                * 数据解析
                * */
                val jsn = JSONObject(result)
                // getJSONObject and getString throw JSONException when a key is missing. Every key
                // is read before any preference is written, so a response missing, say, "sex"
                // leaves nothing saved and skips all later steps.
                val data = jsn.getJSONObject("data")
                val nickname = data.getString("nickname")
                val uid = data.getString("uid")
                val token = data.getString("token")
                val username = data.getString("username")
                val isvip = data.getString("isvip")
                val sex = data.getString("sex")
                val vipDietime = data.getString("vipdie_time")
                // The server field "detail" is what gets stored under the "province" key below.
                val province = data.getString("detail")
                /*
                * 保存数据
                * */
                SharedUtils.setStringPrefs(context, "nickname", nickname)
                SharedUtils.setStringPrefs(context, "uid", uid)
                SharedUtils.setStringPrefs(context, "token", token)
                SharedUtils.setStringPrefs(context, "username", username)
                SharedUtils.setStringPrefs(context, "isvip", isvip)
                SharedUtils.setStringPrefs(context, "sex", sex)
                SharedUtils.setStringPrefs(context, "vipDietime", vipDietime)
                SharedUtils.setStringPrefs(context, "province", province)
                // The "login" marker is written after all the profile fields.
                SharedUtils.setStringPrefs(context, "login", "login")
                /*
                * 上传版本号
                * */
                httpVersion()
                /*
                * 设置推送别名
                * */
                val jPush = JPush(context)
                // The push alias is the phone number typed into the field, not the uid from the
                // response.
                jPush.setAlias(findViewById<EditText>(R.id.tv_userEt).text.toString())
                /*
                 * 登录极光 刷新界面登录状态
                 * */
                LoginController.danli(context).loginJiGuang(context)
                // These calls use MainService's static getters to refresh the personal screen's
                // login state and rebuild the find screen.
                MainService.getPersonalActivity().loginState()
                MainService.getFindActivity().initView()
                // Result code 1000 lets an activity that started this one for a result detect a
                // successful login.
                setResult(1000)
                /*
                * 退出登录界面
                * */
                finish()
            }

            // The failure callback is empty, so the screen stays open with the typed credentials
            // still in place.
            override fun httpNo(result: String?) {

            }
        })
    }

    /*
    * 上传版本号
    * */
    private fun httpVersion() {
        val httpData = HttpData(this)
        // The parameters start from httpData.uploadData() rather than an empty RequestParameters,
        // and version and user_type are added to them.
        val parameters = httpData.uploadData()
        parameters.put("version", "3.1.3")
        parameters.put("user_type", "android")
        /*
        * 上传数据
        * */
        httpData.httpData("上传版本号", VERSION_URL, parameters, false, false)
        // Both callbacks are empty, so whether the version upload succeeds or fails changes
        // nothing on screen.
        httpData.setListener(object : HttpData.Listener {
            override fun httpOk(result: String?) {

            }

            override fun httpNo(result: String?) {

            }
        })
    }
}
