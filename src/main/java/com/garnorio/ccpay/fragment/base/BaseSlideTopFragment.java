/*
 * Uses a CustomListView layout and, when the found list really is a CustomListView, registers
 * itself as that list's action. Its isScrollToEnd answer comes from a second action set by
 * setCustomListViewAction and is false while none is set. The footer from the parent class is
 * still added first.
 */
package com.garnorio.ccpay.fragment.base;

import android.widget.ListView;

import com.garnorio.ccpay.R;
import com.garnorio.ccpay.widget.CustomListView;

/**
 * 滑动到顶部会加载数据
 * @param <T>
 */
public abstract class BaseSlideTopFragment<T> extends BaseHasFooterListFragment<T>
        implements CustomListView.CustomListViewAction {

    /**
     * 自定义ListView从下加载到最后一条
     */
    private CustomListView mCustomListView;

    private CustomListView.CustomListViewAction mCustomListViewAction;

    @Override
    protected void addListViewHeaderOrFooterViews(ListView listView) {
        super.addListViewHeaderOrFooterViews(listView);

        // If a subclass's layout yields a plain ListView, the custom callbacks are skipped and
        // isListViewFirstPosition returns false.
        if (listView instanceof CustomListView) {
            mCustomListView = (CustomListView) listView;
            // 设置ListView是否滑动回调
            mCustomListView.setCustomListViewAction(this);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.lion_layout_listview_custom;
    }

    @Override
    protected int getListViewResId() {
        return R.id.lion_layout_listview_custom;
    }

    @Override
    protected int getLoadingViewParentId() {
        return R.id.lion_layout_listview_custom;
    }

    @Override
    public boolean isScrollToEnd() {
        if (mCustomListViewAction != null) {
            return mCustomListViewAction.isScrollToEnd();
        }
        return false;
    }

    public void setCustomListViewAction(CustomListView.CustomListViewAction customListViewAction) {
        mCustomListViewAction = customListViewAction;
    }

    public boolean isListViewFirstPosition() {
        return mCustomListView != null && mCustomListView.isListViewFirstPosition();
    }

    @Override
    protected final void releaseBaseHasFooterListFragment() {
        // The footer is already removed at this point, while the ListView is only detached by
        // BaseListFragment after this chain returns.
        mCustomListView = null;
        mCustomListViewAction = null;
        releaseBaseSlideTopFragment();
    }

    /**
     * 释放资源
     */
    protected abstract void releaseBaseSlideTopFragment();

}
