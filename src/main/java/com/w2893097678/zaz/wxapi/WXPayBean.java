/*
 * Carries the values of one WeChat Pay order, which WXPayEntryActivity copies field by field into
 * a PayReq. Being Serializable lets it travel as an intent extra.
 */
package com.w2893097678.zaz.wxapi;

import java.io.Serializable;

/**
 * The WeChat Pay order fields the server returns, handed to WXPayEntryActivity as extra "wxben".
 */
public class WXPayBean implements Serializable {
    /**
     * The app id is used both to create the WeChat API object and to register the app before the
     * request is sent.
     */
    private String appid;
    private String noncestr;
    /**
     * Becomes PayReq.packageValue; when it is null the activity uses "Sign=WXPay" instead.
     */
    private String packages;
    private String partnerid;
    private String prepayid;
    /**
     * Kept as text, because PayReq.timeStamp is a String.
     */
    private String timestamp;
    /**
     * Passed through unchanged; nothing here computes or checks it.
     */
    private String sign;

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public void setNoncestr(String noncestr) {
        this.noncestr = noncestr;
    }

    public String getPackages() {
        return packages;
    }

    public void setPackages(String packages) {
        this.packages = packages;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public void setPartnerid(String partnerid) {
        this.partnerid = partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public void setPrepayid(String prepayid) {
        this.prepayid = prepayid;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
