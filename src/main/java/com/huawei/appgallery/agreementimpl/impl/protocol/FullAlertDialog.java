/*
 * Shows a protocol view as a full-screen overlay inside an existing activity rather than in a
 * separate dialog window. show adds the view over the activity's content. On a later message-queue
 * turn it then paints the decor view white and, when a key-up listener was given, installs a
 * window callback that offers key-up events to that listener first. dismiss undoes both: it
 * detaches the view and puts back the saved background and callback. The fields carry that saved
 * state between the two calls, so dismiss can restore only what a completed show recorded.
 */
package com.huawei.appgallery.agreementimpl.impl.protocol;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SearchEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.appgallery.agreementimpl.R;
import com.huawei.appgallery.agreementimpl.impl.protocol.dialog.IProtocolDlgClickListener.OnKeyUpListener;

public class FullAlertDialog implements IProtocolDialog {
    private static final String TAG = "FullAlertDialog";

    /**
     * Host activity; its window and content area stand in for a dialog window of its own.
     */
    private Activity activity;

    private View contentView;

    /**
     * Decor background saved by show's posted step, then restored and cleared by dismiss.
     */
    private Drawable originalBackgroundDrawable;

    /**
     * Window callback saved by show's posted step; dismiss treats non-null as the sign that there
     * is state to restore.
     */
    private Window.Callback originalCallback;

    /**
     * May be null, in which case the window callback is never replaced.
     */
    private OnKeyUpListener onKeyUpListener;

    public FullAlertDialog(Activity activity, OnKeyUpListener onKeyUpListener) {
        this.activity = activity;
        this.onKeyUpListener = onKeyUpListener;
    }

    @Override
    public void dismiss() {
        // Detach the overlay from the parent addContentView put it in; a view never shown or
        // already removed is skipped.
        if (contentView != null) {
            if (contentView.getParent() instanceof ViewGroup) {
                ((ViewGroup) contentView.getParent()).removeView(contentView);
            }
        }

        // Restores only if the posted step in show ran, since otherwise nothing was changed;
        // clearing both fields makes a second dismiss skip this block.
        if (originalCallback != null) {
            getWindow().getDecorView().setBackground(originalBackgroundDrawable);
            originalBackgroundDrawable = null;
            getWindow().setCallback(originalCallback);
            originalCallback = null;
        }
    }

    @Override
    public Window getWindow() {
        return activity.getWindow();
    }

    @Override
    public void show(@NonNull View contentView) {
        // Fill the whole content area so the protocol view covers the activity's own layout.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT);
        activity.addContentView(contentView, layoutParams);
        // An opaque white background keeps the activity's views from showing through.
        contentView.setBackgroundColor(activity.getResources().getColor(R.color.emui_white));
        this.contentView = contentView;
        // Deferred until after the add has been processed; the decor and callback change only if
        // the view is still attached by then.
        contentView.post(() -> {
            // A dismiss before this runs has removed the view, and nothing is swapped then.
            if (contentView.getParent() == null) {
                return;
            }
            // Save the current background first so dismiss can restore it, then paint the decor
            // white to match the overlay.
            originalBackgroundDrawable = getWindow().getDecorView().getBackground();
            getWindow().getDecorView().setBackground(
                new ColorDrawable(activity.getResources().getColor(R.color.emui_white)));

            // Recorded even when no listener is given; dismiss then just sets the same callback
            // back.
            originalCallback = getWindow().getCallback();
            if (onKeyUpListener != null) {
                // The activity itself is the forwarding target, so events the listener does not
                // consume still reach the activity.
                getWindow().setCallback(new CustomWindowCallback(onKeyUpListener,activity));
            }
        });
    }

    /**
     * Window callback that passes every call unchanged to the wrapped target, except that key-up
     * events are first offered to the listener.
     */
    private static class CustomWindowCallback implements Window.Callback {
        private OnKeyUpListener onKeyUpListener;
        private Window.Callback originialTarget;

        CustomWindowCallback(OnKeyUpListener onKeyUpListener, Window.Callback callback) {
            this.onKeyUpListener = onKeyUpListener;
            this.originialTarget = callback;
        }

        @Override
        public boolean dispatchGenericMotionEvent(MotionEvent event) {
            return originialTarget.dispatchGenericMotionEvent(event);
        }

        @Override
        public boolean dispatchKeyEvent(KeyEvent event) {
            // Only ACTION_UP reaches the listener; key-down and other actions always go to the
            // target, so the down half of a back press is delivered before the listener sees the
            // up.
            if (event.getAction() == KeyEvent.ACTION_UP) {
                if (onKeyUpListener.onKeyUp(event.getKeyCode(), event)) {
                    return true;
                }
            }
            // Reached for non-up events and for up events the listener returned false for.
            return originialTarget.dispatchKeyEvent(event);
        }

        @Override
        public boolean dispatchKeyShortcutEvent(KeyEvent event) {
            return originialTarget.dispatchKeyShortcutEvent(event);
        }

        @Override
        public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
            return originialTarget.dispatchPopulateAccessibilityEvent(event);
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent event) {
            return originialTarget.dispatchTouchEvent(event);
        }

        @Override
        public boolean dispatchTrackballEvent(MotionEvent event) {
            return originialTarget.dispatchTrackballEvent(event);
        }

        @Override
        public void onActionModeFinished(ActionMode mode) {
            originialTarget.onActionModeFinished(mode);
        }

        @Override
        public void onActionModeStarted(ActionMode mode) {
            originialTarget.onActionModeStarted(mode);
        }

        @Override
        public void onAttachedToWindow() {
            originialTarget.onAttachedToWindow();
        }

        @Override
        public void onContentChanged() {
            originialTarget.onContentChanged();

        }

        @Override
        public boolean onCreatePanelMenu(int featureId, @NonNull Menu menu) {
            return originialTarget.onCreatePanelMenu(featureId, menu);
        }

        @Nullable
        @Override
        public View onCreatePanelView(int featureId) {
            return originialTarget.onCreatePanelView(featureId);
        }

        @Override
        public void onDetachedFromWindow() {
            originialTarget.onDetachedFromWindow();
        }

        @Override
        public boolean onMenuItemSelected(int featureId, @NonNull MenuItem item) {
            return originialTarget.onMenuItemSelected(featureId, item);
        }

        @Override
        public boolean onMenuOpened(int featureId, @NonNull Menu menu) {
            return originialTarget.onMenuOpened(featureId, menu);
        }

        @Override
        public void onPanelClosed(int featureId, @NonNull Menu menu) {
            originialTarget.onPanelClosed(featureId, menu);
        }

        @Override
        public boolean onPreparePanel(int featureId, @Nullable View v, @NonNull Menu menu) {
            return originialTarget.onPreparePanel(featureId, v, menu);
        }

        @Override
        public boolean onSearchRequested() {
            return originialTarget.onSearchRequested();
        }

        @TargetApi(23)
        @Override
        public boolean onSearchRequested(SearchEvent searchEvent) {
            return originialTarget.onSearchRequested(searchEvent);
        }

        @Override
        public void onWindowAttributesChanged(WindowManager.LayoutParams attrs) {
            originialTarget.onWindowAttributesChanged(attrs);
        }

        @Override
        public void onWindowFocusChanged(boolean hasFocus) {
            originialTarget.onWindowFocusChanged(hasFocus);

        }

        @Nullable
        @Override
        public ActionMode onWindowStartingActionMode(ActionMode.Callback callback) {
            return originialTarget.onWindowStartingActionMode(callback);
        }

        @TargetApi(23)
        @Nullable
        @Override
        public ActionMode onWindowStartingActionMode(ActionMode.Callback callback, int type) {
            return originialTarget.onWindowStartingActionMode(callback, type);
        }
    }
}
