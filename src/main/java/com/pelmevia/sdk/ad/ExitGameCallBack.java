package com.pelmevia.sdk.ad;

/**
 * 退出游戏回调
 */
public interface ExitGameCallBack {

    /** 退出 */
    void onExit(String obj);

    /** 退出方式 */
    void exitMode(String mode);
}
