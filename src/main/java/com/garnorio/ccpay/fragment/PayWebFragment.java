package com.garnorio.ccpay.fragment;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.garnorio.ccpay.js.WxPayJs;
import com.garnorio.ccpay.utils.Logger;

/**
 * 支付界面，用于加载H5页面
 */
public class PayWebFragment extends WebViewFragment {

    /** 回调对象 */
    private OnPayWebFragmentAction mAction;

    @Override
    public void setWebUrl(String webUrl) {
        super.setWebUrl(webUrl);
    }

    @Override
    protected void initViews(View v) {
        super.initViews(v);

        addJavascriptInterface(new WxPayJs() {
            @Override
            @JavascriptInterface
            public void onPayResult(final int result) {
                // Bridge calls arrive off the main thread, so the result is delivered through
                // post. The null check sits inside the Runnable because release may clear mAction
                // before the Runnable runs.
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (mAction != null) {
                            mAction.onPayResult(result);
                        }
                    }
                });
            }
        }, "weixinPayListener");
    }

    @Override
    public boolean shouldOverrideUrlLoadingPay(WebView view, String url) {
        Logger.i(url);
        // 微信支付跳转
        if (url != null && url.startsWith("weixin://")) {
            try {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri uri = Uri.parse(url);
                intent.setData(uri);
                PayWebFragment.this.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
                // 未安装微信：支付失败
                if (mAction != null) {
                    mAction.onPayResult(201);
                }
            }
            return true;
        }
        return false;
    }

    @Override
    public void onPageLoadFinish(WebView view, String url) {
    }

    public void setOnPayWebFragmentAction(OnPayWebFragmentAction action) {
        mAction = action;
    }

    @Override
    protected void releaseBaseLoadingFragment() {
        super.releaseBaseLoadingFragment();
        // This mAction is a separate field from the inherited one, so it has to be cleared here as
        // well.
        mAction = null;
    }

    public interface OnPayWebFragmentAction {

        /**
         * 支付返回结果回调
         *
         * @param result 支付结果
         */
        void onPayResult(int result);
    }
}
