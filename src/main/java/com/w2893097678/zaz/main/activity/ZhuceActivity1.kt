/*
 * Second registration step: it takes the phone number and verification code passed in the
 * launching intent, collects a password entered twice and a region from an area picker, and
 * submits them as a registration request. init reads the intent and wires the back button, the
 * finish button and the address overlay. The picker callback fills the province, city and area
 * fields, and registerUploadData later reads them. Tapping finish runs the isPassword checks and,
 * only when they pass, sends the request. On success the screen closes; on failure it opens
 * ZhuceActivity and closes itself.
 */
package com.w2893097678.zaz.main.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Toast

import com.w2893097678.zaz.R
import com.w2893097678.zaz.base.BaseActivity
import com.w2893097678.zaz.http.HttpData
import com.w2893097678.zaz.http.RequestParameters
import com.w2893097678.zaz.log.Logger
import com.w2893097678.zaz.utils.NavigationSetUtil
import com.w2893097678.zaz.utils.SharedUtils
import com.w2893097678.zaz.utils.areachoese.AreaChoessUtil

/**
 * 注册界面
 */
class ZhuceActivity1 :BaseActivity(),View.OnClickListener{

    /**
     * Delegate evaluated on first access; it simply yields this activity.
     */
    val instance : ZhuceActivity1 by lazy{ this }

    private var phone : String = ""//手机号
    private var code : String = ""//验证码

    /**
     * These stay empty until the picker callback runs, and are sent unchanged in the registration
     * parameters.
     */
    private var provinceName : String = ""//省
    private var cityName : String = ""//市
    private var areaName : String = ""//区
    private var areaChoessUtil: AreaChoessUtil ?= null
    /**
     * Full display string from the picker, written into the address field.
     */
    private var myAddress : String ?= null//所在地

    override fun setMyContentView() { setContentView(R.layout.activity_zhuce2)}
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun init(savedInstanceState: Bundle?) {
        super.init(savedInstanceState)
        // Pans the window so the focused field stays visible above the keyboard instead of
        // resizing the layout.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        //状态栏字体颜色
        NavigationSetUtil.setStatusBarMode(this,true)

        initIntent()
        initOnclick()

    }

    /**
     * 获取注册信息
     */
    fun commplete(){
        if(isPassword()){//执行注册
            getRegisterHttp()
        }
    }

    /**
     * 获取跳转传递过来的信息
     */
    private fun initIntent(){
        phone = intent.getStringExtra("phone")
        code = intent.getStringExtra("code")

        // The address field takes no typing: it is disabled, unfocusable and has no key listener.
        // Only the picker callback writes to it, and taps go to the v_click overlay.
        findViewById<EditText>(R.id.et_address).isEnabled = false
        findViewById<EditText>(R.id.et_address).isFocusable= false
        findViewById<EditText>(R.id.et_address).keyListener = null

    }

    /**
     * 初始化点击事件
     */
    fun initOnclick(){
        findViewById<RelativeLayout>(R.id.backBtn).setOnClickListener(this)//返回
        findViewById<LinearLayout>(R.id.finishBtn).setOnClickListener(this)//完成
        // Overlay on the address field; tapping it opens the area picker.
        findViewById<View>(R.id.v_click).setOnClickListener(this)//遮罩
    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.backBtn -> finish()//返回
            R.id.finishBtn -> commplete()//完成
            R.id.v_click ->onClickAddress()//点击地址
        }
    }

    /**
     * 选择地址
     */
    private fun onChooseAdddress(){


    }


    /**
     * 点击地址
     */
    private fun onClickAddress(){
        //获得InputMethodManager 对象
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        //隐藏输入法键盘
        imm.hideSoftInputFromWindow(
                getCurrentFocus()?.getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS)
        Logger.e(" 注册选择地址  ")
        // A new picker is built on every tap, replacing any earlier instance.
        areaChoessUtil = AreaChoessUtil(this)
        areaChoessUtil!!.setPick(object : AreaChoessUtil.ChoessPick {
            // Keeps the three region parts for upload and shows the combined string to the user.
            override fun getData(zydqStr: String?, province : String, city : String, area : String) {
                //对象化  1.获取地区  2.省：市：区
                provinceName = province
                cityName = city
                areaName = area
                myAddress = zydqStr

                findViewById<EditText>(R.id.et_address).setText(myAddress)


                Logger.e("  province "+province+"   city  "+city+"   area  "+area)
            }

        })

        // Values stored in shared preferences, 0 when absent, handed to the picker when it is
        // shown.
        val pCount = SharedUtils.getIntPrefs(context, "pCount", 0)
        val cCount = SharedUtils.getIntPrefs(context, "cCount", 0)
        areaChoessUtil!!.showAddressPickerView(pCount,cCount)

    }




    /**
     * 验证密码的正确性
     */
    private fun isPassword() : Boolean{
        var isPassword = false
        // Checks run in order: length, then match, then address. The first failure shows a toast
        // and returns false; for example, "12345" typed twice fails on length alone.
        if (findViewById<EditText>(R.id.NewPassword_ET).text.toString().length<6){
            Toast.makeText(context, "密码至少为6位数", Toast.LENGTH_SHORT).show()
        }else if (findViewById<EditText>(R.id.NewPassword_ET).text.toString() !=
                findViewById<EditText>(R.id.NewPassword_ET1).text.toString()){
            Toast.makeText(context, "两次输入的密码不相同", Toast.LENGTH_SHORT).show()
        }else{
            // An address of only spaces counts as empty.
            if (findViewById<EditText>(R.id.et_address).text.toString().trim().length == 0){
                showToast("请选择我的所在地")
            }else{
                // The flag starts false, so this sets it to true, the only path that returns true.
                isPassword = !isPassword
            }
        }

        return isPassword
    }

    /**
     * 上传的数据
     */
    private fun registerUploadData(): RequestParameters {
        var params = RequestParameters()
        params.put("username", phone)
        // Password is sent exactly as typed, without trimming.
        params.put("password", findViewById<EditText>(R.id.NewPassword_ET).text.toString())
        params.put("checkcode", code)
        params.put("province_cn", provinceName)
        params.put("city_cn", cityName)
        params.put("area_cn", areaName)

        return params
    }

    //网络接口
    private val REGISTER_URL = "https://api.example/public/index.php/uapi/v4/User/add"
    /**
     * 注册
     */
    private fun getRegisterHttp() {
        // The request body comes from registerUploadData, so the fields read there must already be
        // set by this point.
        val mHttpData = HttpData(this)
        mHttpData.httpData("注册", REGISTER_URL, registerUploadData())
        mHttpData.setListener(object : HttpData.Listener {
            override fun httpOk(result: String?) {
                Toast.makeText(context, "注册成功", Toast.LENGTH_SHORT).show()
                finish()

            }

            // On failure, the user is sent to ZhuceActivity and this screen is closed.
            override fun httpNo(result: String?) {
                var intent = Intent(context,ZhuceActivity::class.java)
                startActivity(intent)
                finish()
            }
        })
    }


}
