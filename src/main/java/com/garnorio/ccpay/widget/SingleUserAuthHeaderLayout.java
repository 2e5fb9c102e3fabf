/*
 * Header for the real-name authentication screen: it gives its SingleTitleLayout child the
 * real-name title and hides the close icon when the SDK's auth data says authentication is
 * mandatory.
 */
package com.garnorio.ccpay.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.garnorio.ccpay.sdk.SDK;
import com.garnorio.ccpay.single.R;

public class SingleUserAuthHeaderLayout extends LinearLayout {
    private SingleTitleLayout singleTitleLayout;

    public SingleUserAuthHeaderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        singleTitleLayout = (SingleTitleLayout) findViewById(R.id.lion_activity_single_order_title_layout);
        singleTitleLayout.setTitle(getResources().getString(R.string.lion_text_anti_addict_system_real_name));
        if (SDK.getInstance().getEntityAuthBean().mustAuth()) {
            // Only the close icon is hidden; the title text's listener set just above still
            // triggers a back press.
            this.singleTitleLayout.hideClose();
        }
    }
}
