package com.w2893097678.zaz.main.activity;

import com.w2893097678.zaz.base.BaseActivity;

/**
 * Base of screens that host fragments (getSupportFragmentManager). Same template and BaseView
 * methods as BaseActivity, which is already a FragmentActivity.
 */
public abstract class BaseFragmentActivity extends BaseActivity {
}
