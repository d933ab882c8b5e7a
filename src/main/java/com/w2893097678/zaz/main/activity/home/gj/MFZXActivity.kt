/*
 * Shows the activity_consultation layout only. Both onCreate and init just call through to the
 * base class, adding no behaviour.
 */
package com.w2893097678.zaz.main.activity.home.gj

import android.os.Bundle

import com.w2893097678.zaz.R
import com.w2893097678.zaz.base.BaseActivity

class MFZXActivity : BaseActivity() {
    override fun setMyContentView() {
        setContentView(R.layout.activity_consultation)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    override fun init(bundle: Bundle?) {
        super.init(bundle)

    }
}
