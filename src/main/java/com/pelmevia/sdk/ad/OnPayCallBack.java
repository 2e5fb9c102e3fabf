package com.pelmevia.sdk.ad;

/**
 * 支付结果回调
 */
public interface OnPayCallBack {
    /** 支付成功 */
    void onPaySuccess();

    /** 支付失败 */
    void onPayFail(String tn);

    /** 支付结果未知 */
    void onPayUnKnow(String tn);

    /** 支付取消 */
    void onPayCancel();
}
