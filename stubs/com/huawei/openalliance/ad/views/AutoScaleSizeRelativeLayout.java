// Stands in for the maker's ads SDK: com.huawei.openalliance.ad.views.AutoScaleSizeRelativeLayout, a RelativeLayout.
package com.huawei.openalliance.ad.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class AutoScaleSizeRelativeLayout extends RelativeLayout {
    public AutoScaleSizeRelativeLayout(Context context) {
        super(context);
    }

    public AutoScaleSizeRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoScaleSizeRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
