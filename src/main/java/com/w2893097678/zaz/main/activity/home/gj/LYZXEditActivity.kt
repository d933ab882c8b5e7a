/*
 * Shows the activity_lyzx_editext layout and nothing else. Its init adds no behaviour beyond
 * calling the base class.
 */
package com.w2893097678.zaz.main.activity.home.gj

import android.os.Bundle

import com.w2893097678.zaz.R
import com.w2893097678.zaz.base.BaseActivity

/**
 * 留言咨询
 */
class LYZXEditActivity : BaseActivity() {
    override fun setMyContentView() {
        setContentView(R.layout.activity_lyzx_editext)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun init(bundle: Bundle?) {
        super.init(bundle)

    }

}
