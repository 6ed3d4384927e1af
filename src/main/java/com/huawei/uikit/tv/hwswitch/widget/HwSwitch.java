/*
 * Subclasses the base switch widget without adding fields or methods; each constructor passes its
 * arguments unchanged to the matching superclass constructor.
 */
package com.huawei.uikit.tv.hwswitch.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * TV variant of the switch widget.
 */
public class HwSwitch extends com.huawei.uikit.hwswitch.widget.HwSwitch {
    public HwSwitch(Context context) {
        super(context);
    }

    public HwSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwSwitch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
