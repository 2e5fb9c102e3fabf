/*
 * Adds an optional title bar to the loading-dialog base class. Its final initViews looks up the
 * title layout and sets the manifest label as the title, then calls the subclass hook. Its final
 * release runs the subclass hook before dropping the title reference.
 */
package com.garnorio.ccpay.app.base;

import android.content.pm.PackageManager;

import com.garnorio.ccpay.R;
import com.garnorio.ccpay.widget.SingleTitleLayout;

/**
 * 带标题栏的界面抽象父类：布局中包含标题布局lion_activity_single_order_title
 */
public abstract class BaseTitleFragmentActivity extends BaseDlgLoadingFragmentActivity {
    /** 标题栏，布局中没有时为null */
    protected SingleTitleLayout mTitleLayout;

    @Override
    protected final void initViews() {
        // Stays null when the layout has no title view; setTitle checks for that.
        mTitleLayout = (SingleTitleLayout) findViewById(R.id.lion_activity_single_order_title_layout);
        // 界面在清单中的标题；自己设置标题的界面随后覆盖它
        try {
            // labelRes is 0 when the manifest gives no label resource for this activity, and then
            // no title is set.
            int label = getPackageManager().getActivityInfo(getComponentName(), 0).labelRes;
            if (label != 0) {
                setTitle(getString(label));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Runs after the manifest title, so a title set by the subclass here replaces it.
        initViews_BaseTitleFragmentActivity();
    }

    protected abstract void initViews_BaseTitleFragmentActivity();

    /**
     * 设置标题
     */
    public void setTitle(String title) {
        if (mTitleLayout != null) {
            mTitleLayout.setTitle(title);
        }
    }

    @Override
    protected final void release() {
        // Subclass cleanup runs while mTitleLayout is still set.
        release_BaseTitleFragmentActivity();
        mTitleLayout = null;
    }

    protected abstract void release_BaseTitleFragmentActivity();
}
