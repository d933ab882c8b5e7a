/*
 * Security-center screen that shows the stored username in tv_phone and links to the phone-change
 * and password-change screens. The phone change is started for a result with request code 1001.
 * When that screen returns result code 1001, the username is read again from preferences so the
 * shown value follows the change. Logout clears the session through Login.logout, reports result
 * code 1000 to the caller and closes.
 */
package com.w2893097678.zaz.main.activity.user

import android.content.Intent
import android.os.Bundle
import android.view.View

import com.w2893097678.zaz.R
import com.w2893097678.zaz.base.BaseActivity
import com.w2893097678.zaz.main.login.Login
import com.w2893097678.zaz.utils.NavigationSetUtil
import com.w2893097678.zaz.utils.SharedUtils

import kotlinx.android.synthetic.main.activity_anquan.*

class AnquanActivity : BaseActivity(),View.OnClickListener {
    override fun setMyContentView() {
        setContentView(R.layout.activity_anquan)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun init(savedInstanceState: Bundle?) {
        super.init(savedInstanceState)
        NavigationSetUtil.setStatusBarMode(this,true)
        tv_title.text = "安全中心"
        initData()
        initClick()

    }

    /**
     * 初始化填充数据
     */
    private fun initData() {
        // An empty default is shown when no username is stored.
        val username = SharedUtils.getStringPrefs(this, "username", "")
        tv_phone.text = username
    }

    /**
     * 初始化点击事件
     */
    private fun initClick() {
        iv_back.setOnClickListener(this)
        ll_change_phone.setOnClickListener(this)
        ll_change_password.setOnClickListener(this)
        tv_logout.setOnClickListener(this)
    }

    override fun onClick(view: View?) {
        when(view?.id){
            R.id.iv_back ->{
                finish()
            }
            R.id.ll_change_phone ->{
                var intent = Intent(this, ChangPhoneActivity::class.java)
                // Request code 1001 is the one matched in onActivityResult.
                startActivityForResult(intent, 1001)
            }
            R.id.ll_change_password ->{
                var intent = Intent(this, ChangeLoginPasswordActivity::class.java)
                // Started without a result because a password change does not alter anything shown
                // here.
                startActivity(intent)
            }
            R.id.tv_logout ->{
                Login.logout(this)
                // Set before finish so the launching activity receives 1000 as its result code.
                setResult(1000)
                finish()
            }

        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when(requestCode){
            1001 ->{
                when(resultCode){
                    // Any other result code, such as a cancelled change, leaves the shown text as
                    // it was.
                    1001 ->{
                        val username = SharedUtils.getStringPrefs(this, "username", "")
                        tv_phone.text = username
                    }
                }

            }

        }
    }

}
