// Stand-in for the JS bridge's CSS animation event listener
// (com.taobao.weex.ui.component.animation.MyAnimatorListenerAdapter): reports the start, end,
// cancel or repeat of a named animation to a script callback.
package com.taobao.weex.ui.component.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.taobao.weex.bridge.JSCallback;

import java.util.HashMap;
import java.util.Map;

public class MyAnimatorListenerAdapter extends AnimatorListenerAdapter {
    private final String mAnimatorType;
    private final JSCallback mCallBack;
    private final String mAnimationName;

    public MyAnimatorListenerAdapter(String animatorType, JSCallback callBack, String animationName) {
        mAnimatorType = animatorType;
        mCallBack = callBack;
        mAnimationName = animationName;
    }

    public String getAnimatorType() {
        return mAnimatorType;
    }

    public JSCallback getCallBack() {
        return mCallBack;
    }

    public String getAnimationName() {
        return mAnimationName;
    }

    private void report(String event) {
        if (mCallBack == null || mAnimatorType == null || !mAnimatorType.toLowerCase().contains(event)) {
            return;
        }
        Map<String, Object> data = new HashMap<>();
        data.put("animationName", mAnimationName);
        data.put("type", mAnimatorType);
        mCallBack.invokeAndKeepAlive(data);
    }

    @Override
    public void onAnimationStart(Animator animation) {
        report("start");
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        report("end");
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        report("cancel");
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
        report("iteration");
    }
}
