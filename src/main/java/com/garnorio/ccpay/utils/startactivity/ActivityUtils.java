package com.garnorio.ccpay.utils.startactivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.garnorio.ccpay.app.ChoicePhotoActivity;
import com.garnorio.ccpay.app.SingleOrderUserPayAgreementActivity;
import com.garnorio.ccpay.app.user.QQPayActivity;
import com.garnorio.ccpay.app.user.UserAuthActivity;
import com.garnorio.ccpay.bean.EntityOrderInfoBean;

/**
 * 启动Activity的工具类
 */
public class ActivityUtils extends ModuleUtils {

    /**
     * Wallet订单信息界面
     *
     * @param activity
     * @param className
     * @param data
     * @param partnerTransactionNo
     * @param productId
     * @param productName
     * @param productExt
     * @param price
     * @param money
     * @param resultCode
     */
    public static void startMyWalletOrderInfoPActivity(Activity activity, String className, EntityOrderInfoBean data, String partnerTransactionNo, String productId, String productName, String productExt, String price, String money, int resultCode) {
        Intent intent = new Intent();
        // The target class name comes from the caller but the package is always the host app's
        // own, so only an activity inside this app can be started.
        intent.setClassName(activity.getPackageName(), className);
        intent.putExtra("data", data);
        intent.putExtra("partnerTransactionNo", partnerTransactionNo);
        intent.putExtra("productId", productId);
        intent.putExtra("productName", productName);
        intent.putExtra("productExt", productExt);
        // The price argument is sent under the key "num", not "price"; the receiving screen has to
        // read "num".
        intent.putExtra("num", price);
        intent.putExtra("money", money);
        // resultCode is passed as the request code, so the caller's onActivityResult matches on
        // this value.
        activity.startActivityForResult(intent, resultCode);
    }

    /**
     * 启动WebViewActivity
     *
     * @param context
     * @param title
     * @param url
     */
    public static void startWebViewActivity(Context context, String title, String url) {
        Intent intent = new Intent(context, SingleOrderUserPayAgreementActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        startActivity(context, intent);
    }

    /**
     * 启动QQPayActivity
     *
     * @param context
     * @param payInfo
     */
    public static void startQQPayActivity(Context context, String payInfo) {
        Intent intent = new Intent(context, QQPayActivity.class);
        intent.putExtra("pay_info", payInfo);
        // NEW_TASK is needed when context is not an Activity (for example an application context);
        // without it startActivity from such a context fails.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(context, intent);
    }

    /**
     * 启动认证界面
     *
     * @param activity
     */
    public static void startUserAuthActivity(Activity activity) {
        Intent intent = new Intent(activity, UserAuthActivity.class);
        // 1296 is the request code; onActivityResult in the calling activity must check for this
        // same value.
        activity.startActivityForResult(intent, 1296);
    }

    /**
     * 开启选择照片界面
     *
     * @param activity
     */
    public static void startChoicePhotoActivity(Activity activity) {
        Intent intent = new Intent(activity, ChoicePhotoActivity.class);
        // 1300 is the request code for the photo picker result.
        activity.startActivityForResult(intent, 1300);
    }

}
