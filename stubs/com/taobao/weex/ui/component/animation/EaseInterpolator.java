// Stand-in for the JS bridge's CSS "ease" timing curve (com.taobao.weex.ui.component.animation.EaseInterpolator):
// cubic-bezier(0.25, 0.1, 0.25, 1).
package com.taobao.weex.ui.component.animation;

import android.view.animation.PathInterpolator;

public class EaseInterpolator extends PathInterpolator {
    public EaseInterpolator() {
        super(0.25f, 0.1f, 0.25f, 1f);
    }
}
