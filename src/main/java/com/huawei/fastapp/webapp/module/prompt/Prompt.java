/*
 * Shows a caller-supplied view over an Activity's content area for a set time, then removes it.
 * show calls attach, which adds the view to the content root either directly or, when mask is set,
 * inside a full-screen tinted layer while the window ignores touches. It then posts dismiss on the
 * view after duration milliseconds, so setView, setMask and setDuration must be called before
 * show.
 */
package com.huawei.fastapp.webapp.module.prompt;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.huawei.webapp.R;

/**
 * Used for Toast show
 */
public class Prompt {
    private final Context context;

    private String text;

    private int duration;

    private View view;

    private ViewGroup rootGroup;

    private FrameLayout maskLayout;

    private boolean mask = false;

    private Activity activity;

    public Prompt(Context context, String text) {
        this.context = context;
        this.text = text;
    }

    public static Prompt create(Context context, String text) {
        return new Prompt(context, text);
    }

    private void attach() {
        // The cast requires the context given to the constructor to be an Activity; both the view
        // and any mask layer go into this content root.
        activity = (Activity) context;
        rootGroup = (ViewGroup) activity.findViewById(android.R.id.content);
        if (mask) {
            maskLayout = new FrameLayout(context);
            maskLayout.addView(view);
            maskLayout.setBackgroundColor(context.getResources().getColor(
                    R.color.webapp_toast_mask_background_color));
            rootGroup.addView(maskLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            // FLAG_NOT_TOUCHABLE stops the window from receiving touches while the mask is up;
            // dismiss clears it again.
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            return;
        }
        rootGroup.addView(view);
    }

    public String getText() {
        return text;
    }

    public void dismiss() {
        if (view == null || !view.isShown()) {
            return;
        }

        // Without a mask the view sits directly in the content root; activity stays null only if
        // attach never ran.
        if (activity == null || !mask) {
            rootGroup.removeView(view);
            return;
        }

        rootGroup.removeView(maskLayout);
        maskLayout.removeView(view);
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        // Resetting mask means a later show on this instance attaches without a mask unless
        // setMask is called again.
        mask = false;
    }

    public boolean isMask() {
        return mask;
    }

    public boolean isShowing() {
        return view != null && view.isShown();
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setMask(boolean mask) {
        this.mask = mask;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setView(View view) {
        this.view = view;
    }

    public void show() {
        attach();

        if (view == null || !view.isShown()) {
            return;
        }

        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        };

        // duration defaults to 0, so an unset duration posts dismiss with no delay.
        view.postDelayed(runnable, duration);
    }
}
