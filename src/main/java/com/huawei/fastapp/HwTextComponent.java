/*
 * Defines the component for the "hwtext" tag. It keeps all of TextComponent's behavior and only
 * swaps the view it creates for an HwTextView, preset to 15dip text, #8a000000 color and
 * vertically centered gravity.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.huawei.uikit.hwtextview.widget.HwTextView;

/**
 * HwText component
 *
 */

public class HwTextComponent extends TextComponent {
    private static final String COMPONENT_NAME = "hwtext";

    @Override
    @NonNull
    public String getTagName() {
        return COMPONENT_NAME;
    }

    @Override
    protected TextView newView(Context context) {
        HwTextView textView2 = new HwTextView(context);
        // COMPLEX_UNIT_DIP makes the 15 scale with screen density, so the text is not a fixed 15
        // pixels.
        textView2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        // ARGB form: alpha 0x8a (138 of 255) over black, which gives a translucent dark text.
        textView2.setTextColor(ColorParser.parseColor("#8a000000"));
        textView2.setGravity(Gravity.CENTER_VERTICAL);
        return textView2;
    }
}
