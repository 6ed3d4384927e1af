/*
 * An AppCompat edit text used as the view of an input component, which tracks text selection so
 * that its Edit owner hears doAfterTextSelect when a selection is made or ends. onDraw hooks the
 * framework's hidden selection handles through reflection and sets flags that dispatchSelectionEnd
 * combines with a handle-release flag. onTouchEvent and performLongClick send the same
 * notification on finger up and on long press. Touches also go to an optional ComponentListener or
 * to a GestureDetector that delivers taps to the stored click listener. setCursorColor uses
 * reflection on TextView and Editor fields to install a tinted cursor drawable.
 */
package com.huawei.fastapp;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.graphics.drawable.DrawableCompat;

import com.huawei.fastapp.api.component.input.Edit;
import com.huawei.fastapp.api.view.DrawableStateHelper;
import com.huawei.fastapp.commons.bi.BiReporter;
import com.huawei.fastapp.utils.FastLogUtils;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.view.ComponentHost;

import java.lang.reflect.Field;
import java.security.AccessController;
import java.security.PrivilegedAction;

public class FlexEditText extends androidx.appcompat.widget.AppCompatEditText implements ComponentHost, GestureTarget {
    private static final String TAG = "FlexEditText";
    private WXComponent component;
    private View.OnClickListener clickListener;
    private Edit edit;
    private GestureDetector gestureDetector;
    private ComponentListener gh;
    /**
     * Framework selection-handle objects read by hookSelectionHandles; they stay null until the
     * editor and its selection controller exist.
     */
    private Object startHandle;
    private Object endHandle;
    /**
     * Set when the user lifts a finger from either selection handle, and cleared together with
     * mSelectionPending once the end of the selection is reported.
     */
    private boolean mSelectionHandleOut;
    /**
     * Set on each draw that has a selection; the notification waits until both this flag and
     * mSelectionHandleOut are true.
     */
    private boolean mSelectionPending;
    /**
     * Remembers that a selection was shown, so a later empty text or finger-up can still report to
     * the Edit.
     */
    private boolean mSelectionShown;

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        DrawableStateHelper.updateDrawableState(this, this.component);
    }

    @Override // com.taobao.weex.ui.view.ComponentHost
    public WXComponent getComponent() {
        return this.component;
    }

    @Override
    public ComponentListener getGesture() {
        return this.gh;
    }

    @Override // android.widget.TextView, android.view.View
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Hooking is retried on every draw until both handles are found, because the selection
        // controller may not exist before the first selection.
        if (this.startHandle == null || this.endHandle == null) {
            hookSelectionHandles();
        }
        // With an active selection, dispatchSelectionEnd fires only if a handle has already been
        // released; otherwise it waits for the handle's touch listener.
        if (hasSelection()) {
            this.mSelectionPending = true;
            this.mSelectionShown = true;
            dispatchSelectionEnd();
        } else if (this.mSelectionShown && getText() != null && TextUtils.isEmpty(getText().toString())) {
            this.mSelectionShown = false;
            Edit edit2 = this.edit;
            if (edit2 != null) {
                edit2.doAfterTextSelect();
            }
        } else {
            FastLogUtils.d(TAG, "Other cases.");
        }
    }

    @Override // android.widget.TextView, android.view.View
    public boolean onTouchEvent(MotionEvent motionEvent) {
        boolean handled;
        try {
            // An IllegalArgumentException from the framework's touch handling is reported and
            // logged, and the event is then treated as consumed instead of crashing the view.
            handled = super.onTouchEvent(motionEvent);
        } catch (IllegalArgumentException e) {
            BiReporter biReporter = WXSDKManager.getInstance().getmBiNormAdapter();
            if (biReporter != null) {
                biReporter.reportAd(getContext(), getContext().getPackageName(), "FlexEditText onTouchEvent error." + e.getMessage());
            }
            FastLogUtils.eF(TAG, " super onTouchEvent error.", e);
            handled = true;
        }
        // Action 1 is MotionEvent.ACTION_UP; lifting a finger while a selection is shown notifies
        // the Edit.
        if (motionEvent.getAction() == 1 && this.mSelectionShown) {
            Edit edit2 = this.edit;
            if (edit2 != null) {
                edit2.doAfterTextSelect();
            }
        }
        ComponentListener gestureHandler = this.gh;
        if (gestureHandler == null) {
            return handled;
        }
        if (gestureHandler.isEnabled()) {
            // The non-short-circuit | makes the gesture listener receive every event, even when
            // super already handled it.
            return gestureHandler.onTouch(motionEvent) | handled;
        }
        // The detector, and through it the stored click listener, is fed only when a gesture
        // listener is set but disabled; when none is set the method returns above.
        this.gestureDetector.onTouchEvent(motionEvent);
        return handled;
    }

    @Override
    public boolean performLongClick() {
        // After the framework's long press the Edit is notified, and a shown selection is recorded
        // only when there is text to select.
        boolean performLongClick = super.performLongClick();
        if (this.edit != null) {
            this.edit.doAfterTextSelect();
            if (!(getText() == null || TextUtils.isEmpty(getText().toString()))) {
                this.mSelectionShown = true;
            }
        }
        return performLongClick;
    }

    @Override // com.taobao.weex.ui.view.ComponentHost
    public void setComponent(WXComponent wXComponent) {
        this.component = wXComponent;
    }

    @Override
    public void setGesture(ComponentListener gestureHandler) {
        this.gh = gestureHandler;
    }

    /**
     * The listener is kept here instead of being passed to the framework, so clicks reach it only
     * through onSingleTapConfirmed.
     */
    @Override
    public void setOnClickListener(@Nullable View.OnClickListener onClickListener) {
        this.clickListener = onClickListener;
    }

    public FlexEditText(Context context) {
        super(context);
        this.gestureDetector = createGestureDetector(context);
    }

    public FlexEditText(Context context, Edit edit2) {
        super(context);
        this.gestureDetector = createGestureDetector(context);
        this.edit = edit2;
        // Only this constructor makes the view focusable, including in touch mode, so a tap can
        // give it keyboard focus.
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    /**
     * Reports only when a selection was drawn and a handle has been released since then. Both
     * flags are then reset so the same gesture is not reported twice.
     */
    private void dispatchSelectionEnd() {
        if (this.mSelectionPending && this.mSelectionHandleOut && this.edit != null) {
            this.edit.doAfterTextSelect();
            this.mSelectionPending = false;
            this.mSelectionHandleOut = false;
        }
    }

    @SuppressLint({"NewApi"})
    private GestureDetector createGestureDetector(Context context) {
        return new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent motionEvent) {
                // Returns false when there is no listener, so the tap counts as unconsumed.
                if (FlexEditText.this.clickListener == null) {
                    return false;
                }
                FlexEditText.this.clickListener.onClick(FlexEditText.this);
                return true;
            }
        });
    }

    // Hooks the hidden selection handles of the framework Editor to detect when the user releases them.
    @SuppressLint({"PrivateApi"})
    private void hookSelectionHandles() {
        String errorMessage = "class not found";
        try {
            // Walks TextView.mEditor, then Editor.mSelectionModifierCursorController, then that
            // controller's mStartHandle and mEndHandle, making each field accessible first.
            Field editorField = Class.forName("android.widget.TextView").getDeclaredField("mEditor");
            editorField.setAccessible(true);
            Field selectionControllerField = Class.forName("android.widget.Editor").getDeclaredField("mSelectionModifierCursorController");
            selectionControllerField.setAccessible(true);
            Class<?> controllerClass = Class.forName("android.widget.Editor$SelectionModifierCursorController");
            Field startHandleField = controllerClass.getDeclaredField("mStartHandle");
            startHandleField.setAccessible(true);
            Field endHandleField = controllerClass.getDeclaredField("mEndHandle");
            endHandleField.setAccessible(true);
            // If either the editor or the controller is still null, the handles stay unset and the
            // next onDraw tries again.
            if (!(editorField.get(this) == null || selectionControllerField.get(editorField.get(this)) == null)) {
                this.startHandle = startHandleField.get(selectionControllerField.get(editorField.get(this)));
                this.endHandle = endHandleField.get(selectionControllerField.get(editorField.get(this)));
            }
            if (this.startHandle != null && (this.startHandle instanceof View)) {
                ((View) this.startHandle).setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        // Only ACTION_UP marks the handle as released. Returning false in every
                        // case leaves the handle's own drag handling in place.
                        if (motionEvent.getAction() != 1) {
                            return false;
                        }
                        FlexEditText.this.mSelectionHandleOut = true;
                        FlexEditText.this.dispatchSelectionEnd();
                        return false;
                    }
                });
            }
            if (this.endHandle != null && (this.endHandle instanceof View)) {
                ((View) this.endHandle).setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        if (motionEvent.getAction() != 1) {
                            return false;
                        }
                        FlexEditText.this.mSelectionHandleOut = true;
                        FlexEditText.this.dispatchSelectionEnd();
                        return false;
                    }
                });
                // Both success paths return, so only a caught exception reaches the log below,
                // with the message set for that exception; ClassNotFoundException keeps the
                // initial message.
                return;
            }
            return;
        } catch (NoSuchFieldException e) {
            errorMessage = "no such field";
        } catch (IllegalAccessException e) {
            errorMessage = "illegal access";
        } catch (ClassNotFoundException e) {
        }
        FastLogUtils.e(errorMessage);
    }

    private Drawable createCursorDrawable(int resId, int color) {
        // Below API level 21 the two-argument getDrawable is unavailable, so null is returned and
        // setCursorColor leaves the cursor unchanged.
        if (Build.VERSION.SDK_INT < 21) {
            return null;
        }
        try {
            // mutate gives the wrapped drawable its own state, so the tint does not spread to
            // other drawables loaded from the same resource.
            Drawable drawable = DrawableCompat.wrap(getContext().getResources().getDrawable(resId, null)).mutate();
            DrawableCompat.setTint(drawable, color);
            return drawable;
        } catch (Resources.NotFoundException e) {
            FastLogUtils.e("resources not found");
            return null;
        }
    }

    /**
     * Reads the cursor resource id from TextView, tints a copy of that drawable with color and
     * stores it on this view's Editor. Any reflection failure is logged, and the cursor keeps its
     * current look.
     */
    public void setCursorColor(int color) {
        String errorMessage = "illegal argument";
        try {
            Field cursorDrawableResField = TextView.class.getDeclaredField("mCursorDrawableRes");
            AccessController.doPrivileged(new PrivilegedAction<Object>() {
                @Override
                public Object run() {
                    cursorDrawableResField.setAccessible(true);
                    return null;
                }
            });
            int cursorDrawableRes = cursorDrawableResField.getInt(this);
            Field editorField = Class.forName("android.widget.TextView").getDeclaredField("mEditor");
            AccessController.doPrivileged(new PrivilegedAction<Object>() {
                @Override
                public Object run() {
                    editorField.setAccessible(true);
                    return null;
                }
            });
            Class<?> editorClass = Class.forName("android.widget.Editor");
            Drawable createCursorDrawable = createCursorDrawable(cursorDrawableRes, color);
            if (createCursorDrawable == null) {
                return;
            }
            // From API level 28 the Editor holds a single cursor drawable in mDrawableForCursor.
            // Earlier levels hold an array in mCursorDrawable, which is filled here with the same
            // drawable twice.
            if (Build.VERSION.SDK_INT >= 28) {
                Field cursorField = editorClass.getDeclaredField("mDrawableForCursor");
                AccessController.doPrivileged(new PrivilegedAction<Object>() {
                    @Override
                    public Object run() {
                        cursorField.setAccessible(true);
                        return null;
                    }
                });
                cursorField.set(editorField.get(this), createCursorDrawable);
                return;
            }
            Field cursorField = editorClass.getDeclaredField("mCursorDrawable");
            AccessController.doPrivileged(new PrivilegedAction<Object>() {
                @Override
                public Object run() {
                    cursorField.setAccessible(true);
                    return null;
                }
            });
            cursorField.set(editorField.get(this), new Drawable[]{createCursorDrawable, createCursorDrawable});
            return;
        } catch (NoSuchFieldException e) {
            errorMessage = "no such field";
        } catch (IllegalAccessException e) {
            errorMessage = "can not access";
        } catch (ClassNotFoundException e) {
            errorMessage = "no such class";
        } catch (IllegalArgumentException e) {
        }
        // An IllegalArgumentException keeps the initial "illegal argument" message.
        FastLogUtils.e(errorMessage);
    }
}
