/*
 * Lets a logged-in user pick a contract type, describe a need and move on to payment for a
 * document service. init wires a length counter, the click listeners and two POST requests. The
 * detail response stores the price and HTML description and sends message 1001, and handler then
 * fills the price and content views. The type response fills classList and mClassList in the same
 * order, so a picker index maps to the matching id/name entry. Picking sets title and gid, which
 * onGotoPay checks before passing everything on to ChoosePayFindLawyerActivity.
 */
package com.w2893097678.zaz.main.activity.home.gj

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.Editable
import android.text.Html
import android.text.TextWatcher
import android.view.View
import android.widget.Toast

import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.w2893097678.zaz.R
import com.w2893097678.zaz.base.BaseActivity
import com.w2893097678.zaz.http.Code
import com.w2893097678.zaz.http.HttpClient
import com.w2893097678.zaz.log.Logger
import com.w2893097678.zaz.main.activity.home.gj.pay.ChoosePayFindLawyerActivity
import com.w2893097678.zaz.main.activity.user.OpinionActivity
import com.w2893097678.zaz.main.dialog.HttpLoading
import com.w2893097678.zaz.main.login.Login
import com.w2893097678.zaz.utils.NavigationSetUtil

import kotlinx.android.synthetic.main.activity_wsfw.*

import org.json.JSONObject

class WsfwActivity : BaseActivity(), View.OnClickListener {
    //参数设置--------------------------------------------------
    private var DATA_URL = "https://api.example/public/index.php/uapi/v4/goods/newgetdoc"
    private val CLASS_URL = "https://api.example/public/index.php/uapi/v4/home/showall"

    /**
     * Stays empty until a type is picked in showClass; onGotoPay treats an empty gid as "no
     * contract type chosen".
     */
    private var gid = ""
    var title = ""  //视图的class选择
    /**
     * Names shown in the picker; index i here is the same entry as index i in mClassList.
     */
    private var classList = ArrayList<String>()
    var mClassList = ArrayList<Map<String,String>>()

    private var sevice_content = ""
    var price = ""  //获取后台的价格
    /**
     * The HTTP callback only stores sevice_content and price and sends 1001; the views are updated
     * in handleMessage on the thread that created this Handler.
     */
    private var handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            if (msg != null && msg.what == 1001) {
                // For a price of "99" this shows "99元起" and the button shows "发单支付（99元）".
                tv_price.setText(price + "元起")
                tv_content.text = Html.fromHtml(sevice_content)
                showMoney_TV.setText("发单支付（" + price + "元）")
            }
        }
    }

    override fun setMyContentView() {
        setContentView(R.layout.activity_wsfw)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    override fun init(savedInstanceState: Bundle?) {
        super.init(savedInstanceState)
        NavigationSetUtil.setStatusBarMode(this, true)

        wsfw_edittext.addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(p0: Editable?) {
                // Counts characters after each edit, e.g. 12 typed characters show "12/100".
                tv_count.setText(wsfw_edittext.text.toString().length.toString()+"/100")
            }
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {  }
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {  }
        })

        initClick()
        // The two requests are independent, and either may finish first.
        httpData()
        httpClass()
    }

    fun initClick() {
        backBtnBtn.setOnClickListener(this)
        moreBtn.setOnClickListener(this)
        ll_choose.setOnClickListener(this)
        ckjg_layBtn.setOnClickListener(this)
        gotopay.setOnClickListener(this)


    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.backBtnBtn -> {
                finish()
            }
            R.id.ll_choose -> {
                // Until the type list has loaded, or if the server returned an empty array,
                // tapping the chooser does nothing.
                if(classList.size > 0){
                    showClass()
                }

            }
            R.id.ckjg_layBtn -> {
                val intent = Intent(context, OpinionActivity::class.java)
                startActivity(intent)
            }
            R.id.gotopay -> onGotoPay()
        }
    }

    private fun onGotoPay() {
        // When the user is not logged in, this method shows nothing and does nothing.
        var isLogin=Login.isLogin(this);
        if(isLogin){
            if(gid.length ==0){
                Toast.makeText(this,"请选择合同类型",Toast.LENGTH_SHORT).show()
            }else{
                var describe=wsfw_edittext.text.toString()
                // Whitespace-only input counts as empty; the trimmed text is what gets passed on.
                if(describe.trim().length==0){
                    Toast.makeText(this,"请简单描述您的需求",Toast.LENGTH_SHORT).show()
                }else{
                    var intent = Intent(this, ChoosePayFindLawyerActivity::class.java)
                    intent.putExtra("gid",gid)
                    intent.putExtra("title",title)
                    intent.putExtra("describe",wsfw_edittext.text.toString().trim())
                    intent.putExtra("price",price)
                    intent.putExtra("name","文书服务")
                    intent.putExtra("goods_type_en","quickDoc")
                    startActivity(intent)
                }
            }
        }
    }

    /***
     * 读取数据
     */
    private fun httpData() {
        val http = HttpClient()
        http.post("文书服务", DATA_URL, null,
            object : HttpClient.OnResponseListener {
                override fun onResponse(result: String?) {
                    // "Error" is the failure value this handler checks for; any other text is
                    // parsed as JSON, and getString throws if "detail" or "price" is missing.
                    if (!result.equals("Error")) {
                        val obj = JSONObject(result)
                        if (obj.getInt("code") == Code.CODE_OK) {
                            val data = obj.getJSONObject("data")
                            sevice_content = data.getString("detail")
                            price = data.getString("price")
                            handler.sendEmptyMessage(1001)
                        }
                    }
                }
            })
    }
    /***
     * 获取合同类型
     */
    private fun httpClass(){
        // The dialog is closed first in the callback, whatever the result.
        var loading= HttpLoading(this)
        var http= HttpClient()
        http.post("合同类型分类",CLASS_URL, null,object: HttpClient.OnResponseListener{
            override fun onResponse(result: String?) {
                loading.closeDialog()
                if(result !="Error"){
                    var obj= JSONObject(result)
                    if(obj.getInt("code") ==Code.CODE_OK){
                        var data=obj.getJSONArray("data")
                        if(data != null){
                            if(data.length() > 0){
                                // Each element is appended to both lists together, keeping their
                                // indices aligned; a second call would append duplicates, but init
                                // makes only one call.
                                for (i in 0..data.length()-1){
                                    var dataobj=data.getJSONObject(i)
                                    //id
                                    var id=dataobj.getString("id")
                                    //name
                                    var name=dataobj.getString("name")
                                    var item= HashMap<String,String>()
                                    item["id"] = id
                                    item["name"]=name
                                    classList.add(name)
                                    mClassList.add(item)
                                }
                            }
                        }
                    }
                }
            }

        })
    }

    private fun showClass(){
        //条件选择器
        val pvOptions1 = OptionsPickerBuilder(context,
                OnOptionsSelectListener { options1, option2, options3, v ->
                    Logger.e("options1=$options1")
                    Logger.e("options2=$option2")
                    Logger.e("options3=$options3")
                    // options1 is the index in classList, which equals the index here; both keys
                    // are always put in the loop in httpClass, so the !! reads hold.
                    val item = mClassList[options1]
                    title = item["name"]!!
                    gid = item["id"]!!
                    tv_class.setText(title)
                })
                .setTitleText("合同类型")
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK) //设置选中项文字颜色
                .setContentTextSize(20)
                .build<String>()

        //一级
        //绑定数据
        pvOptions1.setPicker(classList)
        // Single-level picker over the names; only the first index is used on selection.
        pvOptions1.show()
    }

}
