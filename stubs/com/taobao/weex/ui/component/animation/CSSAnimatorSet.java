// Stand-in for the JS bridge's CSS animation set (com.taobao.weex.ui.component.animation.CSSAnimatorSet):
// an AnimatorSet that carries the animation event listeners of a component.
package com.taobao.weex.ui.component.animation;

import android.animation.AnimatorSet;

import com.taobao.weex.ui.component.WXComponent;

import java.util.ArrayList;
import java.util.List;

public class CSSAnimatorSet extends AnimatorSet {
    private final List<MyAnimatorListenerAdapter> mMyAnimatorListenerAdapters = new ArrayList<>();
    private WXComponent mComponent;

    public List<MyAnimatorListenerAdapter> getMyAnimatorListenerAdapters() {
        return mMyAnimatorListenerAdapters;
    }

    public void addMyAnimatorListenerAdapter(MyAnimatorListenerAdapter adapter) {
        if (adapter != null) {
            mMyAnimatorListenerAdapters.add(adapter);
        }
    }

    public WXComponent getComponent() {
        return mComponent;
    }

    /**
     * A fresh set for the component that keeps the listeners of the previous one, which is
     * cancelled.
     */
    public static CSSAnimatorSet createNewAnimator(CSSAnimatorSet previous, WXComponent component) {
        CSSAnimatorSet set = new CSSAnimatorSet();
        set.mComponent = component;
        if (previous != null) {
            set.mMyAnimatorListenerAdapters.addAll(previous.mMyAnimatorListenerAdapters);
            if (previous.isStarted()) {
                previous.cancel();
            }
        }
        return set;
    }
}
