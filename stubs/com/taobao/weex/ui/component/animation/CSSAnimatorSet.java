// Stand-in for the JS bridge's CSS animation set (com.taobao.weex.ui.component.animation.CSSAnimatorSet):
// the animators of a component's CSS animations, played together, with the animation event
// listeners that go with them. (android.animation.AnimatorSet is final, so the set is held.)
package com.taobao.weex.ui.component.animation;

import android.animation.Animator;
import android.animation.AnimatorSet;

import com.taobao.weex.ui.component.WXComponent;

import java.util.ArrayList;
import java.util.List;

public class CSSAnimatorSet {
    private final AnimatorSet mAnimatorSet = new AnimatorSet();
    private final List<MyAnimatorListenerAdapter> mMyAnimatorListenerAdapters = new ArrayList<>();
    private WXComponent mComponent;
    private boolean mDirty;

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

    public AnimatorSet getAnimatorSet() {
        return mAnimatorSet;
    }

    public void playTogether(Animator... items) {
        mAnimatorSet.playTogether(items);
    }

    public void setDirty(boolean dirty) {
        mDirty = dirty;
    }

    public boolean isDirty() {
        return mDirty;
    }

    public void start() {
        mAnimatorSet.start();
    }

    public void cancel() {
        mAnimatorSet.cancel();
    }

    public boolean isStarted() {
        return mAnimatorSet.isStarted();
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
