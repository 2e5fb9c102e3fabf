/*
 * Starts an activity from any context. An activity context launches for a result under
 * REQUEST_CODE, other contexts add a new-task flag, and any launch failure is only printed.
 */
package com.garnorio.ccpay.utils.startactivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * 启动Activity的基础方法
 */
public class ModuleUtils {
    /** 启动界面的请求码：界面的结果回到启动它的Activity */
    public static final int REQUEST_CODE = 1289;

    /**
     * 启动界面：从Activity启动时界面结果回到它（去掉NEW_TASK，否则结果立即被取消），非Activity的context加上NEW_TASK
     */
    public static void startActivity(Context context, Intent intent) {
        try {
            if (context instanceof Activity) {
                // The caller's intent is changed in place; results come back to the calling
                // activity's onActivityResult with REQUEST_CODE.
                intent.removeFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ((Activity) context).startActivityForResult(intent, REQUEST_CODE);
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
