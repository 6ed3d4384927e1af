// Stand-in for com.huawei.uikit.hwcommon.anim.HwCubicBezierInterpolator of the phone maker's UI kit
// (uikit), which no registry serves: the cubic Bezier easing curve from (0,0) to (1,1) through the
// two given control points, as the platform's PathInterpolator draws it.
package com.huawei.uikit.hwcommon.anim;

import android.view.animation.PathInterpolator;

public class HwCubicBezierInterpolator extends PathInterpolator {
    public HwCubicBezierInterpolator(float controlX1, float controlY1, float controlX2, float controlY2) {
        super(controlX1, controlY1, controlX2, controlY2);
    }
}
