/*
 * Shows one lawyer's profile and lets the user place either a consultation order or a
 * document-service order with that lawyer. On start, init asks HttpStatePresenter for the profile
 * by the lawyerid extra and, separately, fetches the contract-type list through HttpClient.
 * getData parses the profile into lawyerBean, industry and commenlist, then posts message 0 so
 * initView fills the screen and setData(1) requests the goods list. Clicks switch the order tab
 * (orderStatus) and record the chosen industry slot (htlxPosition) or contract type (htlx, title,
 * gid). The contact button first runs the exclusive-lawyer check, and its reply code decides
 * whether MyLawyerActivity opens, gotoPay runs or the login error is shown.
 */
package com.w2893097678.zaz.main.activity.home.gj

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.Html
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.google.gson.Gson
import com.makeramen.roundedimageview.RoundedImageView
import com.nostra13.universalimageloader.core.ImageLoader
import com.w2893097678.zaz.R
import com.w2893097678.zaz.base.BaseActivity
import com.w2893097678.zaz.base.basepresenter.HttpStatePresenter
import com.w2893097678.zaz.base.view.BaseStateView
import com.w2893097678.zaz.bean.lawyer.CommentBean
import com.w2893097678.zaz.bean.lawyer.LawyerBean
import com.w2893097678.zaz.bean.lawyer.XxzlHtlxBean
import com.w2893097678.zaz.http.Code
import com.w2893097678.zaz.http.HttpClient
import com.w2893097678.zaz.http.RequestParameters
import com.w2893097678.zaz.log.Logger
import com.w2893097678.zaz.main.activity.home.gj.pay.ChoosePayFindLawyerActivity
import com.w2893097678.zaz.main.activity.user.MyLawyerActivity
import com.w2893097678.zaz.main.dialog.HttpLoading
import com.w2893097678.zaz.main.login.Login
import com.w2893097678.zaz.utils.DataUtil
import com.w2893097678.zaz.utils.MyTextUtils
import com.w2893097678.zaz.utils.NavigationSetUtil
import com.w2893097678.zaz.utils.SharedUtils

import java.util.ArrayList
import java.util.HashMap

import org.json.JSONObject

/**
 * Serves as its own BaseStateView for HttpStatePresenter, so presenter replies come back through
 * getData, and as the click listener for every area wired in initClick.
 */
class LawyerActivity() : BaseActivity(), BaseStateView, View.OnClickListener {

    /**
     * Set only in getData after a successful profile reply; initView and gotoPay read it, and
     * gotoPay checks isInitialized first.
     */
    lateinit var lawyerBean: LawyerBean
    lateinit var httpstatepresenter: HttpStatePresenter
    /**
     * commenlist, industry and xxzlhtlxlist are filled by getData and only appended to here, never
     * cleared, so each successful reply adds its entries to what is already held.
     */
    var commenlist: ArrayList<CommentBean>
    var industry:ArrayList<Map<String,String>>
    var xxzlhtlxlist: ArrayList<XxzlHtlxBean>

    /**
     * Read from the launching Intent in init, then sent in the profile request and as lid in both
     * the exclusive-lawyer check and the pay intent.
     */
    var lawyerid: String = ""

    private var MY_LAWYER_URL = "https://api.lawapp.example/public/index.php/uapi/v4/do/lawyer.check_exclusive"
    private val CLASS_URL: String = "https://api.lawapp.example/public/index.php/uapi/v4/do/Industry.showAll"

    /**
     * classList holds the names shown in the contract-type picker and mClassList the matching
     * id/name maps; httpClass fills both in the same loop, so index i means the same contract type
     * in each, which showClass and gotoPay rely on.
     */
    private var classList: ArrayList<String>
    var mClassList: ArrayList<Map<String,String>>
    /**
     * Defaults to 0, so a consultation order uses the first industry slot unless another slot was
     * tapped.
     */
    var htlxPosition: Int = 0//合同类型选择
    private var orderStatus = true//订单类型（true:图文咨询订单，false:文书服务）
    private var isMyLawyer = false //是否是专属律师
    /**
     * Index of the picked contract type as a decimal string, for example "2"; empty means nothing
     * has been picked, and gotoPay refuses a document service in that case.
     */
    private var htlx: String = ""
    /**
     * title and gid are shared by showClass and gotoPay, and gotoPay sets both again for the order
     * type it sends.
     */
    private var title: String = ""
    var gid: String = ""

    /**
     * Built with the no-argument Handler constructor, so it runs on the Looper of the thread that
     * constructs the activity; getData posts message 0 here so the views are filled on that
     * thread.
     */
    var mHanddler = object : Handler() {
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            if (msg?.what == 0) {
                initView()
                // The goods request (state 1) starts only after the profile has been parsed and
                // shown.
                setData(1)
            }
        }
    }

    /**
     * Routes the outcome of httpIsMyLawyer: 1001 opens MyLawyerActivity, 1002 continues to gotoPay
     * and 1003 goes to Login.loginError; other values are ignored.
     */
    private var handler = object : Handler() {
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            if (msg?.what == 1001) {
                val intent = Intent(context, MyLawyerActivity::class.java)
                startActivity(intent)
            } else if (msg?.what == 1002) {
                gotoPay()
            } else if (msg?.what == 1003) {
                Login.loginError(context)
            }
        }
    }

    /**
     * State 0 requests the lawyer profile for lawyerid and state 1 the goods entry named quickDoc;
     * the same state goes to the presenter, and getData branches on it to parse each reply. Any
     * other state posts an empty URL and map.
     */
    override fun setData(state: Int) {
        var postUrl = ""
        var postMap = HashMap<String, String>()
        if (state == 0) {
            postUrl = "https://www.lawapp.example/index.php/Uapi/index/index/do/Lawyer.showByid"
            postMap.put("lawyerid", lawyerid)
        } else if (state == 1) {
            postUrl = "https://www.lawapp.example/index.php/Uapi/index/index/do/Goodsva.showByid"
            postMap.put("name_en", "quickDoc")
        }
        httpstatepresenter.getViewData(postUrl, postMap, state)
    }

    /**
     * Only replies whose code string equals "10000" are parsed; for other codes, or when parsing
     * throws into the catch, message 0 is not sent and initView does not run.
     */
    override fun getData(data: String?, state: Int) {
        if (data != null) {
            Logger.e("律师主页数据  ", data)
            try {
                val jsonObject = JSONObject(data)
                val code = jsonObject.optString("code")
                val gson = Gson()
                if (state == 0) {
                    if (code == "10000") {
                        // The whole data object becomes lawyerBean, then practicelaw and
                        // practicestartime are overwritten with the values nested under info.
                        lawyerBean = gson.fromJson(jsonObject.optString("data"), LawyerBean::class.java)
                        val data = jsonObject.optJSONObject("data")
                        var induArray = data.optJSONArray("industry")
                        var jsonInfo = data.optJSONObject("info")
                        lawyerBean.setPracticelaw(jsonInfo.optString("practicelaw"))
                        lawyerBean.setPracticestartime(jsonInfo.optString("practicestartime"))
                        // Each industry becomes an id/name map; the array order decides which
                        // entry lands in slot 0, 1 or 2 in initView and whose id gotoPay sends.
                        for (i in 0..induArray.length() - 1) {
                            val induItem = induArray.optJSONObject(i)
                            val itemmap = HashMap<String, String>()
                            itemmap.put("id", induItem.optString("id"))
                            itemmap.put("name", induItem.optString("name"))
                            industry.add(itemmap)
                        }
                        var comment = data.optJSONArray("comment")
                        // Each comment element is read back as a string and mapped to CommentBean;
                        // setPlView later adds one row per element.
                        for (i in 0..comment.length() - 1) {
                            val commenitem = gson.fromJson(comment.optString(i), CommentBean::class.java)
                            commenlist.add(commenitem)
                        }
                        // Posted rather than calling initView directly, so the view work runs on
                        // mHanddler's thread.
                        mHanddler.sendEmptyMessage(0)
                    }
                } else if (state == 1) {
                    if (code == "10000") {
                        val dataArray = jsonObject.optJSONArray("data")
                        // Goods entries from the state-1 reply are collected into xxzlhtlxlist.
                        for (i in 0..dataArray.length() - 1) {
                            val xxzlhtlxitem = gson.fromJson(dataArray.optString(i), XxzlHtlxBean::class.java)
                            xxzlhtlxlist.add(xxzlhtlxitem)
                        }
                    }
                }

            } catch (e: Exception) {

            }
        }

    }

    override fun setMyContentView() {
        this.setContentView(R.layout.activity_lawyer)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun init(bundle: Bundle?) {
        super.init(bundle)
        NavigationSetUtil.setStatusBarMode(this, true)
        // Listeners are attached before any data arrives, so tabs and slots respond even on an
        // empty screen; gotoPay returns early while lawyerBean is unset.
        initClick()
        // The contract-type list is fetched apart from the profile, so the picker can open before
        // or after it arrives.
        httpClass()
        // Starts on the consultation tab, which matches orderStatus defaulting to true.
        findViewById<LinearLayout>(R.id.wsfw_layout).visibility = View.GONE
        // The launching Intent must carry a lawyerid extra; the !! throws if it is absent.
        lawyerid = intent.getStringExtra("lawyerid")!!
        // The presenter is attached before setData(0) so the profile reply can reach getData.
        httpstatepresenter = HttpStatePresenter()
        httpstatepresenter.attachView(this)
        setData(0)
    }

    fun initView() {
        val aboutImageLoader = ImageLoader.getInstance()
        aboutImageLoader.displayImage(lawyerBean.getFace(), findViewById<RoundedImageView>(R.id.item_img))
        findViewById<TextView>(R.id.item_name).text = MyTextUtils.getNoString(lawyerBean.getUsername())
        findViewById<TextView>(R.id.tv_zynx).text = "执业" + MyTextUtils.getNoString(lawyerBean.getPracticestartime()) + "年"
        findViewById<TextView>(R.id.tv_address).text = MyTextUtils.getNoString(lawyerBean.getProvince()+" "+lawyerBean.getCity()) + " | " + MyTextUtils.getNoString(lawyerBean.getPracticelaw())
        // Only an online value of exactly "1" shows the online badge; null or any other value
        // shows the offline one.
        if (lawyerBean.getOnline() != null) {
            if (lawyerBean.getOnline().equals("1")) {
                findViewById<RelativeLayout>(R.id.special_roundimg).setBackground(context.getResources().getDrawable(R.drawable.round_background_spacialayer))
                findViewById<TextView>(R.id.special_roundtv).setText("在线")
            } else {
                findViewById<RelativeLayout>(R.id.special_roundimg).setBackground(context.getResources().getDrawable(R.drawable.round_background_spacialayer1))
                findViewById<TextView>(R.id.special_roundtv).setText("离线")
            }

        } else {
            findViewById<RelativeLayout>(R.id.special_roundimg).setBackground(context.getResources().getDrawable(R.drawable.round_background_spacialayer1))
            findViewById<TextView>(R.id.special_roundtv).setText("离线")
        }
        // Only three selectable slots exist: index 0, 1 and 2 each get their own slot, matching the
        // industry that gotoPay reads for that slot. Every entry is still added as a tag view.
        if (industry.size > 0) {
            for (i in 0..industry.size - 1) {
                if (i == 0) {
                    findViewById<RelativeLayout>(R.id.lawyer_layout_gsgs_Btn).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.lawyer_layout_gzlx_1tv).text = industry.get(i).get("name")
                } else if (i == 1) {
                    findViewById<RelativeLayout>(R.id.lawyer_layout_zaxs_Btn).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.lawyer_layout_gzlx_2tv).text = industry.get(i).get("name")
                } else if (i == 2) {
                    findViewById<RelativeLayout>(R.id.lawyer_layout_sszc_Btn).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.lawyer_layout_gzlx_3tv).text = industry.get(i).get("name")
                }
                findViewById<LinearLayout>(R.id.lawyer_gzlx_layout).addView(getlawyerView(i))
            }
        }
        // The rating is cut, not rounded, to one decimal: a star of 4.58 gives 45.8, toInt 45, and
        // 45 * 0.1 = 4.5, whose string then goes to DataUtil.keep2.
        var star = lawyerBean.getStar()
        var starInt = (star * 10).toInt()
        var starfloat = starInt * 0.1
        findViewById<TextView>(R.id.starTv).setText(DataUtil.keep2(starfloat.toString()))
        // When MyTextUtils.getNoString yields an empty string, the count is shown as 0 instead.
        if (MyTextUtils.getNoString(lawyerBean.getConsultingnumber()).equals("")) {
            findViewById<TextView>(R.id.consultingnumberTv).text = "0"
        } else {
            findViewById<TextView>(R.id.consultingnumberTv).text = MyTextUtils.getNoString(lawyerBean.getConsultingnumber())
        }
        // The introduction is rendered as HTML, so tags in it become formatting rather than
        // visible text.
        findViewById<TextView>(R.id.lawyer_pj_Tv).text = Html.fromHtml(MyTextUtils.getNoString(lawyerBean.getIntroduction()))
        findViewById<TextView>(R.id.twzx_Tv).text = "￥" + MyTextUtils.getNoString(lawyerBean.getPrice()) + "/次"
        findViewById<TextView>(R.id.wsfw_Tv).text = "￥" + MyTextUtils.getNoString(lawyerBean.getItextprice()) + "/单"
        // An empty or null service content leaves the layout's default text in place.
        if (!TextUtils.isEmpty(lawyerBean.getSevice_content())) {
            findViewById<TextView>(R.id.dzsm_tv).text = lawyerBean.getSevice_content()
        }
        setPlView()
    }

    fun setPlView() {
        // Adds one row per comment; with an empty list the range 0..-1 is empty and nothing is
        // added.
        for (i in 0..commenlist.size - 1) {
            findViewById<LinearLayout>(R.id.spacial_pl_layout).addView(getitemView(i))
        }
    }


    /**
     * Inflated with a null parent, so the row's root XML layout attributes are not applied and
     * addView gives it the container's defaults.
     */
    fun getitemView(position: Int): View {
        val itemmap = commenlist.get(position)
        val mView = LayoutInflater.from(context).inflate(R.layout.layout_pl_item, null)
        val item_img = mView.findViewById<View>(R.id.item_img) as RoundedImageView
        val item_name = mView.findViewById<View>(R.id.item_name) as TextView
        val item_address = mView.findViewById<View>(R.id.item_address) as TextView
        val item_content = mView.findViewById<View>(R.id.item_content) as TextView
        ImageLoader.getInstance().displayImage(itemmap.getFace(), item_img)
        item_name.setText(itemmap.getNickname())
        item_address.setText(itemmap.getAddress())
        item_content.setText(itemmap.getContent())
        return mView
    }

    /**
     * Builds the tag row from the name in industry[position], inflated without a parent in the
     * same way as getitemView.
     */
    fun getlawyerView(position: Int): View {
        val itemmap = industry.get(position)
        val mView = LayoutInflater.from(context).inflate(R.layout.layout_lawyer_gzlxitem, null)
        val about_tv = mView.findViewById<View>(R.id.about_tv) as TextView
        about_tv.setText(itemmap.get("name"))
        return mView
    }

    /**
     * The lists are declared without initializers, so they are created here at construction,
     * before any request can add to them.
     */
    init {
        commenlist = ArrayList()
        xxzlhtlxlist = ArrayList()
        industry = ArrayList()
        classList = ArrayList()
        mClassList = ArrayList()
    }

    /**
     * Every clickable area routes to onClick on this activity.
     */
    fun initClick() {
        findViewById<RelativeLayout>(R.id.relative_twzx_btn).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.relative_wsfw_btn).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.lawyer_layout_gsgs_Btn).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.lawyer_layout_zaxs_Btn).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.lawyer_layout_sszc_Btn).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.gotoLjzx).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.htlx_layBtn).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.backBtnBtn).setOnClickListener(this)
    }

    /**
     * All three markers are reset first so at most one shows as selected; any position other than
     * 0 or 1 selects slot 2.
     */
    fun setHTLX(position: Int) {
        findViewById<ImageView>(R.id.lawyer_layout_gzlx_1img).setImageDrawable(context.getResources().getDrawable(R.mipmap.selectore_paychose))
        findViewById<ImageView>(R.id.lawyer_layout_gzlx_2img).setImageDrawable(context.getResources().getDrawable(R.mipmap.selectore_paychose))
        findViewById<ImageView>(R.id.lawyer_layout_gzlx_3img).setImageDrawable(context.getResources().getDrawable(R.mipmap.selectore_paychose))
        if (position == 0) {
            findViewById<ImageView>(R.id.lawyer_layout_gzlx_1img).setImageDrawable(context.getResources().getDrawable(R.mipmap.selectore_paychose_x))
            htlxPosition = 0
        } else if (position == 1) {
            findViewById<ImageView>(R.id.lawyer_layout_gzlx_2img).setImageDrawable(context.getResources().getDrawable(R.mipmap.selectore_paychose_x))
            htlxPosition = 1
        } else {
            findViewById<ImageView>(R.id.lawyer_layout_gzlx_3img).setImageDrawable(context.getResources().getDrawable(R.mipmap.selectore_paychose_x))
            htlxPosition = 2
        }
    }

    /**
     * The two tab branches swap backgrounds and visible panels and set orderStatus, which decides
     * the branch gotoPay takes.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.lawyer_layout_gsgs_Btn -> setHTLX(0)
            R.id.lawyer_layout_zaxs_Btn -> setHTLX(1)
            R.id.lawyer_layout_sszc_Btn -> setHTLX(2)
            R.id.relative_wsfw_btn -> {
                findViewById<RelativeLayout>(R.id.relative_twzx_btn).setBackgroundResource(R.color.back_lines)
                findViewById<RelativeLayout>(R.id.relative_wsfw_btn).setBackgroundResource(R.color.white)
                findViewById<LinearLayout>(R.id.twzx_layout).visibility = View.GONE
                findViewById<LinearLayout>(R.id.wsfw_layout).visibility = View.VISIBLE
                orderStatus = false
            }
            R.id.backBtnBtn -> this.finish()
            R.id.relative_twzx_btn -> {
                findViewById<RelativeLayout>(R.id.relative_twzx_btn).setBackgroundResource(R.color.white)
                findViewById<RelativeLayout>(R.id.relative_wsfw_btn).setBackgroundResource(R.color.back_lines)
                findViewById<LinearLayout>(R.id.twzx_layout).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.wsfw_layout).visibility = View.GONE
                orderStatus = true
            }
            R.id.gotoLjzx -> onClickLjzx()
            R.id.htlx_layBtn -> onHtlx()
        }
    }

    private fun onHtlx() {
        showClass()
    }

    /**
     * 联系专属律师按钮
     */
    private fun onClickLjzx() {
        // Nothing happens when Login.isLogin returns false.
        val login = Login.isLogin(this)
        if (login) {
            httpIsMyLawyer()
        }
    }

    /**
     * 跳转到支付页面
     */
    private fun gotoPay() {
        // Nothing to pay for until the lawyer has loaded.
        if (!::lawyerBean.isInitialized) return
        // A document service needs both a picked contract type and a non-blank description; either
        // one missing shows the same toast and returns before any intent is built.
        if (!orderStatus) {
            if (htlx.length == 0) {
                Toast.makeText(this, "请完善资料", Toast.LENGTH_SHORT).show()
                return
            }
            var my_edittext: String = findViewById<EditText>(R.id.lawyer_edittext).text.toString()

            if (my_edittext.trim().length == 0) {
                Toast.makeText(this, "请完善资料", Toast.LENGTH_SHORT).show()
                return
            }
        }
        val intent = Intent(this, ChoosePayFindLawyerActivity::class.java)
        intent.putExtra("lid", lawyerid)
        if (orderStatus) {
            intent.putExtra("name", "图文咨询")
            intent.putExtra("price", lawyerBean.getPrice())
            // The title is read back from the slot's TextView, which initView filled from industry
            // at the same index.
            if (htlxPosition == 0) {
                title = findViewById<TextView>(R.id.lawyer_layout_gzlx_1tv).text.toString()
            } else if (htlxPosition == 1) {
                title = findViewById<TextView>(R.id.lawyer_layout_gzlx_2tv).text.toString()
            } else if (htlxPosition == 2) {
                title = findViewById<TextView>(R.id.lawyer_layout_gzlx_3tv).text.toString()
            }
            // A lawyer without industries shows no slot, and the order goes without a gid.
            gid = industry.getOrNull(htlxPosition)?.get("id") ?: ""
        } else {
            intent.putExtra("name", "文书服务")
            var my_edittext: String = findViewById<EditText>(R.id.lawyer_edittext).text.toString()
            intent.putExtra("describe", my_edittext.trim())
            // For a document service, gid and title are those of the contract type picked in
            // showClass, since a consultation in between may have overwritten them.
            val htlxMap = mClassList[htlx.toInt()]
            title = htlxMap.get("name")!!
            gid = htlxMap.get("id")!!
            intent.putExtra("price", lawyerBean.getItextprice())
        }
        // title and gid were set above for the order type being paid.
        intent.putExtra("gid", gid)
        intent.putExtra("title", title)
        startActivity(intent)
    }


    /**
     * 上传专属律师数据
     */
    private fun uploadMyLawyer(): RequestParameters {
        // uid and token come from shared preferences and default to empty strings when not stored.
        val uid = SharedUtils.getStringPrefs(this, "uid", "")
        val token = SharedUtils.getStringPrefs(this, "token", "")
        val parameters = RequestParameters()
        parameters.put("uid", uid)
        parameters.put("token", token)
        parameters.put("lid", lawyerid)
        return parameters
    }

    /**
     * 判断是否是专属律师
     */
    private fun httpIsMyLawyer() {
        val httpClient = HttpClient()
        httpClient.post("判断专职律师", MY_LAWYER_URL, uploadMyLawyer(), object : HttpClient.OnResponseListener {
            override fun onResponse(result: String?) {
                // A result equal to "Error" is ignored; any other result is parsed as JSON.
                if (result == "Error") {
                    return
                }
                val jsonObject = JSONObject(result)
                val code = jsonObject.getInt("code")
                // Each recognised code is forwarded through handler as a message instead of being
                // acted on here; any other code does nothing.
                if (code == Code.CODE_OK) {
                    handler.sendEmptyMessage(1001)
                } else if (code == 10001) {
                    handler.sendEmptyMessage(1002)
                } else if (code == 11006) {
                    handler.sendEmptyMessage(1003)
                }
            }

        })
    }

    private fun httpClass() {
        // The loading dialog is closed on every response, including an "Error" one, before the
        // result is checked.
        val loading = HttpLoading(this)
        val httpClient = HttpClient()
        httpClient.post("合同类型分类", CLASS_URL, null, object : HttpClient.OnResponseListener {
            override fun onResponse(result: String?) {
                loading.closeDialog()
                if (result == "Error") return
                val jsonObject = JSONObject(result)
                val code = jsonObject.getInt("code")
                if (code == Code.CODE_OK) {
                    val jsonArray = jsonObject.getJSONArray("data")
                    // Entries are added in array order, which keeps classList and mClassList
                    // aligned index for index.
                    if (jsonArray != null && jsonArray.length() > 0) {
                        for (i in 0..jsonArray.length() - 1) {
                            val data = jsonArray.getJSONObject(i)
                            val id = data.getString("id")
                            val name = data.getString("name")
                            val itemMap = HashMap<String, String>()
                            itemMap.put("id", id)
                            itemMap.put("name", name)
                            classList.add(name)
                            mClassList.add(itemMap)
                        }
                    }
                }

            }

        })
    }

    /**
     * 显示合同选择
     */
    private fun showClass() {
        // The picker shows whatever classList holds when opened. It is empty if the contract-type
        // request has not finished or failed, and confirming it then picks nothing.
        val pvOptions1 = OptionsPickerBuilder(context, object : OnOptionsSelectListener {
            override fun onOptionsSelect(options1: Int, options2: Int, options3: Int, v: View?) {
                Logger.e("options1=" + options1)

                Logger.e("options2=" + options2)

                Logger.e("options3=" + options3)

                // options1 indexes classList, whose order matches mClassList; the check skips an
                // index outside mClassList.
                if (options1 >= mClassList.size) return
                // Stored as a string so gotoPay can test it for emptiness and convert it back with
                // toInt.
                htlx = "" + options1
                val itemMap = mClassList[options1]
                title = itemMap.get("name")!!
                gid = itemMap.get("id")!!
                findViewById<TextView>(R.id.tv_ht_class).text = title
            }
        }).setTitleText("合同类型")
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK)
                .setContentTextSize(20)
                .build<String>()

        pvOptions1.setPicker(classList)
        pvOptions1.show()
    }
}
