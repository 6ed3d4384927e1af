// Stand-in for com.google.android.material.internal.ViewUtils (material, not served): view helpers.
package com.google.android.material.internal;

import android.view.View;
import android.view.ViewParent;

public class ViewUtils {
    private ViewUtils() {
    }

    public static float getParentAbsoluteElevation(View view) {
        float absoluteElevation = 0;
        ViewParent viewParent = view.getParent();
        while (viewParent instanceof View) {
            absoluteElevation += ((View) viewParent).getElevation();
            viewParent = viewParent.getParent();
        }
        return absoluteElevation;
    }

    public static boolean isLayoutRtl(View view) {
        return view.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }
}
