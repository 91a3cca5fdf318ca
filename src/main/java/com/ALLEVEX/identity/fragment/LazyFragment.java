/*
 * Base fragment that tracks whether it is visible to the user and asks subclasses to load data
 * when shown.
 */
package com.ALLEVEX.identity.fragment;

import android.support.v4.app.Fragment;

/**
 * 支持fragment懒加载的基类,不需要显示在初始化加载数据
 */
public abstract class LazyFragment extends Fragment {

    protected boolean visible;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Every call that makes the fragment visible calls loadData again; hiding only calls the
        // empty onInvisible hook.
        if (getUserVisibleHint()) {
            visible = true;
            onVisible();
        } else {
            visible = false;
            onInvisible();
        }
    }

    protected void onVisible() {
        loadData();
    }

    protected abstract void loadData();

    protected void onInvisible() {
    }
}
