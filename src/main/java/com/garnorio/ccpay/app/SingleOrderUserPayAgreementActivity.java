/*
 * Shows a web page in a WebViewFragment, titled and addressed by the TITLE and URL intent extras.
 * The fragment is added to the frame layout in initData. Back presses go to the fragment first,
 * and the activity closes only when the fragment does not consume them.
 */
package com.garnorio.ccpay.app;

import androidx.fragment.app.FragmentTransaction;

import com.garnorio.ccpay.app.base.BaseTitleFragmentActivity;
import com.garnorio.ccpay.fragment.WebViewFragment;
import com.garnorio.ccpay.single.R;

/**
 * 单机版用户支付协议
 */
public class SingleOrderUserPayAgreementActivity extends BaseTitleFragmentActivity {

    public static final String TITLE = "title";
    public static final String URL = "url";

    private WebViewFragment mWebViewFragment;

    @Override
    protected void initViews_BaseTitleFragmentActivity() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.lion_layout_framelayout;
    }

    @Override
    protected void initData() {
        setTitle(getIntent().getStringExtra(TITLE));
        String url = getIntent().getStringExtra(URL);
        mWebViewFragment = new WebViewFragment();
        mWebViewFragment.setWebUrl(url);
        // Loading is started on the fragment before it is added by the transaction.
        mWebViewFragment.lazyLoadData(mContext);
        FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.lion_layout_framelayout, mWebViewFragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onBackPressed() {
        // A null fragment, or a false result from it, falls back to the normal back handling.
        if (mWebViewFragment == null || !mWebViewFragment.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void release_BaseTitleFragmentActivity() {
        // Drops the fragment reference on release, so onBackPressed goes straight to the default
        // handling.
        mWebViewFragment = null;
    }

    @Override
    protected void addFragments() {

    }

    @Override
    protected void setSelection(int childId, boolean isSelect) {

    }
}
