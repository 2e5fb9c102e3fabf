/*
 * Wraps Universal Image Loader. One factory builds display options that show a single placeholder
 * drawable while loading, for an empty address and on failure, and cache in memory. The display
 * call initialises the global loader the first time it is used.
 */
package com.garnorio.ccpay.utils;

import android.widget.ImageView;

import com.garnorio.ccpay.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * 图片显示（Universal Image Loader）
 */
public class DisplayImageOptionsUtils {

    /** 普通图片的显示设置：加载中、地址为空、加载失败都显示默认图 */
    public static DisplayImageOptions getIconNormalOptions() {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.lion_common_img_default)
                .showImageForEmptyUri(R.drawable.lion_common_img_default)
                .showImageOnFail(R.drawable.lion_common_img_default)
                .cacheInMemory(true)
                .build();
    }

    /** 显示图片，首次使用时初始化图片加载器 */
    public static void displayImage(String url, ImageView imageView, DisplayImageOptions options, ImageLoadingListener listener) {
        ImageLoader imageLoader = ImageLoader.getInstance();
        if (!imageLoader.isInited()) {
            // Initialisation runs once per process, since isInited is true afterwards; imageView
            // must be non-null because its context supplies the application context for the
            // default configuration.
            imageLoader.init(ImageLoaderConfiguration.createDefault(imageView.getContext().getApplicationContext()));
        }
        imageLoader.displayImage(url, imageView, options, listener);
    }
}
