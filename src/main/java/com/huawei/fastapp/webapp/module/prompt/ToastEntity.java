/*
 * Shows a caller-supplied view as a centered overlay in the activity's content view and removes it
 * after a delay. Callers set the view, duration and optional mask, then call show(), which builds
 * a new LinearLayout container, adds it to the content view, puts the view inside and posts a
 * delayed dismiss() on the view. With the mask on, the activity window ignores touches until
 * dismiss() removes the container and clears that flag.
 */
package com.huawei.fastapp.webapp.module.prompt;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * ToastEntity, dynamic show and hide
 */
public class ToastEntity {
    private ViewGroup decorView;

    private ViewGroup container;

    private Activity activity;

    private Context context;

    private String message;

    private int duration;

    private View view;

    private Runnable hideTask;

    private boolean mask = false;

    public ToastEntity(Context context, String message) {
        this.context = context;
        this.message = message;
    }

    public static ToastEntity create(Context context, String message) {
        ToastEntity toast = new ToastEntity(context, message);
        return toast;
    }

    private void attachToDecor() {
        // Only an Activity context yields a content view; with any other context decorView stays
        // null, the container is never attached, and show() posts no hide task.
        if (context instanceof Activity) {
            activity = (Activity) context;
            decorView = (ViewGroup) activity.findViewById(android.R.id.content);
        }
        container = new LinearLayout(context);
        final FrameLayout.LayoutParams params =
                new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        params.gravity = Gravity.CENTER;

        container.setLayoutParams(params);

        if (decorView != null) {
            decorView.addView(container);
        }

        // The flag applies to the whole window, so the entire activity ignores touches until
        // dismiss() clears it.
        if (mask && activity != null) {
            activity.getWindow()
                    .setFlags(
                            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }
    }

    public int getDuration() {
        return duration;
    }

    public View getView() {
        return view;
    }

    public void dismiss() {
        // The container is removed only while the view is shown, so a repeated call, or a call
        // after a show() that never attached, does nothing.
        if (view != null && view.isShown()) {
            decorView.removeView(container);
            if (activity != null) {
                if (mask) {
                    activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    mask = false;
                }
            }
        }
    }

    public boolean isMask() {
        return mask;
    }

    public boolean isShowing() {
        return (view != null) && view.isShown();
    }

    public void show() {
        attachToDecor();
        container.addView(view);

        // isShown() is true only once the container sits in a visible window hierarchy; duration
        // is the delay in milliseconds given to postDelayed.
        if (view != null && view.isShown()) {
            hideTask =
                    new Runnable() {
                        @Override
                        public void run() {
                            dismiss();
                        }
                    };
            view.postDelayed(hideTask, duration);
        }
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setView(View view) {
        this.view = view;
    }

    public void setMask(boolean mask) {
        this.mask = mask;
    }
}
