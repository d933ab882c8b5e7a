package com.w2893097678.zaz.main.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.w2893097678.zaz.utils.areachoese.HomePageBean;

/**
 * Base of the home pages: inflates getLayoutId(), then calls initView() and initData().
 */
public abstract class BaseFragment extends Fragment {
    private View root;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(getLayoutId(), container, false);
        initView();
        initData();
        return root;
    }

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void initData();

    /**
     * 切换地区后刷新. The pages override it to reload for the chosen area.
     */
    public void Refreshtj(HomePageBean bean) {
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int id) {
        return (T) root.findViewById(id);
    }
}
