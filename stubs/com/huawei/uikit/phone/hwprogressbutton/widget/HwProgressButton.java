// Stand-in for com.huawei.uikit.phone.hwprogressbutton.widget.HwProgressButton of the phone maker's UI kit (uikit), which no registry serves:
// the phone flavour of the kit's download progress button; the base stand-in does the work.
package com.huawei.uikit.phone.hwprogressbutton.widget;

import android.content.Context;
import android.util.AttributeSet;

public class HwProgressButton extends com.huawei.uikit.hwprogressbutton.widget.HwProgressButton {
    public HwProgressButton(Context context) {
        super(context);
    }

    public HwProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwProgressButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
