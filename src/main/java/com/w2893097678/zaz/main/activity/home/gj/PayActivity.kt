/*
 * Uses the same activity_pay layout as KSZXInfoActivity, but leaves section visibility and the
 * title untouched. Clicks route through onClick. The sb_zjjjf_Btn button flips the issetjjf flag
 * and its image together. The four payment rows go to setcheckPay, which keeps exactly one
 * indicator checked. issetjjf is the only stored state; the payment choice exists only in the
 * displayed images.
 */
package com.w2893097678.zaz.main.activity.home.gj

import android.os.Bundle
import android.view.View

import com.w2893097678.zaz.R
import com.w2893097678.zaz.base.BaseActivity
import com.w2893097678.zaz.utils.NavigationSetUtil

import kotlinx.android.synthetic.main.activity_pay.*

class PayActivity : BaseActivity(), View.OnClickListener {
    // Starts false, so the first tap on sb_zjjjf_Btn sets it true and shows the checked image.
    var issetjjf = false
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
        initClick()
    }

    private fun initClick() {
        sb_zjjjf_Btn.setOnClickListener(this)
        pay_yuee_lay.setOnClickListener(this)
        pay_fabi_lay.setOnClickListener(this)
        pay_wx_lay.setOnClickListener(this)
        pay_zfb_lay.setOnClickListener(this)
    }

    // The image and the flag change in the same branch so they stay in step. From false, a tap
    // shows selectore_paychose_x and sets true; the next tap shows selectore_paychose and sets
    // false.
    fun setJjf() {
        if (issetjjf) {
            isjjf_img.setImageDrawable(context.resources.getDrawable(R.mipmap.selectore_paychose))
            issetjjf = false
        } else {
            isjjf_img.setImageDrawable(context.resources.getDrawable(R.mipmap.selectore_paychose_x))
            issetjjf = true
        }
    }

    // Every row is reset before one is marked, so a new choice replaces the old one. Positions 0
    // to 3 are balance, fabi, WeChat and Alipay. Any other value leaves all four unchecked.
    fun setcheckPay(position: Int) {
        pay_yue_lay_img.setImageDrawable(context.resources.getDrawable(R.mipmap.selectore_paychose))
        pay_fabi_lay_img.setImageDrawable(context.resources.getDrawable(R.mipmap.selectore_paychose))
        pay_wx_lay_img.setImageDrawable(context.resources.getDrawable(R.mipmap.selectore_paychose))
        pay_zfb_lay_img.setImageDrawable(context.resources.getDrawable(R.mipmap.selectore_paychose))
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

    // A null view or an unlisted id matches no branch, and nothing changes.
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.sb_zjjjf_Btn -> {
                setJjf()
            }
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
