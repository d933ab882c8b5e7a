/*
 * View contract that adds an int state so one view can tell several requests' results apart.
 */
package com.w2893097678.zaz.base.view;

//1.设置数据2.获取网络数据
public interface BaseStateView extends BaseView {
    void setData(int state);

    void getData(String data, int state);
}
