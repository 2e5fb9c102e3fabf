/*
 * Hosts the QQ pay page: it loads the URL from the PAY_INFO extra in a PayWebFragment, and when
 * the page reports a status it returns RESULT_OK with the code under RESULT.
 * MyOrderBasePayActivity reads that code in onActivityResult. Back goes to the page first and
 * closes the screen only if the page does not consume it.
 */
package com.garnorio.ccpay.app.user;

import android.content.Intent;

import androidx.fragment.app.FragmentTransaction;

import com.garnorio.ccpay.R;
import com.garnorio.ccpay.app.base.BaseTitleFragmentActivity;
import com.garnorio.ccpay.fragment.PayWebFragment;

/**
 * QQ支付界面：加载pay_info支付页面，页面回传的支付结果作为界面结果返回
 */
public class QQPayActivity extends BaseTitleFragmentActivity implements PayWebFragment.OnPayWebFragmentAction {

    /**
     * Intent extra key holding the URL of the pay page.
     */
    public static final String PAY_INFO = "pay_info";
    /** 界面结果中支付结果码的key */
    public static final String RESULT = "result";

    private PayWebFragment mPayWebFragment;

    @Override
    protected int getLayoutId() {
        return R.layout.lion_layout_framelayout;
    }

    @Override
    protected void initViews_BaseTitleFragmentActivity() {
    }

    @Override
    protected void initData() {
        setTitle(getString(R.string.lion_text_qq_pay));
        mPayWebFragment = new PayWebFragment();
        // The URL comes straight from the intent; the page loads as soon as it is added.
        mPayWebFragment.setWebUrl(getIntent().getStringExtra(PAY_INFO));
        mPayWebFragment.setOnPayWebFragmentAction(this);
        mPayWebFragment.setHideLoading(true);
        mPayWebFragment.lazyLoadData(mContext);
        FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
        // add is used rather than replace, because the container starts empty and initData runs
        // once per onCreate.
        fragmentTransaction.add(R.id.lion_layout_framelayout, mPayWebFragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onPayResult(int result) {
        // Every reported status, including fail or cancel, comes back as RESULT_OK; the caller
        // tells them apart by the RESULT code.
        Intent intent = new Intent();
        intent.putExtra(RESULT, result);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // When back leaves without a status, the caller gets RESULT_CANCELED and ignores it.
        if (mPayWebFragment == null || !mPayWebFragment.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void release_BaseTitleFragmentActivity() {
        mPayWebFragment = null;
    }
}
