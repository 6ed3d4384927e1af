// Stand-in for com.huawei.uikit.phone.hwbottomnavigationview.widget.HwBottomNavigationView of the phone maker's UI kit (uikit), which no registry serves:
// the kit's bottom navigation bar, here a LinearLayout holding the items.
package com.huawei.uikit.phone.hwbottomnavigationview.widget;

import android.content.Context;
import android.util.AttributeSet;

public class HwBottomNavigationView extends android.widget.LinearLayout {
    public HwBottomNavigationView(Context context) {
        super(context);
    }

    public HwBottomNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwBottomNavigationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
