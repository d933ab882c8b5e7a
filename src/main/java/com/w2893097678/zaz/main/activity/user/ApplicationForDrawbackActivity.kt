/*
 * Refund-request screen with a description field whose trimmed length is capped near 300 and shown
 * in a counter. When the field gains focus, the scroll view is moved to its bottom through a
 * posted runnable and the soft keyboard is requested. A layout-change listener on activityRootView
 * compares old and new bottom edges. It reads a shrink larger than keyHeight as the keyboard
 * opening, and a growth larger than keyHeight as it closing.
 */
package com.w2893097678.zaz.main.activity.user

import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.ScrollView
import android.widget.Toast

import com.w2893097678.zaz.R
import com.w2893097678.zaz.base.BaseActivity
import com.w2893097678.zaz.utils.InputManager
import com.w2893097678.zaz.utils.NavigationSetUtil

import kotlinx.android.synthetic.main.activity_applictionfordrawback.*

//申请退款
class ApplicationForDrawbackActivity : BaseActivity() , View.OnLayoutChangeListener{
    // Pixel threshold for a change in the bottom edge. With the shown value 0, any nonzero shift
    // counts.
    private var keyHeight: Int = 0 // 软键盘弹起判定阈值
    override fun setMyContentView() {
        setContentView(R.layout.activity_applictionfordrawback)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }
    override fun onResume() {
        super.onResume()
        //添加layout大小发生改变监听器
        activityRootView.addOnLayoutChangeListener(this)
    }
    override fun init(savedInstanceState: Bundle?) {
        super.init(savedInstanceState)
        NavigationSetUtil.setStatusBarMode(this,true)

        item_return_about.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                // Posted so the scroll runs on a later pass of the main looper rather than inside
                // the focus callback.
                handler.post { about_scroolview.fullScroll(ScrollView.FOCUS_DOWN) }
                InputManager.getInstances(context).showSoftInput()
            }
        }
        item_return_about.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                val stringextra = item_return_about.text.toString()
                // The length is counted on trimmed text, so "  abc " shows "3/300".
                val aboutstr =  stringextra.trim()
                val aboutlength = aboutstr.length
                if(aboutlength > 300){
                    // Setting the text here re-enters this watcher with the shorter text before
                    // the next line runs.
                    item_return_about.setText(aboutstr.substring(0, 299))
                    aboutlength_tv.setText("300/300")

                }else{
                    aboutlength_tv.setText(aboutlength.toString()+"/300")
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })
    }

    // Used only to post the scroll runnable. handleMessage adds nothing to the default.
    var handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
        }
    }

    override fun onLayoutChange(view: View?, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
        // Requiring both bottoms to be nonzero skips the first layout, whose old values are 0. For
        // example, oldBottom 1800 and bottom 1000 give 800, which is above keyHeight, so the
        // opening toast is shown.
        if (oldBottom != 0 && bottom != 0 && oldBottom - bottom > keyHeight) {
            Toast.makeText(context, "监听到软键盘弹起...", Toast.LENGTH_SHORT).show()
        } else if (oldBottom != 0 && bottom != 0 && bottom - oldBottom > keyHeight) {
            Toast.makeText(context, "监听到软件盘关闭...", Toast.LENGTH_SHORT).show()
        }
    }

}
