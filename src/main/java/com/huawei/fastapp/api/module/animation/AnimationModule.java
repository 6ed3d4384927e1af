/*
 * Script-facing animation object for one component. The constructor stores the keyframes and
 * options, and setComponent builds the animation set through AnimationFactory and applies
 * duration, easing, iterations, delay and fill from AnimationOptions, so every control method does
 * nothing until setComponent has produced a set. play, pause, cancel, finish and reverse drive
 * that set and update playState. The inner callback, invoked by the set, updates finished and
 * playState and fires the script's oncancel and onfinish callbacks. The mIsCancel flag ties the
 * two sides together: cancel raises it so that a finish report following it is not treated as a
 * normal finish.
 */
package com.huawei.fastapp.api.module.animation;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.utils.FastLogUtils;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.JSField;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.Result;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.animation.TimingFactory;

public class AnimationModule extends FastComponentModule {
    private static final String TAG = "AnimationModule";

    /**
     * Stays null until setComponent produces a set, and each control method returns early while it
     * is null.
     */
    private AnimationSetWrapper mWxAnimationSet;

    @JSField(uiThread = true)
    private JSCallback oncancel;

    @JSField(uiThread = true)
    private JSCallback onfinish;

    /**
     * Requested start delay. It starts as the option delay and reaches the set through play or
     * setStartTime.
     */
    @JSField(alias = "startTime", readonly = false, uiThread = false)
    private long startTime;

    @JSField(alias = "pending", readonly = true, uiThread = false)
    private boolean pending = false;

    @JSField(alias = "finished", readonly = true, uiThread = false)
    private boolean finished = false;

    @JSField(alias = "playState", readonly = false, uiThread = false)
    private String playState = PlayState.IDLE;

    /**
     * Raised by cancel only from RUNNING or PAUSED, and cleared by play, pause, finish and
     * reverse. While it is raised, the callback's finish leaves finished false and skips onfinish.
     */
    private boolean mIsCancel = false;

    private WXComponent mWxComponent = null;

    private JSONObject mOptions = null;
    private JSONArray mKeyframes = null;

    private class AnimationModuleCallback implements AnimationCallback {

        @Override
        public void cancel() {
            if (oncancel != null) {
                oncancel.invokeAndKeepAlive(Result.builder().callback("animation canceled"));
            }
            playState = PlayState.IDLE;
            finished = false;
        }

        @Override
        public void finish() {
            if (mIsCancel) {
                finished = false;
                return;
            }
            if (onfinish != null) {
                onfinish.invokeAndKeepAlive(Result.builder().callback("animation finish"));
            }
            finished = true;
            playState = PlayState.FINISHED;
        }

        @Override
        public void start() {
            finished = false;
            playState = PlayState.RUNNING;
        }
    }


    public AnimationModule(JSONArray keyframes, JSONObject options) {
        this.mKeyframes = keyframes;
        this.mOptions = options;
    }

    /**
     * Rebuilds the animation on every call, passing the previous set (null the first time) for
     * AnimationFactory to clone from.
     */
    @Override
    public void setComponent(WXComponent component) {
        this.mWxComponent = component;
        initAnimation(mKeyframes, mOptions);
    }

    /**
     * If keyframes or options is null, the current set is left unchanged. If the factory returns
     * null, the set becomes null and the controls stop working.
     */
    private void initAnimation(JSONArray keyframes, JSONObject options) {
        if (keyframes == null) {
            return;
        }
        if (options == null) {
            return;
        }
        AnimationOptions oriOptions = new AnimationOptions(options);
        WXSDKInstance sdkInstance = null;
        if (mWxComponent != null) {
            sdkInstance = mWxComponent.getInstance();
        }
        this.mWxAnimationSet = AnimationFactory.createAnimation(sdkInstance, mWxAnimationSet,
                keyframes, mWxComponent, new AnimationModuleCallback());
        if (this.mWxAnimationSet != null) {
            mWxAnimationSet.setDuration(oriOptions.getDuration());
            mWxAnimationSet.setInterpolator(TimingFactory.getTiming(oriOptions.getEasing(),
                    oriOptions.getBezier()));
            mWxAnimationSet.setRepeatCount(oriOptions.getIterations());
            mWxAnimationSet.setStartDelay(oriOptions.getDelay());
            mWxAnimationSet.setFillMode(oriOptions.getFill());

            // startTime begins equal to the configured delay, for example 300 for a delay of 300.
            startTime = mWxAnimationSet.getStartDelay();
        }
    }

    /**
     * From IDLE or FINISHED the set restarts, after first applying any startTime that was stored
     * while it could not be applied. From PAUSED the set resumes, and in RUNNING the method only
     * logs and leaves the state as it is. For example, after setStartTime(500) is called while
     * running, the next play from FINISHED starts with a delay of 500.
     */
    @JSMethod(uiThread = true)
    public void play() {
        FastLogUtils.d(TAG, "play playState : " + playState);
        if (mWxAnimationSet == null) {
            return;
        }
        mIsCancel = false;
        if (PlayState.IDLE.equals(playState) || PlayState.FINISHED.equals(playState)) {
            if (mWxAnimationSet.getStartDelay() != startTime) {
                mWxAnimationSet.setStartDelay(startTime);
            }
            mWxAnimationSet.start();
        } else if (PlayState.PAUSED.equals(playState)) {
            mWxAnimationSet.resume2();
        } else {
            FastLogUtils.d(TAG, "Other cases.");
            return;
        }
        playState = PlayState.RUNNING;
    }

    @JSMethod(uiThread = true)
    public void cancel() {
        if (mWxAnimationSet == null) {
            return;
        }
        // mIsCancel is raised only when something was playing, but the set is cancelled and the
        // state reset to IDLE in every case.
        if (PlayState.RUNNING.equals(playState) || PlayState.PAUSED.equals(playState)) {
            mIsCancel = true;
        }
        mWxAnimationSet.cancel();
        playState = PlayState.IDLE;
    }

    @JSMethod(uiThread = true)
    public void pause() {
        if (mWxAnimationSet == null) {
            return;
        }
        FastLogUtils.d(TAG, "pause()");
        mIsCancel = false;
        mWxAnimationSet.pause2();
        playState = PlayState.PAUSED;
    }

    @JSMethod(uiThread = true)
    public void finish() {
        if (mWxAnimationSet == null) {
            return;
        }
        FastLogUtils.d(TAG, "finish()");
        mIsCancel = false;
        // finished is set here only when stopping a paused or running animation. From IDLE or
        // FINISHED it keeps its current value.
        if (playState.equals(PlayState.PAUSED) || playState.equals(PlayState.RUNNING)) {
            finished = true;
        }
        mWxAnimationSet.end2();
        playState = PlayState.FINISHED;
    }

    /**
     * Leaves playState unchanged.
     */
    @JSMethod(uiThread = true)
    public void reverse() {
        if (mWxAnimationSet == null) {
            return;
        }
        mWxAnimationSet.reverse2();
        mIsCancel = false;
    }

    /**
     * The pending get method.
     *
     * @return pending : pending
     */
    public boolean getPending() {
        // Reports pending while the set has started but is neither running nor paused. Otherwise
        // it falls back to the stored field, which only setPending changes.
        if (mWxAnimationSet != null) {
            if (mWxAnimationSet.isStarted() && !mWxAnimationSet.isRunning() && !mWxAnimationSet.isPaused()) {
                return true;
            } else {
                return pending;
            }
        }
        return pending;
    }

    /**
     * The pending set method.
     *
     * @param pending : pending
     */
    public void setPending(boolean pending) {
        this.pending = pending;
    }

    /**
     * The finish get method.
     *
     * @return finish : finish
     */
    public boolean getFinished() {
        return finished;
    }

    /**
     * The finish set method.
     *
     * @param finished : finished
     */
    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    /**
     * The playState get method.
     *
     * @return playState : playState
     */
    public String getPlayState() {
        return playState;
    }

    /**
     * The playState set method.
     *
     * @param playState : playState
     */
    public void setPlayState(final String playState) {
        if (mWxComponent == null) {
            FastLogUtils.e(TAG, "component is null");
            FastLogUtils.print2Ide(Log.ERROR, "component is null");
            return;
        }
        // Posts to the component's UI handler so that the control methods run on the UI thread.
        // run reads the final parameter, which shadows the field. PAUSED, RUNNING and FINISHED map
        // to pause, play and finish, and any other string, idle included, cancels.
        mWxComponent.getInstance().getUIHandler().post(new Runnable() {
            @Override
            public void run() {
                if (PlayState.PAUSED.equals(playState)) {
                    pause();
                } else if (PlayState.RUNNING.equals(playState)) {
                    play();
                } else if (PlayState.FINISHED.equals(playState)) {
                    finish();
                } else {
                    cancel();
                }
            }
        });

    }

    /**
     * The startTime get method.
     *
     * @return startTime : startTime
     */
    public long getStartTime() {
        return startTime;
    }

    /**
     * The startTime set method.
     *
     * @param startTime : startTime
     */
    public void setStartTime(long startTime) {
        // The value is stored whenever a set exists, but it reaches the set only while the set is
        // neither paused nor running. Otherwise play applies it on the next restart.
        if (mWxAnimationSet == null) {
            return;
        }
        this.startTime = startTime;
        if (mWxAnimationSet.isPaused() || mWxAnimationSet.isRunning()) {
            return;
        }
        mWxAnimationSet.setStartDelay(startTime);
    }

    /**
     * The oncancel get method.
     *
     * @return oncancel : oncancel
     */
    public JSCallback getOncancel() {
        return null;
    }

    /**
     * The oncancel set method.
     *
     * @param oncancel : oncancel
     */
    public void setOncancel(JSCallback oncancel) {
        // A null argument is ignored. A callback with an empty id acts as a removal: a stored
        // callback is sent a destroy result and cleared, and if none is stored nothing changes.
        // Any other callback replaces the stored one.
        if (oncancel != null) {
            if (TextUtils.isEmpty(oncancel.getCallbackId())) {
                if (this.oncancel == null) {
                    return;
                }
                this.oncancel.invoke(Result.builder().destroy());
                oncancel = null;
            }
            this.oncancel = oncancel;
        }
    }

    /**
     * The onfinish get method.
     *
     * @return onfinish : onfinish
     */
    public JSCallback getOnfinish() {
        return null;
    }

    /**
     * The onfinish set method.
     *
     * @param onfinish : onfinish
     */
    public void setOnfinish(JSCallback onfinish) {
        // Same rules as setOncancel, applied to onfinish.
        if (onfinish != null) {
            if (TextUtils.isEmpty(onfinish.getCallbackId())) {
                if (this.onfinish == null) {
                    return;
                }
                this.onfinish.invoke(Result.builder().destroy());
                onfinish = null;
            }
            this.onfinish = onfinish;
        }
    }

}
