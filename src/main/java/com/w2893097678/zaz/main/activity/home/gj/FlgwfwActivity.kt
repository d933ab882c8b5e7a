/*
 * Shows the detail page of one service item and lets the user pick a priced option before going to
 * payment. init reads id, name and goods_type_en from the launching intent, then sends two
 * requests with the same id parameter: httpData loads the sales count, image and HTML detail,
 * which the handler draws on message 1001, and httpChoose fills mClassList with each option's id,
 * name and price. Tapping fwxz_layBtn builds a full-screen dialog listing those options; tapping
 * an option stores gid, goods_name and price, which onSure needs before it starts
 * ChoosePayFawuActivity for a result. A result code of 3000 for request 3000 closes this screen.
 */
package com.w2893097678.zaz.main.activity.home.gj

import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.Html
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.squareup.picasso.Picasso
import com.w2893097678.zaz.R
import com.w2893097678.zaz.base.BaseActivity
import com.w2893097678.zaz.http.Code
import com.w2893097678.zaz.http.HttpClient
import com.w2893097678.zaz.http.RequestParameters
import com.w2893097678.zaz.main.activity.home.gj.pay.ChoosePayFawuActivity
import com.w2893097678.zaz.main.activity.user.OpinionActivity
import com.w2893097678.zaz.main.dialog.HttpLoading
import com.w2893097678.zaz.main.login.Login
import com.w2893097678.zaz.utils.DataUtil
import com.w2893097678.zaz.utils.NavigationSetUtil
import com.w2893097678.zaz.view.RoundAngleImageView

import org.json.JSONObject

class FlgwfwActivity : BaseActivity(), View.OnClickListener {
    /**
     * The option dialog last built by dialog(); the option rows and the backdrop dismiss it
     * through this field.
     */
    private var dialog: Dialog ?= null
    /**
     * Item id from the "id" extra, sent as the "id" parameter of both requests.
     */
    private var serviceId: String = ""
    var name: String = ""
    var goods_type_en = ""
    /**
     * Empty until an option is tapped; onSure uses its length to choose between a prompt and
     * starting payment.
     */
    private var gid: String = ""
    var price: String = ""//费用
    var goods_name: String = ""

    private var DATA_URL = "https://api.example/public/index.php/uapi/v4/goods/newgetdetailbyid"
    private var CHOOSE_URL = "https://api.example/public/index.php/uapi/v4/goods/newgetallgoods"

    /**
     * Options from httpChoose, each map holding id, goods_name and selling_price; read only when
     * the dialog is built, so a dialog opened before the response arrives has no rows.
     */
    private var mClassList: ArrayList<Map<String,String>> = ArrayList()
    /**
     * img, sevice_content and sale are written in the httpData callback and read only by the
     * handler on message 1001.
     */
    private var img = ""
    var sevice_content = ""
    var sale = ""

    override fun setMyContentView() {
        setContentView(R.layout.activity_lsh)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun init(savedInstanceState: Bundle?) {
        super.init(savedInstanceState)
        NavigationSetUtil.setStatusBarMode(this,true)
        // Label without a count until the handler appends the sale value.
        findViewById<TextView>(R.id.sellTv).text = "已售"
        findViewById<LinearLayout>(R.id.lsh_fwxz).visibility = View.VISIBLE//服务须知
        initIntent()
        initView()
        initClick()
        // The two requests are independent: httpData feeds the handler, while httpChoose only
        // fills mClassList and sends no message.
        httpData()
        httpChoose()
    }
    private fun initIntent() {
        // These are the extras FaWuActivity puts; the name is shown both as the title and in
        // isgwfforlsh_Tv.
        serviceId = intent.getStringExtra("id")
        name = intent.getStringExtra("name")
        goods_type_en = intent.getStringExtra("goods_type_en")
        findViewById<TextView>(R.id.titleTv).text = name
        findViewById<TextView>(R.id.isgwfforlsh_Tv).text = name

    }

    private fun initView() {

    }

    private fun initClick() {
        findViewById<RelativeLayout>(R.id.backBtnBtn).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.moreBtn).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.fwxz_layBtn).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.sureActivate).setOnClickListener(this)
    }

    override fun onClick(view: View?) {
        when (view?.getId()) {
            R.id.backBtnBtn -> finish()
            R.id.moreBtn -> {
                val moreClickIntent = Intent(this, OpinionActivity::class.java)
                startActivity(moreClickIntent)
            }
            R.id.fwxz_layBtn -> dialog()
            R.id.sureActivate -> {
                onSure()
            }
        }
    }

    /**
     * When Login.isLogin is false nothing happens; when logged in without a chosen option a short
     * toast is shown; otherwise the chosen option plus name and goods_type_en go to the payment
     * screen.
     */
    private fun onSure() {
        val islogin = Login.isLogin(this)
        if (islogin){
            if (gid.length == 0){
                Toast.makeText(this,"请进行服务选择",Toast.LENGTH_SHORT).show()
            }else{
                val intent = Intent(this, ChoosePayFawuActivity::class.java)
                intent.putExtra("name",name)//法务服务的名称
                intent.putExtra("price",price)//费用
                intent.putExtra("gid",gid)
                intent.putExtra("goods_name",goods_name)
                intent.putExtra("goods_type_en",goods_type_en)

                // Request code 3000 is matched in onActivityResult, where a result code of 3000
                // finishes this activity as well.
                startActivityForResult(intent, 3000)
            }
        }
    }

    /**
     * Shared by both requests, so both send only id=serviceId.
     */
    private fun uploadData(): RequestParameters {
        val requestParameters = RequestParameters()
        requestParameters.put("id", serviceId)
        return requestParameters
    }
    private fun httpData() {
        // The loading dialog is closed as the first step of the callback, so it closes whatever
        // the response is, including "Error".
        var loading: HttpLoading = HttpLoading(this)//数据加载弹窗
        var httpClient = HttpClient()
        httpClient.post("获取法务服务详情", DATA_URL, uploadData(), object : HttpClient.OnResponseListener {
            override fun onResponse(response: String?) {
                loading.closeDialog()
                if (!response.equals("Error")) {
                    val json = JSONObject(response)
                    when (json.getInt("code")) {
                        Code.CODE_OK -> {
                            val data = json.getJSONObject("data")
                            sale = data.getString("s_volume")
                            // Same concatenation as the list screen: weburl followed directly by
                            // img.
                            img = data.getString("weburl")+data.getString("img")
                            sevice_content = data.getString("detail")
                            // Values are stored in fields here and drawn by the handler on message
                            // 1001.
                            handler.sendEmptyMessage(1001)
                        }
                    }
                }
            }
        })
    }
    private fun httpChoose() {
        var httpClient = HttpClient()
        httpClient.post("获取服务选择", CHOOSE_URL, uploadData(), object : HttpClient.OnResponseListener {
            override fun onResponse(response: String?) {
                if (!response.equals("Error")) {
                    val json = JSONObject(response)
                    when (json.getInt("code")) {
                        Code.CODE_OK -> {
                            val data = json.getJSONArray("data")
                            // An empty array leaves mClassList empty, so the option dialog shows
                            // only the backdrop.
                            if (data != null && data.length() > 0) {
                                for (i in 0 until data.length()) {
                                    val item = HashMap<String, String>()
                                    val obj: JSONObject = data.getJSONObject(i)
                                    val id : String = obj.getString("id")
                                    val goods_name : String = obj.getString("goods_name")
                                    val selling_price : String = obj.getString("selling_price")
                                    item["id"] = id//申请的id
                                    item["goods_name"] = goods_name//申请名称
                                    item["selling_price"] = selling_price//申请花的钱
                                    mClassList.add(item)
                                }
                            }
                        }
                    }
                }
            }
        })
    }
    private var handler = object : Handler() {
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            when (msg?.what) {
                1001 -> {
                    findViewById<TextView>(R.id.sellTv).text = "已售" + sale
                    // Picasso loads the image asynchronously into the rounded image view.
                    Picasso.with(getContext()).load(img).into(findViewById<RoundAngleImageView>(R.id.lsh_img))
                    // The detail text is HTML rendered as styled text, with no image getter or tag
                    // handler supplied.
                    findViewById<TextView>(R.id.tv_content).text = Html.fromHtml(sevice_content,null,null)
                }
            }
        }
    }

    /**
     * A new Dialog is created on every tap and replaces the field; its window is then stretched to
     * match the parent in both directions so the translucent backdrop covers the screen.
     */
    private fun dialog() {
        dialog =  Dialog(this, R.style.testDialog)
        dialog?.setContentView(initDialogView())
        dialog?.show()
        var win : Window ?= dialog?.window
        if (win == null) {
            throw NullPointerException()
        }else{
            var lp : WindowManager.LayoutParams = win.attributes
            lp.width = WindowManager.LayoutParams.MATCH_PARENT
            lp.height = WindowManager.LayoutParams.MATCH_PARENT
            win.attributes = lp
        }

    }
    /**
     * Builds a full-screen vertical layout with a black background at alpha 0x33, about 20
     * percent, and bottom gravity, so the option rows stack at the bottom edge over a dimmed
     * screen.
     */
    private fun initDialogView(): LinearLayout {
        val linearLayout = LinearLayout(this)
        val lp = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
        linearLayout.layoutParams = lp
        linearLayout.orientation = LinearLayout.VERTICAL
        linearLayout.setBackgroundColor(Color.parseColor("#33000000"))
        linearLayout.gravity = Gravity.BOTTOM

        //设置点击事件可使用弹窗消失
        linearLayout.setOnClickListener { dialog?.dismiss() }
        // A divider comes before every row except the first: three options give row, divider, row,
        // divider, row.
        for (i in mClassList.indices) {
            val map = mClassList[i]
            //在除了第一项外所有的item前面添加一条分割线
            if (i != 0) {
                linearLayout.addView(addView())
            }
            linearLayout.addView(addTextView(map))

        }

        return linearLayout
    }

    /**
     * Each row is full width and 60 dp tall, converted with DataUtil.dip2px, and shows goods_name
     * in bold, centred.
     */
    private fun addTextView(map: Map<String, String>): TextView {
        val textView = TextView(this)
        val lp = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            DataUtil.dip2px(this, 60f))
        textView.layoutParams = lp
        textView.setBackgroundColor(Color.parseColor("#FFFFFF"))
        textView.textSize = 16f
        textView.paint.isFakeBoldText = true
        textView.gravity = Gravity.CENTER
        textView.text = map["goods_name"]
        // Tapping copies the option's id, name and price into gid, goods_name and price, shows the
        // price on showMoney_TV and the name on tv_choose, then closes the dialog; a later choice
        // overwrites all three, and !! holds because httpChoose puts every key in each map.
        textView.setOnClickListener {
            gid = map["id"]!!
            goods_name = map["goods_name"]!!
            price = map["selling_price"]!!
            findViewById<TextView>(R.id.showMoney_TV).text = "支付发单（" + price + "元）"
            findViewById<TextView>(R.id.tv_choose).text = textView.text.toString()
            dialog?.dismiss()
        }

        return textView
    }

    /**
     * Full-width grey divider 1 dp tall, placed between option rows.
     */
    private fun addView(): View {
        val view = View(this)
        //设置分割线参数
        val lp = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            DataUtil.dip2px(this, 1f))
        view.layoutParams = lp
        view.setBackgroundColor(Color.parseColor("#C1C1C1"))
        return view
    }

    /**
     * Only the pair requestCode 3000 and resultCode 3000 closes this screen; any other result
     * leaves it open.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 3000){
            if (resultCode == 3000){
                finish()
            }
        }
    }
}
