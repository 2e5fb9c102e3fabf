package com.garnorio.ccpay.network;

/**
 * 协议请求回调
 */
public interface IProtocolListener {
    /** 开始请求 */
    void onStart();

    /** 请求结束 */
    void onFinish();

    /** 请求失败 */
    void onFailure(int code, String message);

    /** 请求成功，response为解析结果 */
    void onSuccess(Object response);
}
