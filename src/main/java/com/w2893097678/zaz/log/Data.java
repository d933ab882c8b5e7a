/*
 * An Activity subclass with no members and no behaviour of its own.
 */
package com.w2893097678.zaz.log;

import android.app.Activity;

public class Data extends Activity {

}
