// Stand-in for the JS bridge's CSS timing-function parser (com.taobao.weex.ui.component.animation.TimingFactory).
package com.taobao.weex.ui.component.animation;

import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.PathInterpolator;

public class TimingFactory {
    /**
     * The interpolator for a CSS easing name; "cubic-bezier" uses the four control values.
     */
    public static Interpolator getTiming(String easing, float[] bezier) {
        if (easing == null) {
            return new EaseInterpolator();
        }
        switch (easing.trim()) {
            case "linear":
                return new LinearInterpolator();
            case "ease-in":
                return new AccelerateInterpolator();
            case "ease-out":
                return new DecelerateInterpolator();
            case "ease-in-out":
                return new AccelerateDecelerateInterpolator();
            case "cubic-bezier":
                if (bezier != null && bezier.length >= 4) {
                    return new PathInterpolator(bezier[0], bezier[1], bezier[2], bezier[3]);
                }
                return new EaseInterpolator();
            default:
                return new EaseInterpolator();
        }
    }
}
