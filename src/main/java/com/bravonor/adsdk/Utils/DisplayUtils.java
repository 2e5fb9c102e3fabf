/*
 * Converts the current screen size from pixels to density-independent pixels, using the context's
 * resource display metrics.
 */
package com.bravonor.adsdk.Utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸
 */
public class DisplayUtils {

    /** 屏幕宽度(dp) */
    public static float getScreenWidthDp(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Dividing pixels by density gives dp, for example 1080 px / 3.0 = 360.0 dp; the float
        // result keeps any fraction.
        return dm.widthPixels / dm.density;
    }

    /** 屏幕高度(dp) */
    public static float getScreenHeightDp(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels / dm.density;
    }
}
