/*
 * Shows a payment screen for a consultation, with the edit area visible, the alternate section
 * hidden and the title taken from the starting intent. Each of the four payment rows routes its
 * click through onClick to setcheckPay, which clears every indicator and then marks the tapped
 * one. The chosen method lives only in which image is shown; no field records it.
 */
package com.w2893097678.zaz.main.activity.home.gj

import android.os.Bundle
import android.view.View

import com.w2893097678.zaz.R
import com.w2893097678.zaz.base.BaseActivity
import com.w2893097678.zaz.utils.NavigationSetUtil

import kotlinx.android.synthetic.main.activity_pay.*

/**
 * 快速咨询
 *
 */
class KSZXInfoActivity : BaseActivity(), View.OnClickListener {
    override fun setMyContentView() {
        setContentView(R.layout.activity_pay)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    override fun init(bundle: Bundle?) {
        super.init(bundle)
        //设置黑色字体
        NavigationSetUtil.setStatusBarMode(this, true)

        // PayActivity uses the same activity_pay layout, so this screen sets the visibility of
        // these two sections itself.
        pay_edit_lay.visibility = View.VISIBLE
        wsfw_zj_layout.visibility = View.GONE
        // getStringExtra gives null when the starting intent carried no "name" extra.
        titleTv.text = intent.getStringExtra("name")
        initClick()
    }

    fun initClick() {
        pay_yuee_lay.setOnClickListener(this)
        pay_fabi_lay.setOnClickListener(this)
        pay_wx_lay.setOnClickListener(this)
        pay_zfb_lay.setOnClickListener(this)


    }

    // Positions 0 to 3 map to balance, fabi, WeChat and Alipay in that order. For example,
    // setcheckPay(2) resets all four and then checks only the WeChat image. Any other position
    // leaves all four unchecked.
    fun setcheckPay(position: Int) {
        pay_yue_lay_img.setImageDrawable(context.resources.getDrawable(R.mipmap.selectore_paychose))
        pay_fabi_lay_img.setImageDrawable(context.resources.getDrawable(R.mipmap.selectore_paychose))
        pay_wx_lay_img.setImageDrawable(context.resources.getDrawable(R.mipmap.selectore_paychose))
        pay_zfb_lay_img.setImageDrawable(context.resources.getDrawable(R.mipmap.selectore_paychose))
        // Because every image is reset first, at most one row is ever marked.
        when (position) {
            0 -> {
                pay_yue_lay_img.setImageDrawable(context.resources.getDrawable(R.mipmap.selectore_paychose_x))
            }
            1 -> {
                pay_fabi_lay_img.setImageDrawable(context.resources.getDrawable(R.mipmap.selectore_paychose_x))
            }
            2 -> {
                pay_wx_lay_img.setImageDrawable(context.resources.getDrawable(R.mipmap.selectore_paychose_x))
            }
            3 -> {
                pay_zfb_lay_img.setImageDrawable(context.resources.getDrawable(R.mipmap.selectore_paychose_x))
            }
        }
    }

    // A null view or an id not listed here falls through, and nothing happens.
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.pay_yuee_lay -> {
                setcheckPay(0)
            }
            R.id.pay_fabi_lay -> {
                setcheckPay(1)
            }
            R.id.pay_wx_lay -> {
                setcheckPay(2)
            }
            R.id.pay_zfb_lay -> {
                setcheckPay(3)
            }
        }
    }

}
