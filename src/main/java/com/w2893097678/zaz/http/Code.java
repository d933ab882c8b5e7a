/*
 * Integer values matched against the code field of the server's JSON replies. HttpData switches on
 * several of them to send a reply to success, re-login or failure handling.
 */
package com.w2893097678.zaz.http;

public class Code {
    //未登录
    public static final int LOGIN_ = 10001;
    public static final int CODE_OK = 10000;
    public static final int PAY_DATA_OK = 11006;
    //取消订单成功
    public static final int CANCEL_ORDER_OK = 11800;
    //确认订单成功
    public static final int SURE_ORDER_OK = 11850;
    public static final int CODE_NO=0;
    public static final int TOKEN_ERROR=10101;

}
