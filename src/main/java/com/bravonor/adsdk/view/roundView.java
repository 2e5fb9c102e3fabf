/*
 * A TextView used as the round skip button. Its background is a semi-transparent black oval, with
 * white text centered on it; it gets these defaults whether it is created in code or from XML.
 */
package com.bravonor.adsdk.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 开屏的圆形跳过按钮，显示倒计时
 */
public class roundView extends TextView {

    public roundView(Context context) {
        // The code-only constructor calls the XML constructor, so both get the same styling.
        this(context, null);
    }

    public roundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        GradientDrawable bg = new GradientDrawable();
        bg.setShape(GradientDrawable.OVAL);
        bg.setColor(Color.parseColor("#99000000"));
        // Setting the background here replaces any background declared in XML attributes.
        setBackground(bg);
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
    }
}
