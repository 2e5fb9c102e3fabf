/*
 * Singleton that copies a chosen image's content into a fixed cache file and remembers it;
 * getTarFile returns that file after a successful save, or null before any save.
 */
package com.garnorio.ccpay.utils;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 选择的照片：复制到应用缓存目录，作为待上传的目标文件
 */
public class CameraPhotoUtils {
    private static CameraPhotoUtils mInst;
    /** 目标文件 */
    private File mTarFile;

    public static CameraPhotoUtils getInst() {
        synchronized (CameraPhotoUtils.class) {
            if (mInst == null) {
                mInst = new CameraPhotoUtils();
            }
        }
        return mInst;
    }

    /**
     * 把选择的图片保存为目标文件
     *
     * @return 是否保存成功
     */
    public boolean saveTarFile(Context context, Uri uri) {
        // The file name is fixed, so each save overwrites the previous photo.
        File file = new File(context.getCacheDir(), "ccpay_photo.jpg");
        // try-with-resources closes both streams even on error. A null input stream fails at the
        // first read, and that error is caught and reported as false.
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        // The file reference is updated only after the whole copy has finished.
        mTarFile = file;
        return true;
    }

    /** 目标文件，未选择时为null */
    public File getTarFile() {
        return mTarFile;
    }
}
