package com.garnorio.ccpay;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.net.Uri;
import android.os.Looper;

import com.garnorio.ccpay.app.user.QQPayActivity;
import com.garnorio.ccpay.network.HttpClientInst;
import com.garnorio.ccpay.network.KeyValuePair;
import com.garnorio.ccpay.network.SimpleIProtocolListener;
import com.garnorio.ccpay.network.protocols.ProtocolUploadImg;
import com.garnorio.ccpay.network.protocols.ProtocolUserSdkQuickRegister;
import com.garnorio.ccpay.utils.CameraPhotoUtils;
import com.garnorio.ccsdk.SdkUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import paybackend.PayBackend;

/** 证件照上传：先取上传token，再把目标文件传到上传地址，回调得到key；加载弹窗打开后关闭 */
@RunWith(RobolectricTestRunner.class)
public class ProtocolUploadImgTest {

    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    /** 快速注册并登录 */
    static void login(android.content.Context context, String partnerUserId) throws InterruptedException {
        SdkUser[] user = new SdkUser[1];
        new ProtocolUserSdkQuickRegister(context, partnerUserId, new SimpleIProtocolListener() {
            @Override
            public void onSuccess(Object response) {
                user[0] = (SdkUser) ((KeyValuePair<?, ?>) response).second;
            }
        }).postRequest();
        await(() -> user[0] != null);
        HttpClientInst.getIns().setToken(user[0].token);
    }

    @Test
    public void uploadsTargetFileAndHandsOnKey() throws Exception {
        PayBackend backend = PayBackend.start();
        QQPayActivity activity = Robolectric.buildActivity(QQPayActivity.class).setup().get();
        login(activity, "upload-player");
        File photo = File.createTempFile("photo", ".jpg");
        Files.write(photo.toPath(), "jpeg-bytes".getBytes());
        CameraPhotoUtils.getInst().saveTarFile(activity, Uri.fromFile(photo));

        String[] key = new String[1];
        ProtocolUploadImg.upload(activity, new SimpleIProtocolListener() {
            @Override
            public void onSuccess(Object response) {
                key[0] = (String) ((KeyValuePair<?, ?>) response).second;
            }
        });
        Dialog dlg = ShadowDialog.getLatestDialog();
        assertTrue(dlg.isShowing());
        await(() -> key[0] != null);
        assertTrue(key[0].startsWith("auth/"));
        assertEquals("jpeg-bytes", new String(backend.upload(key[0])));
        assertFalse(dlg.isShowing());

        // 未登录时取token失败：提示并关闭加载弹窗
        HttpClientInst.getIns().setToken(null);
        ProtocolUploadImg.upload(activity, null);
        Dialog dlg2 = ShadowDialog.getLatestDialog();
        assertTrue(dlg2.isShowing());
        await(() -> !dlg2.isShowing());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("重新登录"));
    }
}
