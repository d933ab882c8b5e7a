/*
 * Sends a request through HttpStateModel only when isViewAttached() returns true, and passes every
 * outcome back to the BaseStateView through getData along with the caller's state tag. Success
 * data and failure or error messages all reach the same view method, so the view must tell them
 * apart from the string itself.
 */
package com.w2893097678.zaz.base.basepresenter;

import com.w2893097678.zaz.base.callback.BaseCallback;
import com.w2893097678.zaz.base.model.HttpStateModel;
import com.w2893097678.zaz.base.view.BaseStateView;

import java.util.Map;

public class HttpStatePresenter extends BasePresenter<BaseStateView> {

    /**
     * 获取网络数据
     *
     * @param url
     * @param param
     * @param state 用于判断是哪一个网络请求
     */
    public void getViewData(String url, Map<String, String> param, final int state) {
        // With no attached view the request is never sent and no callback fires.
        if (isViewAttached()) {
            HttpStateModel.getData(url, param, new BaseCallback<String>() {
                @Override
                public void onSuccess(String data) {
                    getView().getData(data, state);
                }

                @Override
                public void onFailure(String error) {
                    getView().getData(error, state);
                }

                @Override
                public void onError(String error) {
                    getView().getData(error, state);
                }

                @Override
                public void onComplete() {

                }
            });
        }
    }


}
