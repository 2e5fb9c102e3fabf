/*
 * Drives ChoicePhotoActivity the way a caller does. ActivityUtils starts it for a result with
 * request code 1300. It opens a chooser that wraps an image ACTION_GET_CONTENT intent, and the
 * test feeds a result back to it. pick() covers both the chosen and the cancelled case and checks
 * that the screen finishes either way.
 */
package com.garnorio.ccpay;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.garnorio.ccpay.app.ChoicePhotoActivity;
import com.garnorio.ccpay.utils.CameraPhotoUtils;
import com.garnorio.ccpay.utils.startactivity.ActivityUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;

/** 选择照片：系统图片选择，选中的图片存为目标文件并返回RESULT_OK；取消返回RESULT_CANCELED */
@RunWith(RobolectricTestRunner.class)
public class ChoicePhotoActivityTest {

    private ChoicePhotoActivity pick(Intent result, int resultCode) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityUtils.startChoicePhotoActivity(caller);
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(1300, started.requestCode);
        ChoicePhotoActivity activity = Robolectric.buildActivity(ChoicePhotoActivity.class, started.intent).setup().get();
        // The picker intent is carried inside the chooser under EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        Intent picker = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        assertEquals("image/*", picker.getType());
        // Delivers the result as if the chooser had returned, so it matches the request the
        // activity itself started.
        shadowOf(activity).receiveResult(chooser, resultCode, result);
        assertTrue(activity.isFinishing());
        return activity;
    }

    @Test
    public void pickedImageBecomesTargetFile() throws Exception {
        File src = File.createTempFile("photo", ".jpg");
        Files.write(src.toPath(), new byte[]{1, 2, 3});
        ChoicePhotoActivity activity = pick(new Intent().setData(Uri.fromFile(src)), Activity.RESULT_OK);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The chosen image's bytes end up in CameraPhotoUtils' target file unchanged.
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(CameraPhotoUtils.getInst().getTarFile().toPath()));

        // A cancelled pick with no data still finishes the screen and passes RESULT_CANCELED on.
        activity = pick(null, Activity.RESULT_CANCELED);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }
}
