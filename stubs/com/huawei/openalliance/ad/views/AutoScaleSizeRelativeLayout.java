// Stands in for the maker's ads SDK (openalliance): com.huawei.openalliance.ad.views.AutoScaleSizeRelativeLayout, with only the members this project calls.
// AUTOGEN
package com.huawei.openalliance.ad.views;

import android.content.Context;
import android.util.AttributeSet;

public class AutoScaleSizeRelativeLayout {
    public AutoScaleSizeRelativeLayout(Context a0, AttributeSet a1) {
    }

    public AutoScaleSizeRelativeLayout(Context a0, AttributeSet a1, int a2) {
    }

    public AutoScaleSizeRelativeLayout(Context a0) {
    }
}
