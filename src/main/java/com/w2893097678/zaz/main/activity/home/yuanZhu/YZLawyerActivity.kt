/*
 * Shows one lawyer's profile page and starts an aid order with that lawyer. init binds the clicks,
 * starts loading the contract categories and asks the presenter for the lawyer record (state 0).
 * getData parses that reply into lawyerBean, industry and commenlist, then posts to mHanddler so
 * that initView builds the page and setData(1) requests the quick-document contract types. The
 * consult button checks login and asks the server whether this lawyer already belongs to the user,
 * and handler routes the reply code onward. The tabs, setHTLX and the picker in showClass keep the
 * fields that gotoPay reads when it creates the order.
 */
package com.w2893097678.zaz.main.activity.home.yuanZhu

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
import com.w2893097678.zaz.http.HttpData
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

import org.json.JSONObject

/**
 * Implements BaseStateView so that the presenter's replies arrive in getData, and
 * View.OnClickListener so that every view registered in initClick is handled by onClick.
 */
class YZLawyerActivity : BaseActivity(), BaseStateView,View.OnClickListener {
    /**
     * Built during construction on the main thread, so the no-argument Handler uses the main
     * looper. getData posts message 0 here, so the views are filled on that thread. Any other what
     * value is ignored.
     */
    var mHanddler: Handler = object : Handler() {

        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            when(msg?.what){
                0 ->{
                    initView()
                    setData(1)
                }
            }
        }
    }

    /**
     * Assigned only in getData for state 0, and initView reads it. Calling initView before that
     * reply arrives throws UninitializedPropertyAccessException.
     */
    lateinit var lawyerBean: LawyerBean

    /**
     * Filled by getData in server order, and setPlView turns each entry into one row.
     */
    var commenlist=ArrayList<CommentBean>()

    var xxzlhtlxlist=ArrayList<XxzlHtlxBean>()

    /**
     * Each entry holds the keys id and name. Entry 0 fills the first industry button in initView,
     * entry 1 the second, and any later entry the third.
     */
    var industry=ArrayList<Map<String, String>>() //专业领域列表
    /**
     * Taken from the intent extra lawyerid in init and sent as lawyerid or lid in the profile,
     * ownership and order requests.
     */
    var lawyerid=""
    lateinit var httpstatepresenter:HttpStatePresenter
    /**
     * True while the text-consult tab (relative_twzx_btn) is active and false for the
     * document-service tab, starting as true.
     */
    private var orderStatus = true  //判断是哪个Btn
    /**
     * Kept in 0..2 by setHTLX. gotoPay uses it to pick which industry button's label becomes the
     * order title.
     */
    var htlxPosition = 0
    /**
     * Empty until a contract type is picked in showClass, then holds the picked index as text.
     */
    private var htlx = ""//合同类型
    private var title = ""
    /**
     * Holds the id of the contract type picked in showClass.
     */
    var gid = ""
    private var ORDER_URL = "https://api.example/public/index.php/uapi/v4/do/Helporder.helporder"
    private var MY_LAWYER_URL = "https://api.example/public/index.php/uapi/v4/do/lawyer.check_exclusive"
    private val CLASS_URL = "https://api.example/public/index.php/uapi/v4/do/Industry.showAll"
    /**
     * classList holds only the names shown in the picker, and mClassList holds the matching
     * id/name maps. httpClass appends to both in one loop, so index i means the same category in
     * each, which showClass relies on.
     */
    private var classList = ArrayList<String>()
    var mClassList = ArrayList<Map<String, String>>()
    private var isMyLawyer: Boolean = false
    /**
     * Turns the reply codes from httpIsMyLawyer (messages 1001 to 1003) into an activity start,
     * gotoPay or the login error, all run on the main thread.
     */
    private var handler: Handler = object : Handler() {

        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            if(msg?.what == 1001){
                //该律师已是你的专属律师，是否去律师咨询
                val intent = Intent(context, MyLawyerActivity::class.java)
                startActivity(intent)
            }else if(msg?.what == 1002){
                gotoPay()
            }else if(msg?.what == 1003){
                Login.loginError(context)
            }
        }
    }

    /**
     * Branches on the state that setData gave the presenter: 0 is the lawyer record and 1 the
     * quick-document contract types. Only the code "10000" is acted on, so a null reply or any
     * other code changes nothing.
     */
    override fun getData(data: String?, state: Int) {
        if (data != null) {
            Logger.e("律师主页数据  ",data)
            try {
                val jsonObject = JSONObject(data)
                val code = jsonObject.optString("code")
                val gson = Gson()
                if (state == 0&&code=="10000"){
                    // The whole data object is mapped onto LawyerBean first. practicelaw and
                    // practicestartime are then read from the nested info object and replace
                    // whatever Gson set.
                    lawyerBean = gson.fromJson(jsonObject.optString("data"),LawyerBean::class.java)//获取单个律师信息
                    var data= jsonObject.optJSONObject("data")
                    val induArray = data.optJSONArray("industry")//专业领域列表
                    val jsonInfo = data.optJSONObject("info")
                    lawyerBean.practicelaw = jsonInfo.optString("practicelaw")
                    lawyerBean.practicestartime = jsonInfo.optString("practicestartime")
                    // Appends instead of replacing, so a second state 0 reply would add the same
                    // industries again.
                    for (i in 0..induArray.length()-1){//专业领域个数
                        var induItem = induArray.optJSONObject(i)
                        val itemmap = HashMap<String, String>()
                        itemmap.put("id",induItem.optString("id"))
                        itemmap.put("name",induItem.optString("name"))
                        industry.add(itemmap)
                    }
                    val comment = data.optJSONArray("comment")//评论列表
                    for (i in 0..comment.length()-1){//评论个数
                        val commenitem = gson.fromJson(comment.optString(i), CommentBean::class.java)//获取每个评论信息
                        commenlist.add(commenitem)
                    }
                    // The views are not built here. The message hands that work to mHanddler,
                    // which runs initView and then requests state 1.
                    mHanddler.sendEmptyMessage(0)
                }else if(state == 1&&code=="10000"){
                    var data= jsonObject.optJSONArray("data")
                    for (i in 0..data.length()-1) {//快速通道合同类型列表
                        var xxzlhtlxitem = gson.fromJson(data.optString(i), XxzlHtlxBean::class.java)//快速通道合同类型接口信息
                        xxzlhtlxlist.add(xxzlhtlxitem)
                    }


                }
            }catch (e:Exception){}
        }
    }

    /**
     * Picks the endpoint and parameters for the given state and passes them to the presenter
     * together with that state, which getData later uses to tell the replies apart. A state other
     * than 0 or 1 sends an empty URL with an empty map.
     */
    override fun setData(state: Int) {
        var http=""
        val map=HashMap<String,String>()
        if (state==0){//获取个人具体信息
            http="https://portal.example/index.php/Uapi/index/index/do/Lawyer.showByid"
            map.put("lawyerid",lawyerid)
        }else if(state==1){
            http="https://portal.example/index.php/Uapi/index/index/do/Goodsva.showByid"
            map.put("name_en","quickDoc")
        }
        httpstatepresenter.getViewData( http , map , state )
    }

    override fun setMyContentView() {
        setContentView(R.layout.activity_lawyer)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }


    /**
     * The clicks are bound before any data arrives, the category request starts early, and
     * ll_layout and the document-service panel start hidden. The presenter must be attached before
     * setData(0) uses it.
     */
    override fun init(bundle: Bundle?) {
        super.init(bundle)
        NavigationSetUtil.setStatusBarMode(this,true)
        val ll_layout = findViewById(R.id.ll_layout) as LinearLayout
        ll_layout.visibility = View.GONE
        initClick()
        httpClass()
        val wsfw_layout = findViewById(R.id.wsfw_layout) as LinearLayout
        wsfw_layout.visibility = View.GONE
        lawyerid = intent.getStringExtra("lawyerid")
        httpstatepresenter = HttpStatePresenter()
        httpstatepresenter.attachView(this)
        setData(0)
    }


    //初始化律师主页布局
    fun initView() {
        val item_img = findViewById(R.id.item_img) as RoundedImageView
        ImageLoader.getInstance().displayImage( lawyerBean.face, item_img )
        val item_name = findViewById(R.id.item_name) as TextView
        item_name.setText(MyTextUtils.getNoString(lawyerBean.username))
        val tv_zynx = findViewById(R.id.tv_zynx) as TextView
        // practicestartime comes from the info object in getData and is shown as it stands between
        // the two labels, so 8 becomes 执业8年.
        tv_zynx.setText("执业" + MyTextUtils.getNoString(lawyerBean.practicestartime) + "年")
        val tv_address = findViewById(R.id.tv_address) as TextView
        tv_address.setText(MyTextUtils.getNoString(lawyerBean.province + " " + lawyerBean.city) + " | "+ MyTextUtils.getNoString(lawyerBean.practicelaw))

        val vipTextView = findViewById(R.id.special_roundimg) as RelativeLayout
        val vipAboutTextView = findViewById(R.id.special_roundtv) as TextView
        // The online badge appears only when online is exactly "1". A null or any other value
        // shows the offline badge.
        if (lawyerBean.online != null){
            if (lawyerBean.online == "1"){
                vipTextView.background = context.resources.getDrawable(R.drawable.round_background_spacialayer)
                vipAboutTextView.text = "在线"
            }else{
                vipTextView.background = context.resources.getDrawable(R.drawable.round_background_spacialayer1)
                vipAboutTextView.text = "离线"
            }
        }else{
            vipTextView.background = context.resources.getDrawable(R.drawable.round_background_spacialayer1)
            vipAboutTextView.text = "离线"
        }

        // The first industry fills button 1 and the second fills button 2. Every later one writes
        // into button 3, so with four industries button 3 shows the fourth name. Every industry,
        // including those past the third, is also added as a chip to lawyer_gzlx_layout.
        if (industry.size > 0) {
            for (i in 0..industry.size-1) {
                if (i == 0) {
                    val btn= findViewById(R.id.lawyer_layout_gsgs_Btn) as RelativeLayout
                    btn.visibility = View.VISIBLE
                    val btnTextView = findViewById(R.id.lawyer_layout_gzlx_1tv) as TextView
                    btnTextView.text=industry[i].get("name")
                } else if (i == 1) {
                    var btn= findViewById(R.id.lawyer_layout_zaxs_Btn) as RelativeLayout
                    btn.visibility = View.VISIBLE
                    val btnTextView = findViewById(R.id.lawyer_layout_gzlx_2tv) as TextView
                    btnTextView.text=industry[i].get("name")
                } else {
                    var btn= findViewById(R.id.lawyer_layout_sszc_Btn) as RelativeLayout
                    btn.visibility = View.VISIBLE
                    val btnTextView = findViewById(R.id.lawyer_layout_gzlx_3tv) as TextView
                    btnTextView.text=industry[i].get("name")
                }
                val index = findViewById(R.id.lawyer_gzlx_layout) as LinearLayout
                index.addView(getlawyerView(i))
            }

        }
        // Multiplying by 10 and truncating keeps one decimal without rounding. A star of 4.56
        // gives 45, and 45 * 0.1 gives about 4.5 before keep2 formats it.
        val star = lawyerBean.star
        val staa = (star * 10).toInt()
        val starTv = findViewById(R.id.starTv) as TextView
        starTv.setText(DataUtil.keep2((staa * 0.1).toString()))
        // When getNoString yields an empty string the count shows 0 instead of a blank.
        if (MyTextUtils.getNoString(lawyerBean.consultingnumber) == "") {
            val consultingnumberTv = findViewById(R.id.consultingnumberTv) as TextView
            consultingnumberTv.setText("0")
        } else {
            val consultingnumberTv = findViewById(R.id.consultingnumberTv) as TextView
            consultingnumberTv.setText(MyTextUtils.getNoString(lawyerBean.consultingnumber))
        }
        val lawyer_pj_Tv = findViewById(R.id.lawyer_pj_Tv) as TextView
        // The introduction is rendered as HTML, so any tags in it format the text instead of
        // showing literally.
        lawyer_pj_Tv.setText(Html.fromHtml(MyTextUtils.getNoString(lawyerBean.introduction)))
        val twzx_Tv = findViewById(R.id.twzx_Tv) as TextView
        twzx_Tv.setText("￥" + MyTextUtils.getNoString(lawyerBean.price) + "/次")
        val wsfw_Tv = findViewById(R.id.wsfw_Tv) as TextView
        wsfw_Tv.setText("￥" + MyTextUtils.getNoString(lawyerBean.itextprice) + "/单")

        // When sevice_content is null or empty, dzsm_tv keeps the text from its layout.
        if(!TextUtils.isEmpty(lawyerBean.sevice_content))
        {
            val dzsm_tv= findViewById(R.id.dzsm_tv) as TextView
            dzsm_tv.setText(lawyerBean.sevice_content)
        }


        // Runs last because the comment rows go into a separate container below the profile
        // fields.
        setPlView()
    }

    //设置评论布局
    fun setPlView() {
        // Appends one inflated row per comment to spacial_pl_layout in list order. Nothing clears
        // the container first.
        val mlistsize = commenlist.size
        for (i in 0..mlistsize-1) {
            var index = findViewById(R.id.spacial_pl_layout) as LinearLayout
            index.addView(getitemView(i))
        }
    }


    //得到评论View
    fun getitemView(position: Int): View {
        val commentItem = commenlist.get(position)
        // Inflated with a null parent, so the row's root layout attributes are not applied and it
        // gets default parameters when added.
        val view =  LayoutInflater.from(context).inflate(R.layout.layout_pl_item, null)
        val item_img = view.findViewById(R.id.item_img) as RoundedImageView
        val item_name = view.findViewById(R.id.item_name) as TextView
        val item_address = view.findViewById(R.id.item_address) as TextView
        val item_content= view.findViewById(R.id.item_content) as TextView
        ImageLoader.getInstance().displayImage( commentItem.face, item_img )
        item_name.setText(commentItem.nickname)
        item_address.setText(commentItem.address)
        item_content.setText(commentItem.content)
        return view
    }

    /**
     * Builds the chip for industry[position], which shows only its name.
     */
    fun getlawyerView(position: Int): View {
        val itemmap = industry[position]
        val view = LayoutInflater.from(context).inflate(R.layout.layout_lawyer_gzlxitem, null)
        val about_tv = view.findViewById(R.id.about_tv) as TextView
        about_tv.setText(itemmap.get("name"))
        return view
    }

    /**
     * Routes every clickable region to onClick. The three industry buttons get their listener here
     * even though initView makes them visible only when enough industries exist.
     */
    fun initClick() {
        val relative_twzx_btn = findViewById(R.id.relative_twzx_btn) as RelativeLayout
        relative_twzx_btn.setOnClickListener(this)
        val relative_wsfw_btn = findViewById(R.id.relative_wsfw_btn) as RelativeLayout
        relative_wsfw_btn.setOnClickListener(this)
        val lawyer_layout_gsgs_Btn = findViewById(R.id.lawyer_layout_gsgs_Btn) as RelativeLayout
        lawyer_layout_gsgs_Btn.setOnClickListener(this)
        val lawyer_layout_zaxs_Btn = findViewById(R.id.lawyer_layout_zaxs_Btn) as RelativeLayout
        lawyer_layout_zaxs_Btn.setOnClickListener(this)
        val lawyer_layout_sszc_Btn = findViewById(R.id.lawyer_layout_sszc_Btn) as RelativeLayout
        lawyer_layout_sszc_Btn.setOnClickListener(this)
        val gotoLjzx = findViewById(R.id.gotoLjzx) as RelativeLayout
        gotoLjzx.setOnClickListener(this)
        val htlx_layBtn =findViewById(R.id.htlx_layBtn) as RelativeLayout
        htlx_layBtn.setOnClickListener(this)
        val backBtn =findViewById(R.id.backBtnBtn) as RelativeLayout
        backBtn.setOnClickListener(this)
    }

    //设置合同类型为你选中的那个
    fun setHTLX(position: Int) {
        (findViewById(R.id.lawyer_layout_gzlx_1img) as ImageView).setImageDrawable(context.resources.getDrawable(R.mipmap.selectore_paychose))
        (findViewById(R.id.lawyer_layout_gzlx_2img) as ImageView).setImageDrawable(context.resources.getDrawable(R.mipmap.selectore_paychose))
        (findViewById(R.id.lawyer_layout_gzlx_3img) as ImageView).setImageDrawable(context.resources.getDrawable(R.mipmap.selectore_paychose))
        // All three check icons are reset first and then only the chosen one is marked. Any
        // position other than 0 or 1 counts as the third.
        if (position == 0){
            (findViewById(R.id.lawyer_layout_gzlx_1img) as ImageView).setImageDrawable(context.resources.getDrawable(R.mipmap.selectore_paychose_x))
            htlxPosition = 0
        } else if (position == 1){
            (findViewById(R.id.lawyer_layout_gzlx_2img) as ImageView).setImageDrawable(context.resources.getDrawable(R.mipmap.selectore_paychose_x))
            htlxPosition = 1
        } else {
            (findViewById(R.id.lawyer_layout_gzlx_3img) as ImageView).setImageDrawable(context.resources.getDrawable(R.mipmap.selectore_paychose_x))
            htlxPosition = 2
        }

    }

    /**
     * A tab tap whitens the chosen tab, greys the other, swaps the visible panel and records the
     * choice in orderStatus. A tap on an industry button marks it as selected through setHTLX.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.gotoLjzx -> {
                onClickLjzx()
            }
            R.id.htlx_layBtn ->{
                onHtlx()
            }
            R.id.relative_twzx_btn -> {
                var relative_twzx_btn = findViewById(R.id.relative_twzx_btn) as RelativeLayout
                relative_twzx_btn.setBackgroundResource(R.color.white)
                var relative_wsfw_btn = findViewById(R.id.relative_wsfw_btn) as RelativeLayout
                relative_wsfw_btn.setBackgroundResource(R.color.back_lines)
                var twzx_layout = findViewById(R.id.twzx_layout) as LinearLayout
                twzx_layout.visibility = View.VISIBLE
                var wsfw_layout = findViewById(R.id.wsfw_layout) as LinearLayout
                wsfw_layout.visibility = View.GONE
                orderStatus = true
            }
            R.id.relative_wsfw_btn -> {
                var relative_twzx_btn = findViewById(R.id.relative_twzx_btn) as RelativeLayout
                relative_twzx_btn.setBackgroundResource(R.color.back_lines)
                var relative_wsfw_btn = findViewById(R.id.relative_wsfw_btn) as RelativeLayout
                relative_wsfw_btn.setBackgroundResource(R.color.white)
                var twzx_layout = findViewById(R.id.twzx_layout) as LinearLayout
                twzx_layout.visibility = View.GONE
                var wsfw_layout = findViewById(R.id.wsfw_layout) as LinearLayout
                wsfw_layout.visibility = View.VISIBLE
                orderStatus = false
            }
            R.id.lawyer_layout_gsgs_Btn -> {
                setHTLX(0)
            }
            R.id.lawyer_layout_zaxs_Btn -> {
                setHTLX(1)
            }
            R.id.lawyer_layout_sszc_Btn -> {
                setHTLX(2)
            }

            R.id.backBtnBtn -> {
                finish()
            }

        }



    }

    private fun onHtlx() {
        showClass()
    }

    /**
     * Does nothing when the user is not logged in. Otherwise the ownership check decides the next
     * step through handler.
     */
    private fun onClickLjzx() {
        val isLogin = Login.isLogin(this)
        if (isLogin){
            httpIsMyLawyer()
        }
    }

    private fun gotoPay(v:Int){
            if (!orderStatus){
            if (htlx.length == 0){
                Toast.makeText(this, "请完善资料", Toast.LENGTH_SHORT).show()
                return
            }
            if ((findViewById(R.id.lawyer_edittext) as EditText).text.toString().trim().length == 0) {
                Toast.makeText(this, "请完善资料", Toast.LENGTH_SHORT).show()
                return
            }

        }
        val pay = Intent(this, ChoosePayFindLawyerActivity::class.java)
        pay.putExtra("lid", lawyerid)
        if (orderStatus){
            pay.putExtra("name", "图文咨询")
            pay.putExtra("price", lawyerBean.price)
            if(htlxPosition == 0){
                title = (findViewById(R.id.lawyer_layout_gzlx_1tv) as TextView).text.toString()
            }else if(htlxPosition == 1){
                title = (findViewById(R.id.lawyer_layout_gzlx_2tv) as TextView).text.toString()
            }else if(htlxPosition == 2){
                title = (findViewById(R.id.lawyer_layout_gzlx_3tv) as TextView).text.toString()
            }
            gid = industry[htlxPosition].get("id")!!
        } else {
            pay.putExtra("name", "文书服务")
            pay.putExtra("describe", (findViewById(R.id.lawyer_edittext) as EditText).text.toString().trim())
            pay.putExtra("price", lawyerBean.itextprice)
        }
        pay.putExtra("gid",gid)
        pay.putExtra("title",title)
        startActivity(pay)
    }

    /**
     * Takes the label of the selected industry button as the order title, which replaces any title
     * set earlier in showClass. It then adds lid and title to the base parameters from
     * HttpData.uploadData.
     */
    private fun gotoPay(){
        if(htlxPosition == 0){
            title = (findViewById(R.id.lawyer_layout_gzlx_1tv) as TextView).text.toString()
        }else if(htlxPosition == 1){
            title = (findViewById(R.id.lawyer_layout_gzlx_2tv) as TextView).text.toString()
        }else if(htlxPosition == 2){
            title = (findViewById(R.id.lawyer_layout_gzlx_3tv) as TextView).text.toString()
        }
        val p = HttpData.uploadData(this)
        p.put("lid", lawyerid)
        p.put("title", title)
        val httpData = HttpData(this)
        httpData.httpData("创建援助订单",ORDER_URL,p, true)
        httpData.setListener(object : HttpData.Listener{
            override fun httpOk(result: String?) {
                // A successful reply must contain data.order_no. The number is passed with type
                // help to YZWaltLawyerActivity, and this page finishes so Back does not return to
                // it.
                val jsonObject = JSONObject(result)
                val data = jsonObject.getJSONObject("data")
                val order_no = data.getString("order_no")
                val intent = Intent(context, YZWaltLawyerActivity::class.java)
                intent.putExtra("order_no", order_no)
                intent.putExtra("type", "help")
                startActivity(intent)
                finish()
            }

            override fun httpNo(result: String?) {
            }

        })
    }

    /**
     * uid and token come from shared preferences, each defaulting to an empty string, and lid is
     * added after them.
     */
    private fun uploadMyLawyer(): RequestParameters {
        val uid = SharedUtils.getStringPrefs(this, "uid" , "")
        val token = SharedUtils.getStringPrefs(this, "token" , "")
        val p = RequestParameters()
        p.put("uid", uid)
        p.put("token", token)
        p.put("lid", lawyerid)
        return p
    }

    /**
     * The literal result "Error" is skipped. CODE_OK sends 1001 to open MyLawyerActivity, 10001
     * sends 1002 to create the order, and 11006 sends 1003 for the login error. Any other code
     * does nothing.
     */
    private fun httpIsMyLawyer() {
        val client = HttpClient()
        client.post("判断专职律师", MY_LAWYER_URL, uploadMyLawyer(), object : HttpClient.OnResponseListener {
            override fun onResponse(result: String?) {
                if (!result.equals("Error")){
                    val obj = JSONObject(result)
                    val code = obj.getInt("code")
                    if (code == Code.CODE_OK){
                        handler.sendEmptyMessage(1001)
                    } else if (code == 10001){
                        handler.sendEmptyMessage(1002)
                    }else if (code == 11006){
                        handler.sendEmptyMessage(1003)
                    }
                }
            }
        })
    }

    /**
     * Loads the contract categories with no parameters. The loading dialog is closed as soon as
     * any reply arrives, including "Error".
     */
    private fun httpClass() {
        val loading = HttpLoading(this)
        val client = HttpClient()
        client.post("合同类型分类", CLASS_URL, null, object : HttpClient.OnResponseListener {
            override fun onResponse(result: String?) {
                loading.closeDialog()
                if (result != "Error"){
                    val obj = JSONObject(result)
                    if (obj.getInt("code") == Code.CODE_OK){
                        val data = obj.getJSONArray("data")
                        if (data != null && data.length() > 0){
                            // Each category adds its name to classList and its id/name map to
                            // mClassList in the same step, which keeps the two lists aligned by
                            // index.
                            for (i in 0 .. data.length() - 1){
                                val item = data.getJSONObject(i)
                                val id = item.getString("id")
                                val name = item.getString("name")
                                val mMap = HashMap<String, String>()
                                mMap.put("id", id)
                                mMap.put("name", name)
                                classList.add(name)
                                mClassList.add(mMap)
                            }
                        }
                    }
                }
            }

        })
    }

    /**
     * Shows a single-level picker of the names in classList and looks up the picked index options1
     * in mClassList. If httpClass has not answered yet, the picker has no entries.
     */
    private fun showClass(){
        //条件选择器
        val pvOptions = OptionsPickerBuilder(context,
                OnOptionsSelectListener { options1, options2, options3, v ->
                    //返回的分别是三个级别的选中位置
                    Logger.e("options1=" + options1)
                    Logger.e("options2=" + options2)
                    Logger.e("options3=" + options3)
                    // Stores the index as text, for example "0", so even the first entry counts as
                    // a choice.
                    htlx = options1.toString() + ""
                    val classItem = mClassList.get(options1)
                    title = classItem.get("name")!!
                    gid = classItem.get("id")!!
                    (findViewById(R.id.tv_ht_class) as TextView).setText(title)
                })
                .setTitleText("合同类型")
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK)
                .setContentTextSize(20)
                .build<Any>()
        pvOptions.setPicker(classList)
        pvOptions.show()
    }
}
