/*
 * Inflates a layout with no parent, so layout_ attributes on the XML root are not applied.
 */
package com.garnorio.ccpay.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

/**
 * 布局加载
 */
public class LayoutInflaterUtils {

    /** 加载布局，不挂到父布局上 */
    public static View inflateView(Context context, int layoutId) {
        return LayoutInflater.from(context).inflate(layoutId, null);
    }
}
