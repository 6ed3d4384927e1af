// Stand-in for com.huawei.uikit.phone.hwbutton.widget.HwButton of the phone maker's UI kit (uikit), which no registry serves:
// the kit's button, here the kit's base button (a plain platform Button).
package com.huawei.uikit.phone.hwbutton.widget;

import android.content.Context;
import android.util.AttributeSet;

public class HwButton extends com.huawei.uikit.hwbutton.widget.HwButton {
    public HwButton(Context context) {
        super(context);
    }

    public HwButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private int autoMinTextSize;

    private int autoStepGranularity;

    private int autoUnit;

    /**
     * The kit shrinks the text down to the minimum size when it does not fit; the stand-in keeps
     * the values and leaves the size as set.
     */
    public void setAutoTextInfo(int minTextSize, int stepGranularity, int unit) {
        this.autoMinTextSize = minTextSize;
        this.autoStepGranularity = stepGranularity;
        this.autoUnit = unit;
    }

    public void setAutoTextSize(int unit, float size) {
        setTextSize(unit, size);
    }

    public void setAutoTextSize(float size) {
        setTextSize(size);
    }
}
