package com.w2893097678.zaz.base.basepresenter;

import com.w2893097678.zaz.base.view.BaseView;

/**
 * Holds the view a presenter reports to. attachView takes any BaseView (LawyerActivity passes
 * itself as BaseView); it must be a V when getView() is used.
 */
public class BasePresenter<V extends BaseView> {
    private V view;

    @SuppressWarnings("unchecked")
    public void attachView(BaseView view) {
        this.view = (V) view;
    }

    public void detachView() {
        view = null;
    }

    public boolean isViewAttached() {
        return view != null;
    }

    public V getView() {
        return view;
    }
}
