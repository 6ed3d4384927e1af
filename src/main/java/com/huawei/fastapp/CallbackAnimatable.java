/*
 * Declares an Animatable that takes callback wrappers instead of platform callbacks. On API 23 and
 * above, AnimationCallbackWrapper builds one Animatable2.AnimationCallback that forwards start and
 * end events to its overridable onAnimationStart2 and onAnimationEnd2 methods.
 */
package com.huawei.fastapp;

import android.graphics.drawable.Animatable;
import android.graphics.drawable.Animatable2;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

public interface CallbackAnimatable extends Animatable {

    public abstract static class AnimationCallbackWrapper {

        Animatable2.AnimationCallback callback;

        @RequiresApi(23)
        Animatable2.AnimationCallback getCallback() {
            // Built once and cached, so every call on a wrapper returns the same platform callback
            // instance and register and unregister calls pass the same object.
            if (this.callback == null) {
                this.callback = new Animatable2.AnimationCallback() {
                    @Override // android.graphics.drawable.Animatable2.AnimationCallback
                    public void onAnimationStart(Drawable drawable) {
                        AnimationCallbackWrapper.this.onAnimationStart2(drawable);
                    }

                    @Override // android.graphics.drawable.Animatable2.AnimationCallback
                    public void onAnimationEnd(Drawable drawable) {
                        AnimationCallbackWrapper.this.onAnimationEnd2(drawable);
                    }
                };
            }
            return this.callback;
        }

        /**
         * Both hooks are empty by default; subclasses override only the events they need.
         */
        public void onAnimationStart2(Drawable drawable) {
        }

        public void onAnimationEnd2(Drawable drawable) {
        }
    }

    void registerAnimationCallback(@NonNull AnimationCallbackWrapper animationCallbackWrapper);

    boolean unregisterAnimationCallback(@NonNull AnimationCallbackWrapper animationCallbackWrapper);

    void clearAnimationCallbacks();
}
