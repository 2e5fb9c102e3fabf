/*
 * A ScrollView whose height is fixed by the orientation: room for 3 rows of 46 dp in landscape or
 * 5 in portrait, plus 110 dp of vertical margin.
 */
package com.garnorio.ccpay.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.garnorio.ccpay.utils.DisplayUtils;
import com.garnorio.ccpay.utils.SingleOrderUtils;

public class SingleOrderScrollView extends ScrollView{
    int height;
    public static final int MAX_L = 3;
    public static final int MAX_P = 5;
    public SingleOrderScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int step = 46;//每行高度
        int verticalMargin = 65+45;//上下边距
        int max_count = (SingleOrderUtils.isLandscape(context)?MAX_L:MAX_P);
        // Landscape gives 110+46*3 = 248 dp and portrait 110+46*5 = 340 dp, converted to pixels
        // once at construction.
        height = DisplayUtils.dip2px(getContext(),verticalMargin+step*max_count);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height,MeasureSpec.EXACTLY));
    }


}
