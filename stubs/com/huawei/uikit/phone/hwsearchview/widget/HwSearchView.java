// Stand-in for com.huawei.uikit.phone.hwsearchview.widget.HwSearchView of the phone maker's UI kit (uikit), which no registry serves:
// the kit's search view, here a plain platform SearchView.
package com.huawei.uikit.phone.hwsearchview.widget;

import android.content.Context;
import android.util.AttributeSet;

public class HwSearchView extends android.widget.SearchView {
    public HwSearchView(Context context) {
        super(context);
    }

    public HwSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
