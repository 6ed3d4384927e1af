/*
 * An editable text view that reports text-selection events to its owning Edit component and can
 * recolor its cursor. Selection is tracked with three flags: onDraw marks a selection as in
 * progress, listeners attached by reflection to the editor's selection handles mark a handle
 * release, and notifySelectionFinished calls edit.doAfterTextSelect only when both are set, then
 * clears them. Long clicks and touch-up events also trigger that callback. Click listeners are not
 * handed to the framework; they run from a GestureDetector only on a confirmed single tap.
 */
package com.huawei.fastapp.api.view.widget;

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
import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.graphics.drawable.DrawableCompat;

import com.huawei.fastapp.api.component.input.Edit;
import com.huawei.fastapp.api.view.SandboxUtils;
import com.huawei.fastapp.utils.FastAppLog;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.view.ComponentHost;

import java.lang.reflect.Field;
import java.security.AccessController;
import java.security.PrivilegedAction;

/**
 * extend AppCompatEditText,Integrate additional features
 */
public class FlexEditText extends AppCompatEditText implements ComponentHost {
    private static final String TAG = "FlexEditText";
    /**
     * True once onDraw sees a selection; cleared only after a handle release has been reported to
     * edit.
     */
    private boolean selecting;
    /**
     * Set when a selection appears or a long click happens on non-empty text; while true, each
     * ACTION_UP in onTouchEvent reports the selection.
     */
    private boolean selectionChanged;
    /**
     * Set by a selection handle's ACTION_UP listener; both this and selecting must be true before
     * the callback runs.
     */
    private boolean handleTouched;

    private WXComponent component;
    private Edit edit;
    private OnClickListener clickListener;
    private GestureDetector gestureDetector;
    /**
     * Handle objects read by reflection; while either is null, onDraw retries the hook on every
     * draw.
     */
    private Object startHandle;
    private Object endHandle;

    /**
     * The constructor invokes the super class
     *
     * @param context Context
     */
    public FlexEditText(Context context) {
        // This constructor leaves edit null, so none of the selection callbacks reach a component.
        super(context);
        gestureDetector = createGestureDetector(context);
    }

    /**
     * The constructor invokes the super class
     *
     * @param context Context
     * @param edit Input Component
     */
    public FlexEditText(Context context, Edit edit) {
        super(context);
        this.gestureDetector = createGestureDetector(context);
        this.edit = edit;
        // Both focus flags are set so the field can take focus from touches as well as from keys.
        this.setFocusable(true);
        this.setFocusableInTouchMode(true);
    }

    /**
     * create registering touch reply monitor
     *
     * @param context Context
     */
    @SuppressLint("NewApi")
    private GestureDetector createGestureDetector(Context context) {
        // Events are fed in from onTouchEvent; onSingleTapConfirmed fires only once the double-tap
        // timeout passes without a second tap, so a double tap does not trigger the click
        // listener.
        return new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (FlexEditText.this.clickListener != null) {
                    FlexEditText.this.clickListener.onClick(FlexEditText.this);
                    // The tap counts as handled only when a listener exists.
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * set style sandbox properties
     */
    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        SandboxUtils.applyComponentState(this, component);
    }

    /**
     * get component method
     */
    @Override
    public WXComponent getComponent() {
        return component;
    }

    /**
     * call back for canvas on System
     *
     * @param canvas Canvas o set the constructor
     * @see android.view.View#onDraw(Canvas canvas)
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Hooking is repeated on each draw until both handles have been found.
        if (startHandle == null || endHandle == null) {
            hookSelectionHandles();
        }
        // Any visible selection starts the in-progress state; the callback then runs only if a
        // handle release has already been recorded.
        if (this.hasSelection()) {
            this.selecting = true;
            this.selectionChanged = true;
            this.notifySelectionFinished();
        } else {
            // Selection gone and text empty: the pending change is reported once and the flag
            // cleared so later draws do not repeat it.
            if (selectionChanged && getText() != null && TextUtils.isEmpty(getText().toString())) {
                selectionChanged = false;
                if (edit != null) {
                    edit.doAfterTextSelect();
                }
            } else {
                FastAppLog.debug(TAG, "Other cases.");
            }
        }
    }

    /**
     * handle touch reply method of on touch event
     * @param event input event,report touch information
     * @see android.view.View#onTouchEvent(MotionEvent event)
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean retValue = super.onTouchEvent(event);
        // A finger lift after a selection change reports it; selectionChanged is not reset here.
        if (event.getAction() == MotionEvent.ACTION_UP && selectionChanged) {
            if (edit != null) {
                edit.doAfterTextSelect();
            }
        }
        // The detector sees every event after super, but its result does not alter the returned
        // value.
        gestureDetector.onTouchEvent(event);
        return retValue;
    }

    /**
     * handle reply of onLongClick event on super
     */
    @Override
    public boolean performLongClick() {
        boolean result = super.performLongClick();
        if (edit != null) {
            // The callback runs on every long click when edit is set; the flag is raised only when
            // the text is non-empty.
            edit.doAfterTextSelect();
            if (getText() != null && !TextUtils.isEmpty(getText().toString())) {
                selectionChanged = true;
            }
        }
        return result;
    }


    /**
     * set component method
     *
     * @param component {@link WXComponent}
     */
    @Override
    public void setComponent(WXComponent component) {
        this.component = component;
    }

    /**
     * set edit cursor color
     *
     * @param color color cursor will be set
     */
    public void setCursorColor(int color) {
        try {
            // Reads the cursor drawable resource id from a private TextView field through
            // reflection.
            final Field fCursorDrawableRes = TextView.class.getDeclaredField("mCursorDrawableRes");
            AccessController.doPrivileged(new PrivilegedAction() {
                public Object run() {
                    fCursorDrawableRes.setAccessible(true);
                    return null;
                }
            });
            int mCursorDrawableRes = fCursorDrawableRes.getInt(FlexEditText.this);
            // The editor object that holds the cursor drawable is reached through TextView's
            // private mEditor field.
            final Field fEditor = Class.forName("android.widget.TextView").getDeclaredField("mEditor");
            AccessController.doPrivileged(new PrivilegedAction() {
                public Object run() {
                    fEditor.setAccessible(true);
                    return null;
                }
            });
            Class<?> classEditor = Class.forName("android.widget.Editor");
            Drawable drawable = tintCursorDrawable(mCursorDrawableRes, color);
            // No tinted drawable (API below 21 or a missing resource) means the cursor is left as
            // it was.
            if (drawable == null) {
                return;
            }
            // On API 28 and above a single drawable field is written; below that, a two-element
            // array is written with both entries set to the same tinted instance.
            if (Build.VERSION.SDK_INT >= 28) {
                final Field fCursorDrawable = classEditor.getDeclaredField("mDrawableForCursor");
                AccessController.doPrivileged(new PrivilegedAction() {
                    public Object run() {
                        fCursorDrawable.setAccessible(true);
                        return null;
                    }
                });
                fCursorDrawable.set(fEditor.get(this), drawable);
            } else {
                final Field fCursorDrawable = classEditor.getDeclaredField("mCursorDrawable");
                AccessController.doPrivileged(new PrivilegedAction() {
                    public Object run() {
                        fCursorDrawable.setAccessible(true);
                        return null;
                    }
                });
                fCursorDrawable.set(fEditor.get(this), new Drawable[]{drawable, drawable});
            }
        } catch (NoSuchFieldException ex) {
            // Reflection failures are logged and the cursor keeps its current look.
            FastAppLog.error("no such field");
        } catch (IllegalAccessException ex) {
            FastAppLog.error("can not access");
        } catch (ClassNotFoundException ex) {
            FastAppLog.error("no such class");
        } catch (IllegalArgumentException ex) {
            FastAppLog.error("illegal argument");
        }
    }

    @Override
    public void setOnClickListener(@Nullable OnClickListener listener) {
        // The listener is stored instead of passed to super, so it runs only from the gesture
        // detector's confirmed single tap.
        clickListener = listener;
    }

    /**
     * Hooks the editor's selection handles through reflection to notice when they are released
     */
    @SuppressLint({"PrivateApi"})
    private void hookSelectionHandles() {
        try {
            Field editorField = Class.forName("android.widget.TextView").getDeclaredField("mEditor");
            // Each field in the chain TextView.mEditor, Editor.mSelectionModifierCursorController,
            // then mStartHandle and mEndHandle is made accessible before it is read.
            editorField.setAccessible(true);
            Field mSelectionModifierCursorController =
                    Class.forName("android.widget.Editor").getDeclaredField("mSelectionModifierCursorController");
            mSelectionModifierCursorController.setAccessible(true);
            Class<?> selectionModifierCursorControllerClazz =
                    Class.forName("android.widget.Editor$SelectionModifierCursorController");
            Field mStartHandleField = selectionModifierCursorControllerClazz.getDeclaredField("mStartHandle");
            mStartHandleField.setAccessible(true);
            Field mEndHandleField = selectionModifierCursorControllerClazz.getDeclaredField("mEndHandle");
            mEndHandleField.setAccessible(true);
            // When the editor or its controller is null the handles stay null and onDraw tries
            // again on the next draw.
            if (editorField.get(this) != null) {
                if (mSelectionModifierCursorController.get(editorField.get(this)) != null) {
                    startHandle = mStartHandleField.get(mSelectionModifierCursorController.get(editorField.get(this)));
                    endHandle = mEndHandleField.get(mSelectionModifierCursorController.get(editorField.get(this)));
                }
            }
            // Notify when a selection handle is released
            if (startHandle != null && startHandle instanceof View) {
                ((View) startHandle).setOnTouchListener(new OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            handleTouched = true;
                            // Reports a finished selection only if onDraw has already marked one
                            // in progress.
                            notifySelectionFinished();
                        }
                        // Returning false lets the handle still process the event itself, so
                        // dragging keeps working.
                        return false;
                    }
                });
            }
            if (endHandle != null && endHandle instanceof View) {
                ((View) endHandle).setOnTouchListener(new OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            handleTouched = true;
                            notifySelectionFinished();
                        }
                        return false;
                    }
                });
            }
        } catch (NoSuchFieldException ex) {
            FastAppLog.error("no such field");
        } catch (IllegalAccessException ex) {
            FastAppLog.error("illegal access");
        } catch (ClassNotFoundException ex) {
            FastAppLog.error("class not found");
        }
    }

    private void notifySelectionFinished() {
        // Both flags must be set: a selection seen in onDraw and a handle released.
        if (selecting && handleTouched) {
            if (edit != null) {
                edit.doAfterTextSelect();
                // The flags reset only when edit exists, so with a null edit they stay set.
                selecting = false;
                handleTouched = false;
            }
        }
    }

    private Drawable tintCursorDrawable(int mCursorDrawableRes, int tintColor) {
        if (Build.VERSION.SDK_INT >= 21) {
            try {
                // getDrawable with a theme argument needs API 21, hence the version check around
                // it.
                Drawable cursorDrawable = getContext().getResources().getDrawable(mCursorDrawableRes, null);
                Drawable wrappedDrawable = DrawableCompat.wrap(cursorDrawable);
                // mutate gives the wrapper its own state, so tinting does not change other users
                // of the same resource drawable.
                Drawable cloneDrawable = wrappedDrawable.mutate();
                DrawableCompat.setTint(cloneDrawable, tintColor);
                return cloneDrawable;
            } catch (Resources.NotFoundException id) {
                FastAppLog.error("resources not found");
            }
        }
        return null;
    }
}
