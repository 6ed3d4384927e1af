/*
 * Shows one component's host view full screen by moving it from its parent into the activity's
 * decor view, leaving a placeholder in its slot, hiding system bars and the action bar, and
 * turning the view with setRotation when the wanted mode differs from the screen. enterFullScreen
 * pins the current orientation, records what exitFullScreen needs in fields, swaps the views and
 * posts a delayed rotation; exitFullScreen undoes this in reverse. isFullScreen gates the pair, so
 * exit does nothing without a successful enter, and rotateView keeps its angle state across calls.
 */
package com.huawei.fastapp.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.hardware.SensorManager;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;

import com.facebook.yoga.YogaNode;
import com.huawei.fastapp.ViewInflater;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.YogaUtil;
import com.taobao.weex.ui.view.ComponentHost;
import com.taobao.weex.ui.view.FastYogaLayout;
import com.taobao.weex.ui.view.RootLayout;

import java.lang.ref.WeakReference;
import java.util.Locale;

/**
 * class for enable full screen of a component
 */
public class CardFullScreenHelper {

    private static final String TAG = "CardFullScreenHelper";

    private static final long ROTATE_DELAY_MS = 50L;

    private View fullScreenView = null;

    private YogaNode yogaNode = null;

    private ViewGroup parentView = null;

    private PlaceholderView placeholder = null;

    /**
     * Angle last applied by rotateView, compared with each new target to pick the translation and
     * whether width and height swap.
     */
    private float currentRotation = 0;

    /**
     * -1 means not yet captured; rotateView stores the view's own angle once, and exitFullScreen
     * turns back to it and resets the sentinel.
     */
    private float originalRotation = -1;

    private ViewGroup decorView = null;

    private ViewGroup contentView = null;

    private View statusBarBackground = null;

    private Context context;

    /**
     * Recorded on entry so that exit reshows the action bar only if it was visible before.
     */
    private boolean actionBarShowing;

    private RotationListener orientationListener;

    /**
     * Requested orientation from before entry, restored on exit.
     */
    private int savedOrientation;

    /**
     * Degree base set by getTargetOrientation on each entry; the rotation listener adds 0, 90 or
     * 270 to it.
     */
    private int screenOrientation = -1;

    /**
     * Last angle applied by the rotation listener, so an unchanged reading does not call
     * rotateView again.
     */
    private int lastRotation = -1;

    private boolean isFullScreen = false;

    /**
     * get action bar status
     *
     * @param context : context for full screen.
     * @return true: action bar on, false: action bar off.
     */
    private boolean isActionBarShowing(Context context) {
        // Prefers the AppCompat support action bar, falls back to the platform bar for a plain
        // Activity, and reports false for any other context.
        androidx.appcompat.app.AppCompatActivity appCompatActivity = DisplayUtil.getAppCompatActivity(context);
        if (appCompatActivity == null) {
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                return activity.getActionBar() != null && activity.getActionBar().isShowing();
            } else {
                return false;
            }
        }
        ActionBar actionBar = appCompatActivity.getSupportActionBar();
        if (actionBar == null) {
            return false;
        } else {
            return actionBar.isShowing();
        }
    }

    private void postRotate(Integer degree, boolean enableOrientationListener) {
        // The Handler binds to the calling thread's Looper; the 50 ms delay means rotateView reads
        // the view's width and height after the reparenting done in enterFullScreen.
        new Handler().postDelayed(new RestoreOrientationTask(degree, enableOrientationListener),
                ROTATE_DELAY_MS);
    }

    private int getTargetOrientation(@NonNull Activity activity) {
        // Display turned 270 gives 90, turned 90 gives 270, and upright or upside down gives 0.
        switch (getDisplayRotation(activity)) {
            case Surface.ROTATION_270:
                return 90;
            case Surface.ROTATION_90:
                return 270;
            case Surface.ROTATION_0:
            case Surface.ROTATION_180:
            default:
                return 0;
        }
    }

    private int getDisplayRotation(@NonNull Activity activity) {
        // Returns a Surface.ROTATION_* constant from 0 to 3, not degrees.
        return activity.getWindowManager().getDefaultDisplay().getRotation();
    }

    /**
     * enableOrientationListener
     */
    private void enableOrientationListener() {
        if (this.context == null) {
            return;
        }
        // The listener is created once and reused on later enables.
        if (this.orientationListener == null) {
            this.orientationListener =
                    new RotationListener(this.context, SensorManager.SENSOR_DELAY_NORMAL, this);
        }
        this.orientationListener.enable();
    }

    private boolean isRtl() {
        // Direction comes from the default locale, not from the view's layout direction.
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }

    private boolean isAutoRotationEnabled(Context context) {
        if (context == null) {
            return false;
        }
        try {
            // Nonzero means the system auto-rotate switch is on; a missing setting counts as off.
            return Settings.System.getInt(context.getContentResolver(),
                    Settings.System.ACCELEROMETER_ROTATION) != 0;
        } catch (Settings.SettingNotFoundException e) {
            FastLogUtils.d("setting not found");
            return false;
        }
    }

    private boolean isPortrait(Context context) {
        if (context == null) {
            return false;
        }
        Resources resources = context.getResources();
        if (resources == null) {
            return false;
        }
        Configuration config = resources.getConfiguration();
        if (config == null) {
            return false;
        }
        return config.orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    private void applyScreenOrientation(@NonNull Activity activity) {
        int rotation = getDisplayRotation(activity);
        int orientation;
        // Pins the activity to what the display shows now; ROTATION_180 maps to plain portrait
        // rather than reverse portrait.
        switch (rotation) {
            case Surface.ROTATION_0:
                orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                break;
            case Surface.ROTATION_90:
                // for landscape
                orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                break;
            case Surface.ROTATION_180:
                orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                break;
            case Surface.ROTATION_270:
                // for landscape
                orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                break;
            default:
                orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                break;
        }
        activity.setRequestedOrientation(orientation);
    }

    /**
     * disableOrientationListener
     */
    private void disableOrientationListener() {
        // Null before the first enable, leaving nothing to stop.
        if (this.orientationListener != null) {
            this.orientationListener.disable();
        }
    }

    private void setFullScreenUi(Context context, boolean isEnterFullScreen) {
        if (isEnterFullScreen) {
            DisplayUtil.enterFullScreen(context);

            // Must be read before the bar is hidden, or exit would see it hidden and never show it
            // again.
            actionBarShowing = isActionBarShowing(context);
            if (actionBarShowing) {
                DisplayUtil.hideActionBar(context, false);
            }
        } else {
            DisplayUtil.exitFullScreen(context);

            if (actionBarShowing) {
                DisplayUtil.showActionBar(context, false);
            }
        }
    }

    private void rotateView(float rotation, View view) {
        if (view == null) {
            return;
        }
        // first set originalRotation
        if (originalRotation < 0) {
            originalRotation = view.getRotation();
        }

        // A target within 0.001 degrees of the current angle changes nothing, including size.
        if (Math.abs(rotation - view.getRotation()) <= 0.001) {
            return;
        }

        view.setRotation(rotation);
        int viewWidth = view.getWidth();
        int viewHeight = view.getHeight();

        // Example of the last branch: a 1080x600 view turned from 0 to 90 gets translationX (1080
        // - 600) / 2 = 240, or -240 in RTL, and translationY (600 - 1080) / 2 = -240; a later 90
        // to 270 turn differs by 180 and keeps that offset.
        if (rotation == 0 || Math.abs(originalRotation - rotation) % 180 == 0) {
            view.setTranslationX(0);
            view.setTranslationY(0);
        } else if (Math.abs(currentRotation - rotation) % 180 == 0) {
            FastLogUtils.d("do not need change");
        } else {
            view.setTranslationX(isRtl() ? (viewHeight - viewWidth) / 2.0f : (viewWidth - viewHeight) / 2.0f);
            view.setTranslationY((viewHeight - viewWidth) / 2.0f);
        }

        // handle View size
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Any turn other than exactly 180 from currentRotation swaps width and height, so the
        // 1080x600 view above is laid out 600 wide and 1080 tall.
        if (Math.abs(currentRotation - rotation) != 180) {
            params.height = viewWidth;
            params.width = viewHeight;
        } else {
            params.height = viewHeight;
            params.width = viewWidth;
        }
        // Stored after the size choice, since that choice compares against the previous angle.
        currentRotation = rotation;
        view.requestLayout();
    }

    /**
     * Deferred step: a non-null degree is applied to whatever fullScreenView holds when it runs,
     * null after exit so rotateView returns, and the listener starts only when asked.
     */
    private class RestoreOrientationTask implements Runnable {
        // Integer means we need to restore orientation and boolean enable orientationListener
        private Integer degrees;

        private boolean enableListener;

        public RestoreOrientationTask(Integer degrees, boolean enableListener) {
            this.degrees = degrees;
            this.enableListener = enableListener;
        }

        @Override
        public void run() {
            if (this.degrees != null) {
                // need to restore orientation
                rotateView(this.degrees, fullScreenView);
            }
            if (this.enableListener) {
                enableOrientationListener();
            }
        }
    }

    /*
     * Listening to device rotation
     */
    private class RotationListener extends OrientationEventListener {

        /**
         * The owner is read through a weak reference; once it is cleared, callbacks return early.
         */
        private WeakReference<CardFullScreenHelper> ownerRef;

        private int lastDegrees = 0;

        private Context context;

        /**
         * The one- and two-argument constructors leave context and ownerRef null, so such a
         * listener returns early on every callback since isAutoRotationEnabled(null) is false.
         */
        public RotationListener(Context context) {
            super(context);
        }

        public RotationListener(Context context, int rate) {
            super(context, rate);
        }

        public RotationListener(Context context, int rate,
                                CardFullScreenHelper owner) {
            super(context, rate);
            this.context = context;
            this.ownerRef = new WeakReference<CardFullScreenHelper>(owner);
        }

        @Override
        public void onOrientationChanged(int orientation) {
            if (!isAutoRotationEnabled(this.context)) {
                return;
            }
            if (this.ownerRef == null) {
                return;
            }
            CardFullScreenHelper card = this.ownerRef.get();
            if (card == null) {
                return;
            }
            // Example: a reading of 100 with screenOrientation 90 gives 360, reduced to 0 below;
            // readings from 136 to 225 keep the previous lastDegrees, and the unknown reading -1
            // lands in the last branch but is then skipped.
            if (orientation <= 315 && orientation > 45) {
                if (orientation <= 135) {
                    // [45, 135], landscape
                    lastDegrees = 270 + card.screenOrientation;
                } else if (orientation <= 225) {
                    // [135, 225], portrait
                    FastLogUtils.d("do not need change");
                } else {
                    // [225, 315], landscape
                    lastDegrees = 90 + card.screenOrientation;
                }
            } else {
                // [315, 45], portrait
                lastDegrees = card.screenOrientation;
            }
            if (orientation != OrientationEventListener.ORIENTATION_UNKNOWN) {
                lastDegrees = lastDegrees % 360;
                // Only a changed angle reaches rotateView, so steady readings do no layout work.
                if (card.lastRotation != lastDegrees) {
                    card.lastRotation = lastDegrees;
                    card.rotateView(lastDegrees, card.fullScreenView);
                }
            }
        }
    }

    /**
     * enterFullScreen
     *
     * @param context helper for enter full screen UI.
     * @param comp  WXComponent to full screen.
     */
    public boolean enterFullScreen(Context context, WXComponent comp, String mode) {
        // Only one component can be full screen at a time; a second call is refused.
        if (isFullScreen) {
            FastLogUtils.d(TAG, "Current full screen component is "
                    + fullScreenView.getClass().toString());
            return false;
        }
        // The host must exist and be attached, because its parent slot is what the placeholder
        // takes.
        if (comp == null || comp.getHostView() == null || comp.getHostView().getParent() == null) {
            FastLogUtils.e(TAG, "Get component failed.");
            return false;
        }
        // Unwrapped so findActivity can reach the activity behind wrapper contexts.
        this.context = ViewInflater.unwrapContext(context);

        Activity activity = DisplayUtil.findActivity(this.context);
        if (activity == null) {
            return false;
        }

        // Saved before applyScreenOrientation overwrites the requested orientation.
        savedOrientation = activity.getRequestedOrientation();
        applyScreenOrientation(activity);
        this.decorView = (ViewGroup) activity.getWindow().getDecorView();
        // The decor's first child and the status bar background are kept before removeAllViews
        // detaches them, so exit can put them back.
        this.contentView = (ViewGroup) decorView.getChildAt(0);
        this.statusBarBackground = decorView.findViewById(android.R.id.statusBarBackground);
        decorView.removeAllViews();
        int descendantFocusability = decorView.getDescendantFocusability();
        // Descendants cannot take focus while views are removed and added; the earlier setting is
        // restored once the host is in place.
        decorView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

        fullScreenView = comp.getHostView();
        yogaNode = YogaUtil.getYogaNode(fullScreenView);
        parentView = (ViewGroup) fullScreenView.getParent();
        if (parentView == null) {
            return false;
        }
        // The placeholder takes the host's slot with the host's own layout params, so the parent
        // keeps the same space while the host is away.
        int childCount = parentView.indexOfChild(fullScreenView);
        // replace full screen view by placeholder view
        parentView.removeView(fullScreenView);
        if (placeholder == null) {
            placeholder = new PlaceholderView(this.context);
        }
        parentView.addView(placeholder, childCount, fullScreenView.getLayoutParams());

        // MATCH_PARENT on both axes, pinned to all four edges of the decor view.
        RootLayout.LayoutParams params = new RootLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT,
                fullScreenView.getLayoutParams());
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        decorView.addView(fullScreenView, params);
        decorView.setDescendantFocusability(descendantFocusability);

        setFullScreenUi(this.context, true);

        if (fullScreenView instanceof ComponentHost) {
            ((ComponentHost) fullScreenView).getComponent().onFullscreenChange(true);
        }

        // Set before the orientation choice, so every return below reports success with the view
        // already full screen.
        isFullScreen = true;

        this.screenOrientation = getTargetOrientation(activity);
        boolean isPortrait = isPortrait(this.context);
        // Mode portrait, in any case, on a landscape screen turns the view by screenOrientation,
        // e.g. display ROTATION_90 gives 270; any other mode, null included, wants landscape and
        // turns a portrait screen by 90. A screen that already matches gets no rotation.
        if ("portrait".equalsIgnoreCase(mode)) {
            if (isPortrait) {
                return true;
            }
            postRotate(screenOrientation, false);
        } else {
            if (!isPortrait) {
                return true;
            }
            postRotate(90, false);
        }

        return true;
    }

    /**
     * exitFullScreen
     *
     * @param context helper for exit full screen UI.
     */
    public boolean exitFullScreen(Context context) {
        if (!isFullScreen) {
            FastLogUtils.d(TAG, "Not in full screen state.");
            return false;
        }

        // Stopped first so sensor readings cannot rotate the view during teardown.
        disableOrientationListener();

        // rotate if necessary.
        if (originalRotation >= 0) {
            rotateView(originalRotation, fullScreenView);
            // reset original rotation
            originalRotation = -1;
        }

        // The context from entry is kept; the argument is used only when none was stored.
        if (this.context == null) {
            this.context = ViewInflater.unwrapContext(context);
        }

        Activity activity = DisplayUtil.findActivity(this.context);
        activity.setRequestedOrientation(savedOrientation);

        int descendantFocusability = decorView.getDescendantFocusability();
        decorView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        // Host out, then content and status bar background back into the decor in that order.
        decorView.removeView(fullScreenView);
        decorView.addView(contentView);
        if (statusBarBackground != null) {
            decorView.addView(statusBarBackground);
        }

        ViewGroup.LayoutParams params = fullScreenView.getLayoutParams();
        // -1 when the placeholder is no longer a child of the parent; the host is then not
        // re-added and the component is not told it left full screen.
        int index = parentView.indexOfChild(placeholder);
        parentView.removeView(placeholder);
        if (index >= 0) {
            // A host that had a Yoga node goes back through FastYogaLayout.addView with that node;
            // others use plain addView with their current params.
            if (yogaNode != null) {
                CommonUtils.castTo(parentView, FastYogaLayout.class, false)
                        .addView(fullScreenView, yogaNode, index);
            } else {
                parentView.addView(fullScreenView, index, params);
            }
        }

        decorView.setDescendantFocusability(descendantFocusability);

        setFullScreenUi(this.context, false);

        if (fullScreenView instanceof ComponentHost && index >= 0) {
            ((ComponentHost) fullScreenView).getComponent().onFullscreenChange(false);
        }

        // yogaNode, decorView, contentView, currentRotation and lastRotation are not reset here,
        // and the next entry overwrites some of them.
        placeholder = null;
        fullScreenView = null;
        statusBarBackground = null;
        parentView = null;
        isFullScreen = false;
        return true;
    }
}
