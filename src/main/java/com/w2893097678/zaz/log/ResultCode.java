/*
 * Holds a single static, non-final int with value 1000, so any class can reassign it.
 */
package com.w2893097678.zaz.log;

/**
 * @use Activity返回值
 */
public class ResultCode {
    public static int LOGIN_CODE=1000;
}
