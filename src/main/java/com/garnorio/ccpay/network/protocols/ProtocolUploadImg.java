/*
 * Uploads the user's verification photo in two steps while a loading dialog is shown. upload first
 * requests a fresh upload token, and only when that succeeds does updateQiNiu read the stored
 * token and key prefix. updateQiNiu then uploads the target file from CameraPhotoUtils under a key
 * built from the prefix and the file's MD5. The caller's listener receives either the uploaded key
 * with HTTP_OK or the failure code and message, and the dialog is closed on every failure and when
 * the upload finishes.
 */
package com.garnorio.ccpay.network.protocols;

import android.content.Context;

import com.garnorio.ccpay.app.base.BaseDlgLoadingFragmentActivity;
import com.garnorio.ccpay.network.EntityRequestBean;
import com.garnorio.ccpay.network.HttpClientInst;
import com.garnorio.ccpay.network.KeyValuePair;
import com.garnorio.ccpay.network.OnRequestAction;
import com.garnorio.ccpay.network.SimpleIProtocolListener;
import com.garnorio.ccpay.utils.CameraPhotoUtils;
import com.garnorio.ccpay.utils.Logger;
import com.garnorio.ccpay.utils.MD5Util;
import com.garnorio.ccpay.utils.ToastUtils;

import java.io.File;
import java.net.HttpURLConnection;

public class ProtocolUploadImg {

    /**
     * 上传用户认证图片
     */
    public static void upload(Context context , SimpleIProtocolListener l){
        BaseDlgLoadingFragmentActivity.showDlgLoading(context, "正在上传图片中，请稍后...");
        new ProtocolCdnGetImageUploadToken(context, new SimpleIProtocolListener() {
            @Override
            public void onSuccess(Object result) {
                super.onSuccess(result);
                // Runs only after the token reply, so the stored token and prefix are the ones
                // just fetched whenever that reply held a results object.
                updateQiNiu(context, l);
            }

            @Override
            public void onFailure(int code, String msg) {
                super.onFailure(code, msg);
                if (l != null) {
                    l.onFailure(code, msg);
                }
                // A token failure is also shown as a toast, whereas upload failures below are only
                // passed to the listener.
                ToastUtils.showLongToast(context, msg);
                BaseDlgLoadingFragmentActivity.closeDlgLoading(context);
            }
        }).postRequest();
    }

    private static void updateQiNiu(final Context context, final SimpleIProtocolListener l){
        File imgFile = CameraPhotoUtils.getInst().getTarFile();
        Logger.i(imgFile.getAbsolutePath());
        // The key is the stored prefix followed by the file's MD5, so the same image uploaded
        // twice under one prefix gets the same key.
        final String imgKey = ProtocolCdnGetImageUploadToken.readImgDir(context) + MD5Util.getFileMD5(imgFile);
        String imgToken = ProtocolCdnGetImageUploadToken.readCDNToken(context);
        HttpClientInst.getIns().uploadImg(context, imgKey, imgToken, imgFile, new OnRequestAction<String>() {
            @Override
            public void onSuccess(EntityRequestBean requestBean, String responseBody) {
                super.onSuccess(requestBean, responseBody);
                if (l != null) {
                    // The listener gets the key rather than the response body so that it can refer
                    // to the image afterwards; the dialog is closed in onFinish.
                    l.onSuccess(new KeyValuePair<>(HttpURLConnection.HTTP_OK, imgKey));
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                super.onFailure(code, msg);
                if (l != null) {
                    l.onFailure(code, msg);
                }
                BaseDlgLoadingFragmentActivity.closeDlgLoading(context);
            }

            @Override
            public void onProgress(int progress, int max) {
                super.onProgress(progress, max);
                if (l != null) {
                    l.onProgress(progress, max);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                BaseDlgLoadingFragmentActivity.closeDlgLoading(context);
            }
        });
    }

}
