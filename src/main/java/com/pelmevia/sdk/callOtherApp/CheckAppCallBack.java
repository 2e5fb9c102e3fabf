package com.pelmevia.sdk.callOtherApp;

/**
 * 检查并打开其他应用的回调
 */
public interface CheckAppCallBack {

    /** 结果 */
    void callBack(String msg);
}
