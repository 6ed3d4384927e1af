/*
 * Shows one component's host view full screen: the view is detached from its parent, a placeholder
 * takes its slot, and the view goes into the Activity's decor view in place of the decor's own
 * content. enterFullScreen stores the decor, its first child, the status bar background, the
 * parent, the Yoga node and the requested orientation. exitFullScreen and restoreLayout later read
 * those fields, so a successful enterFullScreen must come first. inFullScreen rejects a second
 * entry until restoreLayout runs. applyFullScreen sets or clears immersive flags and hides or
 * re-shows the action bar through DisplayUtil.
 */
package com.huawei.fastapp.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.facebook.yoga.YogaNode;
import com.huawei.fastapp.ImplHolder;
import com.huawei.fastapp.ViewInflater;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.YogaUtil;
import com.taobao.weex.ui.view.ComponentHost;
import com.taobao.weex.ui.view.FastYogaLayout;
import com.taobao.weex.ui.view.RootLayout;

public class FullScreenHelper {
    private static final String TAG = "FullScreenHelper";

    /**
     * Layout node of the full-screen view, kept so the view can go back into a FastYogaLayout
     * parent together with its node.
     */
    private YogaNode yogaNode = null;
    private ViewGroup parentView = null;
    private View fullScreenView = null;
    private View statusBarBackground = null;
    /**
     * Holds the view's index and layout params in the parent while the view sits in the decor, so
     * restoreLayout can find the slot.
     */
    private PlaceholderView placeholder = null;
    private ViewGroup decorView = null;
    private ViewGroup originalChild = null;
    private int savedOrientation;
    /**
     * Records whether the support action bar was showing at entry; on exit the bar is re-shown
     * only when this is true.
     */
    private boolean actionBarVisible;
    private boolean inFullScreen = false;

    /**
     * True only when an AppCompatActivity's support action bar exists and is showing; the platform
     * action bar is not checked.
     */
    private boolean hasVisibleActionBar(Context context) {
        boolean actionBarExist = false;
        AppCompatActivity appCompatActivity = DisplayUtil.getAppCompatActivity(context);
        if (appCompatActivity != null) {
            ActionBar actionBar = appCompatActivity.getSupportActionBar();
            if (actionBar != null) {
                if (actionBar.isShowing()) {
                    actionBarExist = true;
                }
            }
        }
        return actionBarExist;
    }

    /**
     * Set full screen flag
     */
    public static void setWindowFullScreen(Window window) {
        // Unlike DisplayUtil.setFullScreen, this applies the immersive flags without checking for
        // a navigation bar, and it also makes the system bars transparent with content drawn
        // behind them.
        if (window == null) {
            return;
        }
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        window.setNavigationBarColor(Color.TRANSPARENT);
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        View decor = window.getDecorView();
        int mask = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        int currentFlags = decor.getSystemUiVisibility();
        decor.setSystemUiVisibility(currentFlags | mask);
    }

    public static boolean isFullScreenSupported() {
        // Outside the host app both queries answer false; inside it they defer to ImplHolder's
        // implementation.
        if (!HostUtil.isHostApp()) {
            return false;
        }
        return ImplHolder.getImpl().isFullScreenSupported();
    }

    public static boolean isFullScreenForced() {
        if (!HostUtil.isHostApp()) {
            return false;
        }
        return ImplHolder.getImpl().isFullScreenForced();
    }

    private void applyFullScreen(View view, boolean enable) {
        if (view == null) {
            return;
        }

        // When full screen is forced, the system UI and action bar are left untouched in both
        // directions.
        if (isFullScreenForced()) {
            return;
        }

        Context context = ViewInflater.unwrapContext(view.getContext());
        if (enable) {
            DisplayUtil.enterFullScreen(context);
            // The action bar state is sampled after entering immersive mode and stored, so the
            // matching disable call knows whether to show the bar again.
            actionBarVisible = hasVisibleActionBar(context);
            if (actionBarVisible) {
                DisplayUtil.hideActionBar(context, false);
            }
        } else {
            // When full screen is supported, the immersive flags stay set on exit. Calling
            // showActionBar with false also clears the window's FLAG_FULLSCREEN.
            if (!isFullScreenSupported()) {
                DisplayUtil.exitFullScreen(context);
            }
            if (actionBarVisible) {
                DisplayUtil.showActionBar(context,false);
            }
        }
    }

    /**
     * Enter full screen
     */
    public boolean enterFullScreen(Context context, WXComponent component, int orientation) {
        if (inFullScreen) {
            FastLogUtils.d(TAG, "Current full screen component is " + fullScreenView.getClass().toString());
            return false;
        }

        if (component == null || component.getHostView() == null) {
            FastLogUtils.e(TAG, "Get component failed.");
            return false;
        }

        Activity activity = DisplayUtil.findActivity(ViewInflater.unwrapContext(context));
        if (activity == null) {
            return false;
        }
        // Saved so exit can restore it; the requested orientation is applied only outside the host
        // app.
        savedOrientation = activity.getRequestedOrientation();
        if (!HostUtil.isHostApp()) {
            activity.setRequestedOrientation(orientation);
        }
        decorView = (ViewGroup) activity.getWindow().getDecorView();
        // The decor's first child is the normal content root. It and the status bar background are
        // the only views put back later.
        originalChild = (ViewGroup) decorView.getChildAt(0);
        statusBarBackground = decorView.findViewById(android.R.id.statusBarBackground);
        decorView.removeAllViews();
        int so = decorView.getDescendantFocusability();
        // Descendant focus is blocked while views are swapped, and the previous mode is restored
        // afterwards.
        decorView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

        fullScreenView = component.getHostView();
        yogaNode = YogaUtil.getYogaNode(fullScreenView);
        parentView = (ViewGroup) fullScreenView.getParent();
        // A host view with no parent could not be put back later, so the decor is rebuilt as it
        // was and entry fails.
        if (parentView == null) {
            decorView.addView(originalChild);
            if (statusBarBackground != null) {
                decorView.addView(statusBarBackground);
            }
            decorView.setDescendantFocusability(so);
            return false;
        }
        int fullScreenIndex = parentView.indexOfChild(fullScreenView);
        parentView.removeView(fullScreenView);
        if (placeholder == null) {
            placeholder = new PlaceholderView(context);
        }
        // The placeholder takes the same index and layout params, so the siblings keep their
        // positions.
        parentView.addView(placeholder, fullScreenIndex, fullScreenView.getLayoutParams());

        // Set full screen
        RootLayout.LayoutParams lp = new RootLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, fullScreenView.getLayoutParams());
        lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        decorView.addView(fullScreenView, lp);
        decorView.setDescendantFocusability(so);
        // Hide action bar, enable full screen flag
        applyFullScreen(fullScreenView, true);
        if (fullScreenView instanceof ComponentHost) {
            ((ComponentHost) fullScreenView).getComponent().onFullscreenChange(true);
        }
        inFullScreen = true;
        return true;
    }

    /**
     * Exit full screen
     */
    public boolean exitFullScreen(Context context, boolean actionBarVisible) {
        if (!inFullScreen) {
            FastLogUtils.d(TAG, "Not in full screen state.");
            return false;
        }
        Activity activity = DisplayUtil.findActivity(context);
        activity.setRequestedOrientation(savedOrientation);
        restoreLayout();
        return true;
    }

    public void restoreLayout() {
        int sd = decorView.getDescendantFocusability();
        decorView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        decorView.removeView(fullScreenView);
        decorView.addView(originalChild);
        if (statusBarBackground != null) {
            decorView.addView(statusBarBackground);
        }
        ViewGroup.LayoutParams lp = fullScreenView.getLayoutParams();
        // An index of -1 means the placeholder has left the parent. The view then stays detached
        // and the component is not told that full screen ended.
        int index = parentView.indexOfChild(placeholder);
        parentView.removeView(placeholder);
        if (index >= 0) {
            // With a saved Yoga node, the parent is treated as a FastYogaLayout so the node is
            // reattached with the view; otherwise the plain layout params are used.
            if (yogaNode != null) {
                FastYogaLayout fastYogaLayout = CommonUtils.castTo(parentView, FastYogaLayout.class, false);
                fastYogaLayout.addView(fullScreenView, yogaNode, index);
            } else {
                parentView.addView(fullScreenView, index, lp);
            }
        }
        decorView.setDescendantFocusability(sd);
        applyFullScreen(fullScreenView, false);
        if (fullScreenView instanceof ComponentHost) {
            if (index >= 0) {
                ((ComponentHost) fullScreenView).getComponent().onFullscreenChange(false);
            }
        }
        // Clearing these references and the flag allows the next enterFullScreen. decorView,
        // originalChild and yogaNode keep their old values until then.
        fullScreenView = null;
        placeholder = null;
        statusBarBackground = null;
        parentView = null;
        inFullScreen = false;
    }
}
