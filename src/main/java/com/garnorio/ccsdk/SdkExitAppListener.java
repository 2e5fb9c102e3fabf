/*
 * Callback interface with one no-argument method, onExitApp, for exiting the game.
 */
package com.garnorio.ccsdk;

/**
 * 退出游戏回调
 */
public interface SdkExitAppListener {
    void onExitApp();
}
