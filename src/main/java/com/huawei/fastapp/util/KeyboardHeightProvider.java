/*
 * Measures the soft keyboard's height with an invisible popup that has zero width and full height,
 * sits over the activity content and uses adjust-resize input mode, so its visible frame shrinks
 * when the keyboard appears. On each layout pass, a global layout listener compares the screen
 * height plus the status bar with the bottom of the visible frame and passes the result to
 * updateKeyboardState, which notifies listeners of height changes and of the keyboard opening or
 * closing. It also places a confirm bar on the decor view just above an open keyboard, and wraps
 * InputMethodManager calls that show or hide the keyboard. The first addListener shows the popup,
 * and release dismisses it.
 */
package com.huawei.fastapp.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.huawei.fastapp.page.ConfirmBar;
import com.huawei.fastapp.page.ConfirmListener;
import com.huawei.fastapp.utils.FastAppLog;
import com.huawei.webapp.R;

import java.util.LinkedList;
import java.util.List;

public class KeyboardHeightProvider extends PopupWindow {

    private static final String TAG = "KeyboardHeightProvider";

    /**
     * Last height passed to updateKeyboardState; it is the baseline for the next comparison.
     */
    private int keyboardHeight = 0;

    /**
     * Height captured at the moment the keyboard was judged open; later adjustments that stay
     * within 200 do not change it.
     */
    private int openHeight = 0;

    private Activity activity;

    private boolean keyboardOpen = false;

    private List<KeyboardListener> listeners;

    private View anchorView;

    private View contentView;

    private ConfirmBar confirmBar;

    private boolean confirmBarAttached = false;

    // last height difference below 100, not counted as keyboard height
    private int ignoredOffset = 0;

    /**
     * Set only after showAtLocation has run, so addListener keeps calling showPopup until the
     * anchor has a window token.
     */
    private boolean showing;

    @SuppressLint("InflateParams")
    public KeyboardHeightProvider(Activity activity) {
        super(activity);
        this.listeners = new LinkedList<>();
        this.activity = activity;
        this.confirmBar = new ConfirmBar(activity);
        if (activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) instanceof LayoutInflater) {
            LayoutInflater inflator = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.contentView = inflator != null ? inflator.inflate(R.layout.popupwindow, null, false) : null;
            // When inflation fails, the constructor returns here, so the input modes, the anchor,
            // the size and the layout listener are never set.
            if (this.contentView == null) {
                FastAppLog.error(TAG,"inflate popupWindow failed.");
                return;
            }
            setContentView(this.contentView);
        }

        // Adjust-resize makes the popup's window shrink above the keyboard, and
        // getWindowVisibleDisplayFrame then reports that smaller frame.
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
            | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);

        this.anchorView = activity.findViewById(android.R.id.content);

        // Zero width keeps the popup invisible, and full height lets its visible frame reach down
        // to the top of the keyboard.
        setWidth(0);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        this.contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (contentView != null) {
                    updateKeyboardHeight();
                }
            }
        });
    }

    private int getOrientation() {
        return activity.getResources().getConfiguration().orientation;
    }

    /**
     * Example: a screen height of 2000 plus a status bar of 80 gives 2080. With the frame bottom
     * at 2080, the difference 0 is stored as the offset and the height is 0. When the keyboard
     * lifts the bottom to 1280, the difference 800 is at least 100, so the offset stays 0 and 800
     * is reported.
     */
    private void updateKeyboardHeight() {
        Point screenSize = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(screenSize);

        Rect rect = new Rect();
        contentView.getWindowVisibleDisplayFrame(rect);

        int orientation = getOrientation();

        int viewHeight = screenSize.y + getStatusBarHeight();

        int diff = viewHeight - rect.bottom;
        if (diff < 100) { // small differences are kept as an offset, not as keyboard height
            ignoredOffset = diff;
        }
        int keyboardHeight = diff - ignoredOffset;

        if (keyboardHeight == 0) {
            updateKeyboardState(0, orientation);
        } else {
            updateKeyboardState(keyboardHeight, orientation);
        }
    }

    /**
     * Get open keyboard height
     */
    public int getOpenKeyboardHeight() {
        return this.keyboardOpen ? openHeight : 0;
    }

    public int getStatusBarHeight() {
        int result = 0;
        // Looks up the platform's status_bar_height dimension and returns 0 when that resource is
        // not found.
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = activity.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public int getKeyboardHeight() {
        return keyboardHeight;
    }

    public void hideConfirmBar() {
        // Removes the bar only when the keyboard is closed and showConfirmBar has attached the
        // bar.
        if (!keyboardOpen && confirmBarAttached) {
            ViewGroup rootView = activity.getWindow().getDecorView() instanceof ViewGroup
                ? (ViewGroup) activity.getWindow().getDecorView()
                : null;
            if (rootView != null) {
                rootView.removeView(confirmBar);
                confirmBarAttached = false;
            }
        }
    }

    public void showConfirmBar() {
        if (!keyboardOpen) {
            return;
        }

        Rect rect = new Rect();
        contentView.getWindowVisibleDisplayFrame(rect);
        ViewGroup rootView = (ViewGroup) activity.getWindow().getDecorView();
        FrameLayout.LayoutParams params =
            new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // Puts the bar's top 40 dp above the bottom of the visible frame, so the bar sits directly
        // above the keyboard.
        params.topMargin = (int) (rect.bottom - CanvasResultHelper.dpToPx(activity, 40.0F));
        // A view that already has a parent cannot be added again, so any earlier copy is removed
        // first.
        if (rootView.indexOfChild(confirmBar) != -1) {
            FastAppLog.error(TAG,"confirm bar is exist. remove it first");
            rootView.removeView(confirmBar);
        }
        rootView.addView(confirmBar, params);
        confirmBarAttached = true;
    }

    public void showPopup() {
        FastAppLog.debug(TAG,"activity start. show popupWindow location");
        // While the anchor has no window token the popup cannot be shown, so the call does
        // nothing.
        if (isShowing() || anchorView.getWindowToken() == null) {
            return;
        }
        FastAppLog.debug(TAG,"activity start. show popupWindow location success");
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        showAtLocation(anchorView, Gravity.NO_GRAVITY, 0, 0);
        showing = true;
    }

    public void release() {
        this.listeners.clear();
        dismiss();
        showing = false;
    }

    public void removeListener(KeyboardListener newListener) {
        // Matches by identity, and the break stops the loop right after the removal, because
        // continuing to iterate over the modified list would throw.
        for (KeyboardListener listener : listeners) {
            if (listener == newListener) {
                listeners.remove(newListener);
                break;
            }
        }
    }

    private void notifyKeyboardOpened(int keyboardHeight) {
        for (KeyboardListener listener : this.listeners) {
            listener.onKeyboardShown(keyboardHeight);
        }
    }

    /**
     * Add keyboard listener
     */
    public void addListener(KeyboardListener listener) {
        if (!showing) {
            showPopup();
        }
        this.listeners.add(listener);
    }

    /**
     * The second argument reaches listeners as the orientation. Comparisons use the previous
     * height, which is stored only at the end. Example: going from 0 to 800 the change exceeds
     * 200, so the keyboard opens with openHeight 800. Going from 800 to 700, listeners hear the
     * change but the keyboard stays open. Going from 700 to 0, it closes.
     */
    private void updateKeyboardState(int keyboardSize, int with) {
        FastAppLog.debug(TAG,"notifyKeyboardHeightChanged: " + keyboardSize + "|" + with);
        if (keyboardSize == keyboardHeight) {
            return;
        }

        // Height listeners hear every change, and they hear it before any open or close callback
        // for the same update.
        notifyKeyboardHeightChanged(keyboardSize, with);

        // the open state only changes when the height moves by more than 200
        if (keyboardSize < keyboardHeight && keyboardHeight - keyboardSize > 200 && keyboardOpen) {
            keyboardOpen = false;
            openHeight = 0;
            hideConfirmBar();
            notifyKeyboardClosed(keyboardSize);
        }

        if (keyboardSize > keyboardHeight && keyboardSize - keyboardHeight > 200 && !keyboardOpen) {
            keyboardOpen = true;
            openHeight = keyboardSize;
            notifyKeyboardOpened(keyboardSize);
        }

        keyboardHeight = keyboardSize;
    }

    private void notifyKeyboardClosed(int keyboardHeight) {
        for (KeyboardListener listener : listeners) {
            listener.onKeyboardHidden(keyboardHeight);
        }
    }

    private void notifyKeyboardHeightChanged(int keyboardHeight, int orientation) {
        for (KeyboardListener listener : listeners) {
            listener.onKeyboardHeightChanged(keyboardHeight, orientation);
        }
    }

    public void hideKeyboard(View inputContainer) {
        // Hides input for the window of the given view; a null view does nothing.
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            if (inputContainer != null) {
                imm.hideSoftInputFromWindow(inputContainer.getWindowToken(), 0);
            }
        }
    }

    public void clearConfirmBarListener(ConfirmListener listener) {
        // Clears the listener only when the bar still holds this exact one, so a listener set
        // later by another caller is kept.
        if (confirmBar != null && confirmBar.getListener() == listener) {
            confirmBar.setListener(null);
        }
    }

    public void showKeyboard(View inputContainer) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Uses SHOW_IMPLICIT, which marks this as an implicit request and not as one the user
            // made explicitly.
            imm.showSoftInput(inputContainer, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public int getConfirmBarHeight() {
        return confirmBar != null ? confirmBar.getBarHeight() : 0;
    }

    public void setConfirmBarListener(ConfirmListener listener) {
        if (confirmBar != null) {
            confirmBar.setListener(listener);
        }
    }
}
