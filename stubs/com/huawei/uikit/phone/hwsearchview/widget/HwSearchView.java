// Stand-in for com.huawei.uikit.phone.hwsearchview.widget.HwSearchView of the phone maker's UI kit (uikit), which no registry serves:
// the kit's search view, here a plain androidx SearchView (its callers set androidx query listeners and look up its
// search_src_text).
package com.huawei.uikit.phone.hwsearchview.widget;

import android.content.Context;
import android.util.AttributeSet;

// The kit's view is also the system widget huawei.widget.HwSearchView, so pages that cast to either find it.
public class HwSearchView extends huawei.widget.HwSearchView {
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
