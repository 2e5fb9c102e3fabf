/*
 * Reports a name check as a legality flag plus a message string.
 */
package com.pelmevia.sdk.checkName;

/**
 * 名字检查结果回调
 */
public interface CheckNameCallBack {
    void callBack(boolean isLegal, String msg);
}
