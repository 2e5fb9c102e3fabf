/*
 * JavaScript bridge whose annotated methods a WebView page can call; toRecharge, callPhone and
 * contactQQ only log the call and its argument through Logger.
 */
package com.garnorio.ccpay.js;

import android.webkit.JavascriptInterface;

import com.garnorio.ccpay.utils.Logger;

/**
 * H5页面调用的SDK方法（ccpayJs），由页面所在界面实现
 */
public class CcPayJs {

    /** 去充值 */
    @JavascriptInterface
    public void toRecharge() {
        Logger.i("toRecharge");
    }

    /** 拨打电话 */
    @JavascriptInterface
    public void callPhone(String phone) {
        Logger.i("callPhone:" + phone);
    }

    /** 联系QQ客服 */
    @JavascriptInterface
    public void contactQQ(String uid) {
        Logger.i("contactQQ:" + uid);
    }

    /** 打开（下载）链接 */
    @JavascriptInterface
    public void openUrl(String url) {
    }
}
