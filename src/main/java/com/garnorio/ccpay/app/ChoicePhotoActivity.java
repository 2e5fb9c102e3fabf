/*
 * Opens the system content chooser for images and tries to save the chosen image through
 * CameraPhotoUtils. It then finishes with RESULT_OK only if the save succeeds, and with
 * RESULT_CANCELED in every other case, so the caller checks only the result code.
 */
package com.garnorio.ccpay.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.garnorio.ccpay.utils.CameraPhotoUtils;

/**
 * 选择照片：打开系统的图片选择，选中的图片保存为CameraPhotoUtils的目标文件后返回RESULT_OK
 */
public class ChoicePhotoActivity extends Activity {

    private static final int REQUEST_PICK = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 重建时选择界面已打开，不再重复打开
        if (savedInstanceState == null) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            // A null chooser title uses the system default.
            startActivityForResult(Intent.createChooser(intent, null), REQUEST_PICK);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The conditions are checked left to right and saveTarFile runs last, so it is called only
        // when a URI actually came back.
        if (requestCode == REQUEST_PICK && resultCode == RESULT_OK && data != null && data.getData() != null
                && CameraPhotoUtils.getInst().saveTarFile(this, data.getData())) {
            setResult(RESULT_OK);
        } else {
            setResult(RESULT_CANCELED);
        }
        // Finishes on every result, so the activity never stays on screen without the picker.
        finish();
    }
}
