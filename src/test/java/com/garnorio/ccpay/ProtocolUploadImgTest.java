/*
 * Covers ProtocolUploadImg end to end against PayBackend. A logged-in user's photo is saved as the
 * target file and uploaded, and the listener receives the storage key. The test then reads the
 * stored bytes back under that key. Replies are posted to the main looper, so waitFor pumps it
 * until the key or the toast appears.
 */
package com.garnorio.ccpay;

import static com.garnorio.ccpay.Loops.waitFor;
import static com.garnorio.ccpay.network.ProtocolsTest.login;
import static org.junit.Assert.*;

import android.net.Uri;

import com.garnorio.ccpay.app.user.QQPayActivity;
import com.garnorio.ccpay.network.HttpClientInst;
import com.garnorio.ccpay.network.KeyValuePair;
import com.garnorio.ccpay.network.SimpleIProtocolListener;
import com.garnorio.ccpay.network.protocols.ProtocolUploadImg;
import com.garnorio.ccpay.utils.CameraPhotoUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import paybackend.PayBackend;

/** 证件照上传：先取上传token，再把目标文件传到上传地址，回调得到key */
@RunWith(RobolectricTestRunner.class)
public class ProtocolUploadImgTest {

    @Test
    public void uploadsTargetFileAndHandsOnKey() throws Exception {
        // The backend is kept so the bytes stored under the returned key can be read back.
        PayBackend backend = PayBackend.start();
        QQPayActivity activity = Robolectric.buildActivity(QQPayActivity.class).setup().get();
        login(activity, "upload-player");
        File photo = File.createTempFile("photo", ".jpg");
        Files.write(photo.toPath(), "jpeg-bytes".getBytes());
        // The upload sends the target file, so the photo must be saved here first.
        CameraPhotoUtils.getInst().saveTarFile(activity, Uri.fromFile(photo));

        String[] key = new String[1];
        ProtocolUploadImg.upload(activity, new SimpleIProtocolListener() {
            @Override
            public void onSuccess(Object response) {
                // The key travels as the second element of the KeyValuePair response.
                key[0] = (String) ((KeyValuePair<?, ?>) response).second;
            }
        });
        waitFor(() -> key[0] != null);
        assertTrue(key[0].startsWith("auth/"));
        assertEquals("jpeg-bytes", new String(backend.upload(key[0])));

        // 未登录时取token失败：提示
        HttpClientInst.getIns().setToken(null);
        ProtocolUploadImg.upload(activity, null);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().contains("重新登录"));
    }
}
