/*
 * Wraps Handler scheduling and removal so that each call is skipped when the handler is null, and
 * callers need no null checks.
 */
package com.garnorio.ccpay.utils;

import android.os.Handler;
import android.os.Message;

/**
 * Handler工具类，handler为空时不做处理
 */
public class HandlerUtils {

    /** 延时发送空消息 */
    public static void sendEmptyMessageDelayed(Handler handler, int whatId, long delayTime) {
        if (handler != null) {
            handler.sendEmptyMessageDelayed(whatId, delayTime);
        }
    }

    /** 获取消息 */
    public static Message obtainMessage(int whatId, int arg1, int arg2) {
        // Draws from Android's global Message pool instead of allocating; the message has no
        // target until a handler sends it.
        Message msg = Message.obtain();
        msg.what = whatId;
        msg.arg1 = arg1;
        msg.arg2 = arg2;
        return msg;
    }

    /** 延时发送消息 */
    public static void sendMessageDelayed(Handler handler, Message msg, long delayTime) {
        if (handler != null) {
            handler.sendMessageDelayed(msg, delayTime);
        }
    }

    /** 延时添加线程 */
    public static void postDelayed(Handler handler, Runnable runnable, long delayTime) {
        if (handler != null) {
            handler.postDelayed(runnable, delayTime);
        }
    }

    /** 移除what为whatId的消息 */
    public static void removeMessages(Handler handler, int whatId) {
        if (handler != null) {
            handler.removeMessages(whatId);
        }
    }

    /** 移除线程 */
    public static void removeCallbacks(Handler handler, Runnable runnable) {
        if (handler != null) {
            handler.removeCallbacks(runnable);
        }
    }

    /** 移除所有线程与消息 */
    public static void removeCallbacksAndMessages(Handler handler) {
        if (handler != null) {
            // A null token makes Handler remove every pending callback and message it holds,
            // whatever their what value.
            handler.removeCallbacksAndMessages(null);
        }
    }
}
