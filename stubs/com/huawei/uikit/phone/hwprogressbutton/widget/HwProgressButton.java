// Stand-in for com.huawei.uikit.phone.hwprogressbutton.widget.HwProgressButton of the phone maker's UI kit (uikit), which no registry serves:
// the kit's download progress button, here a FrameLayout.
package com.huawei.uikit.phone.hwprogressbutton.widget;

import android.content.Context;
import android.util.AttributeSet;

public class HwProgressButton extends android.widget.FrameLayout {
    public HwProgressButton(Context context) {
        super(context);
    }

    public HwProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwProgressButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private int percentage;

    private CharSequence text;

    public int getPercentage() {
        return percentage;
    }

    /**
     * Progress in percent, 0 to 100.
     */
    public void setProgress(int progress) {
        this.percentage = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public void setText(CharSequence text) {
        this.text = text;
        setContentDescription(text);
    }

    public CharSequence getText() {
        return text;
    }
}
