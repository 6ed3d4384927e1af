// Stand-in for com.huawei.uikit.phone.hwcheckbox.widget.HwCheckBox of the phone maker's UI kit (uikit), which no registry serves:
// the kit's check box, here a plain platform CheckBox.
package com.huawei.uikit.phone.hwcheckbox.widget;

import android.content.Context;
import android.util.AttributeSet;

public class HwCheckBox extends android.widget.CheckBox {
    public HwCheckBox(Context context) {
        super(context);
    }

    public HwCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
