/*
 * Payment result callback; status takes the codes listed below, with tn and money passed as
 * strings.
 */
package com.garnorio.ccsdk;

/**
 * 支付结果回调：200成功，201失败，202未知，203取消
 */
public interface SdkPayListener {
    void onPayResult(int status, String tn, String money);
}
