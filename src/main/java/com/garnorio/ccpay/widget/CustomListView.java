/*
 * ListView that jumps to its last row whenever its size changes, if a callback allows it, and can
 * report whether it sits at the very top.
 */
package com.garnorio.ccpay.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 从下往上加载的ListView：高度改变（如弹出软键盘）时按回调决定是否滚到最后一条
 */
public class CustomListView extends ListView {

    private CustomListViewAction mAction;

    public CustomListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCustomListViewAction(CustomListViewAction action) {
        mAction = action;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (mAction != null && mAction.isScrollToEnd()) {
            setSelection(getCount() - 1);
        }
    }

    /**
     * 是否在顶部：第一条完全可见
     */
    public boolean isListViewFirstPosition() {
        if (getFirstVisiblePosition() != 0) {
            return false;
        }
        // With no children the list counts as at the top; otherwise the first row must start at or
        // below the top padding, e.g. top 8 with padding 8 is at the top, top -4 is not.
        return getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop();
    }

    public interface CustomListViewAction {
        /**
         * 是否滚动到最后一条
         */
        boolean isScrollToEnd();
    }
}
