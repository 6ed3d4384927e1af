/*
 * Measures the soft keyboard's height with a zero-width, full-height PopupWindow over the
 * activity's content view, whose window resizes when the keyboard opens. Each global layout of the
 * popup recomputes the height from the display size, the status bar height and the visible frame.
 * Changes go to registered KeyboardListener objects, and jumps of more than 200 pixels toggle
 * keyboardVisible and fire shown or hidden callbacks. The same flag decides whether an
 * ActionBarView may sit on the decor view above the keyboard. addListener shows the popup on first
 * use, and close clears the listeners and dismisses it.
 */
package com.huawei.fastapp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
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

import com.huawei.fastapp.util.KeyboardListener;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.webapp.ActionBarView;
import com.huawei.fastapp.webapp.ActionListener;

import java.util.LinkedList;
import java.util.List;

public class KeyboardHeightProvider extends PopupWindow
{
    private static final String TAG = "KeyboardHeightProvider";

    private Activity activity;

    /**
     * Last height passed to onHeightChanged; each new reading is compared with it to detect
     * changes and large jumps.
     */
    private int keyboardHeight = 0;

    /**
     * Height recorded when the keyboard was last seen opening; getVisibleKeyboardHeight reports it
     * only while keyboardVisible, and it is zeroed on hide.
     */
    private int savedHeight = 0;

    /**
     * Set by show after showAtLocation succeeds and cleared by close; addListener checks it before
     * showing the popup.
     */
    private boolean popupShowing;

    private boolean keyboardVisible = false;

    private View contentView;

    private View anchorView;

    private ActionBarView actionBar;

    /**
     * Tracks whether actionBar is currently a child of the decor view, so removeActionBar only
     * removes a bar that addActionBar added.
     */
    private boolean barAttached = false;

    private List<KeyboardListener> listeners = new LinkedList<>();

    /**
     * Baseline gap between the screen bottom and the visible frame bottom when no keyboard is
     * shown; it is subtracted from each measurement.
     */
    private int statusBarOffset = 0;

    @SuppressLint("InflateParams")
    public KeyboardHeightProvider(Activity activity)
    {
        super(activity);
        this.activity = activity;
        actionBar = new ActionBarView(activity);
        // If the inflater service is missing, the popup gets no content view, so no layout
        // listener is registered and no height is ever measured.
        if (activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)
            instanceof LayoutInflater)
        {
            LayoutInflater inflater = (LayoutInflater)activity.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
            contentView = inflater != null
                ? inflater.inflate(com.huawei.webapp.R.layout.popupwindow, null, false) : null;

            if (contentView == null)
            {
                FastLogUtils.e(TAG, "inflate popupWindow failed.");
                return;
            }
            setContentView(contentView);
        }

        // ADJUST_RESIZE makes the popup window shrink when the keyboard opens, which moves the
        // visible frame's bottom; INPUT_METHOD_NEEDED keeps the popup working together with the
        // input method.
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
            | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);

        // The content view supplies the window token that show needs before the popup can be
        // placed.
        anchorView = activity.findViewById(android.R.id.content);

        // Set width to 0 and height to full screen, so that the
        // PopupWindow will be triggered when the softkeyboard is
        // opened and closed
        setWidth(0);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        if (contentView != null)
        {
            // Recalculate the keyboard height on every layout pass
            contentView.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (contentView != null)
                        {
                            updateKeyboardHeight();
                        }
                    }
                });
        }
    }

    private int getOrientation()
    {
        return activity.getResources().getConfiguration().orientation;
    }

    /**
     * Calculate the keyboard height from the screen height, the status bar height and the
     * visible frame's bottom
     */
    private void updateKeyboardHeight()
    {
        Point size = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(size);
        Rect rect = new Rect();

        // The visible display frame tells how much of the window is covered by the keyboard
        contentView.getWindowVisibleDisplayFrame(rect);
        int orientation = getOrientation();

        int statusBarHeight = getStatusBarHeight();

        // Example: display height 2000 and status bar 80. With no keyboard the visible bottom is
        // 2080, giving offset 0. With 800 pixels covered the bottom is 1280, giving offset 800.
        int currentOffset = size.y + statusBarHeight - rect.bottom;
        // Offsets under 100 pixels become the new baseline, so such readings yield height 0.
        // Larger offsets are measured from the last baseline: baseline 30 and offset 830 give 800.
        if (currentOffset < 100)
        {
            // Small offsets are treated as the base offset without a keyboard
            statusBarOffset = currentOffset;
        }
        int keyboardHeight = currentOffset - statusBarOffset;
        if (keyboardHeight == 0)
        {
            keyboardHeight = 0;
        }

        onHeightChanged(keyboardHeight, orientation);
    }

    /**
     * Notifies the listeners of a keyboard height change
     * @param keyboardHeight current keyboard's absolute height
     * @param orientation current device's orientation
     */
    private void notifyHeightChanged(int keyboardHeight, int orientation)
    {
        for (KeyboardListener listener : listeners)
        {
            listener.onKeyboardHeightChanged(keyboardHeight, orientation);
        }
    }

    private void onHeightChanged(int keyboardHeight, int orientation)
    {
        FastLogUtils.d(TAG, "notifyKeyboardHeightChanged: "
            + keyboardHeight + "|" + orientation);
        // Equal readings are dropped, so listeners hear only real changes and the visibility state
        // is not re-evaluated.
        if (keyboardHeight == this.keyboardHeight)
        {
            return;
        }

        notifyHeightChanged(keyboardHeight, orientation);

        // A drop of more than 200 pixels counts as the keyboard closing. For example, 800 to 0
        // hides it, while 800 to 650 only reports the new height.
        if (keyboardHeight < this.keyboardHeight
            && this.keyboardHeight - keyboardHeight > 200)
        {
            if (keyboardVisible)
            {
                keyboardVisible = false;
                savedHeight = 0;
                removeActionBar();
                notifyKeyboardHidden(keyboardHeight);
            }
        }
        // A rise of more than 200 pixels counts as opening. For example, 0 to 800 marks the
        // keyboard visible and stores 800 in savedHeight; later smaller changes leave savedHeight
        // as it is.
        if (keyboardHeight > this.keyboardHeight
            && (keyboardHeight - this.keyboardHeight) > 200)
        {
            if (!keyboardVisible)
            {
                keyboardVisible = true;
                savedHeight = keyboardHeight;
                notifyKeyboardShown(keyboardHeight);
            }
        }
        // Stored last, so both comparisons above use the previous reading.
        this.keyboardHeight = keyboardHeight;
    }

    private void notifyKeyboardHidden(int keyboardHeight)
    {
        for (KeyboardListener listener : listeners)
        {
            listener.onKeyboardHidden(keyboardHeight);
        }
    }

    private void notifyKeyboardShown(int keyboardHeight)
    {
        for (KeyboardListener listener : listeners)
        {
            listener.onKeyboardShown(keyboardHeight);
        }

    }

    public void addListener(KeyboardListener listener)
    {
        // If the anchor has no window token yet, show does nothing and popupShowing stays false,
        // so the next addListener tries again.
        if (!popupShowing)
        {
            show();
        }
        this.listeners.add(listener);
    }

    public void close()
    {
        // Dropping the listeners and resetting popupShowing lets a later addListener show the
        // popup again.
        this.listeners.clear();
        this.dismiss();
        popupShowing = false;
    }

    public void hideKeyboard(View view)
    {
        InputMethodManager inputMethodManager = (InputMethodManager)activity.getSystemService(
            Activity.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null && view != null)
        {
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public int getActionBarHeight()
    {
        return actionBar != null ? actionBar.getBarHeight() : 0;
    }

    public int getVisibleKeyboardHeight()
    {
        if (keyboardVisible)
        {
            return savedHeight;
        }
        return 0;
    }

    /**
     * Reads the system status_bar_height dimension
     * @return get status bar's height
     */
    public int getStatusBarHeight()
    {
        // Returns 0 when the platform dimension is not found, which leaves currentOffset equal to
        // the raw gap.
        int resourceId = activity.getResources()
            .getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0)
        {
            return activity.getResources().getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    public int getKeyboardHeight()
    {
        return keyboardHeight;
    }

    public void showKeyboard(View view)
    {
        InputMethodManager inputMethodManager = (InputMethodManager)activity.getSystemService(
            Activity.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null)
        {
            inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Remove the action bar from the root view once the keyboard is hidden
     */
    public void removeActionBar()
    {
        // Removes the bar only while the keyboard is hidden and the bar was added by addActionBar;
        // onHeightChanged calls this right after clearing keyboardVisible.
        if (!keyboardVisible
            && barAttached && activity.getWindow().getDecorView() instanceof ViewGroup)
        {
            ((ViewGroup)activity.getWindow().getDecorView()).removeView(actionBar);
            barAttached = false;
        }
    }

    public void clearActionBarListener(ActionListener actionListener)
    {
        if (actionBar != null && actionBar.getListener() == actionListener)
        {
            actionBar.setListener(null);
        }
    }

    public void removeListener(KeyboardListener listener)
    {
        // Compares by identity and removes the first match; breaking right after the removal stops
        // the loop from iterating over the modified list.
        for (KeyboardListener listener1 : listeners)
        {
            if (listener1 == listener)
            {
                listeners.remove(listener);
                break;
            }
        }
    }

    public void setActionBarListener(ActionListener actionListener)
    {
        if (actionBar != null)
        {
            actionBar.setListener(actionListener);
        }
    }

    /**
     * Add the action bar to the root view while the keyboard is shown; its top margin is the
     * visible frame's bottom minus 40dp
     */
    public void addActionBar()
    {
        // The bar is attached only while the keyboard is known to be open.
        if (!keyboardVisible)
        {
            return;
        }

        Rect rect = new Rect();
        contentView.getWindowVisibleDisplayFrame(rect);

        ViewGroup rootView = (ViewGroup)activity.getWindow().getDecorView();

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);

        // Example: visible bottom 1280 and 40dp equal to 120 pixels at density 3 give a topMargin
        // of 1160.
        layoutParams.topMargin = (int)(rect.bottom - DensityUtils.dpToPx(activity, 40.0F));

        // An existing instance is removed first because a view that already has a parent cannot be
        // added again.
        if (rootView.indexOfChild(actionBar) != -1)
        {
            FastLogUtils.e(TAG, "confirm bar is exist. remove it first");
            rootView.removeView(actionBar);
        }

        rootView.addView(actionBar, layoutParams);
        barAttached = true;
    }

    /**
     * Show the popup window if it is not showing yet
     */
    public void show()
    {
        FastLogUtils.d(TAG, "activity start. show popupWindow location");
        // showAtLocation needs the anchor's window token, which is null until the activity's
        // window is attached.
        if (!this.isShowing() && anchorView.getWindowToken() != null)
        {
            FastLogUtils.d(TAG, "activity start. show popupWindow location success");
            setBackgroundDrawable(new ColorDrawable(0));
            showAtLocation(anchorView, Gravity.NO_GRAVITY, 0, 0);
            popupShowing = true;
        }
    }
}
