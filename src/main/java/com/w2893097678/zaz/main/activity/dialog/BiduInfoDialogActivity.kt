/*
 * Shows a comparison-data screen with back, share and collect actions. The "favor" intent extra
 * sets the starting look: "1" colours the collect icon and changes its label to collected. Each
 * action closes the screen. Back sets no result, collect returns RESULT_OK, and share returns
 * 1002, so the caller tells them apart by result code.
 */
package com.w2893097678.zaz.main.activity.dialog

import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.w2893097678.zaz.R
import com.w2893097678.zaz.base.BaseActivity
import com.w2893097678.zaz.utils.NavigationSetUtil
import com.w2893097678.zaz.view.IconfontTextView

/**
 * 一键比对数据查看
 */
class BiduInfoDialogActivity : BaseActivity(),View.OnClickListener{

    /**
     * Only the exact value "1" changes the display; any other value keeps the default look.
     */
    var favor : String = ""//收藏  1表示已收藏
    var show_id : String = ""

    override fun setMyContentView() {
        setContentView(R.layout.activity_dialog_biduinfo)
    }

    override fun init(savedInstanceState: Bundle?) {
        super.init(savedInstanceState)
        NavigationSetUtil.setStatusBarMode(this,true)

        favor = intent.getStringExtra("favor")
        if (favor == "1"){
            findViewById<IconfontTextView>(R.id.icon_soucang).setTextColor(Color.parseColor("#ffe3cb00"))
            findViewById<TextView>(R.id.tv_souchang).text = "已收藏"
        }

        // The three tappable areas are routed to onClick below.
        findViewById<RelativeLayout>(R.id.back_layout).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.share_lay).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.collection_lay).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.back_layout -> finish()
            R.id.collection_lay ->{//收藏

                // The caller tells the actions apart by result code: RESULT_OK for collect, 1002
                // for share. Back sets nothing, so it arrives as RESULT_CANCELED.
                setResult(Activity.RESULT_OK)
                finish()
            }
            R.id.share_lay -> {//分享
                // 1002 differs from RESULT_OK (-1) and RESULT_CANCELED (0), so the caller can
                // recognise a share.
                setResult(1002)
                finish()
            }
        }
    }



}
