/*
 * Gives subclasses empty click and list-scroll callbacks and a back-press hook that reports the
 * press as unhandled, so each subclass overrides only what it uses.
 */
package com.garnorio.ccpay.fragment.base;

import android.view.View;
import android.widget.AbsListView;

/**
 * 捕获点击事件的Fragment抽象父类
 */
public abstract class BaseListenerFragment extends BaseFragment implements View.OnClickListener,
        AbsListView.OnScrollListener {

    /**
     * 返回键监听
     * 返回true则表示处理过了，就不要上抛给父Activity去处理了，否则就返回false
     */
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    /**
     * Only called once a subclass registers the fragment as the list's scroll listener.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }
}
