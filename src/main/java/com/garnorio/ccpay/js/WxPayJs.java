/*
 * JavaScript bridge through which the payment page passes back an integer result code, which is
 * only logged here.
 */
package com.garnorio.ccpay.js;

import android.webkit.JavascriptInterface;

import com.garnorio.ccpay.utils.Logger;

/**
 * 支付页面回传支付结果（weixinPayListener）
 */
public class WxPayJs {

    /**
     * 支付结果
     *
     * @param result 支付结果码
     */
    @JavascriptInterface
    public void onPayResult(int result) {
        Logger.i("onPayResult:" + result);
    }
}
