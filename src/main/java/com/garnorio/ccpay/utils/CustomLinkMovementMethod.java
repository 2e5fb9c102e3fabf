/*
 * Lazily creates one process-wide instance of this LinkMovementMethod subclass; creation holds the
 * class lock, so concurrent first calls get the same object.
 */
package com.garnorio.ccpay.utils;

import android.text.method.LinkMovementMethod;

/**
 * 文本中链接的点击处理，单例
 */
public class CustomLinkMovementMethod extends LinkMovementMethod {
    private static CustomLinkMovementMethod mInstance;

    public static CustomLinkMovementMethod getInstance() {
        synchronized (CustomLinkMovementMethod.class) {
            if (mInstance == null) {
                mInstance = new CustomLinkMovementMethod();
            }
        }
        return mInstance;
    }
}
