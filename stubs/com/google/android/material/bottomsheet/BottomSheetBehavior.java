// Stand-in for com.google.android.material.bottomsheet.BottomSheetBehavior (material, not served): holds the sheet's
// state and whether it may be hidden or dragged. The stand-in dialog has no drag gestures; moving to STATE_HIDDEN tells
// the owner (the dialog cancels itself).
package com.google.android.material.bottomsheet;

import android.view.View;

public class BottomSheetBehavior<V extends View> {
    public static final int STATE_DRAGGING = 1;

    public static final int STATE_SETTLING = 2;

    public static final int STATE_EXPANDED = 3;

    public static final int STATE_COLLAPSED = 4;

    public static final int STATE_HIDDEN = 5;

    public static final int STATE_HALF_EXPANDED = 6;

    interface StateListener {
        void onStateChanged(int newState);
    }

    private int state = STATE_COLLAPSED;

    private boolean hideable;

    private boolean draggable = true;

    private StateListener stateListener;

    void setStateListener(StateListener listener) {
        this.stateListener = listener;
    }

    public void setState(int state) {
        if (state == this.state) {
            return;
        }
        if (state == STATE_HIDDEN && !hideable) {
            return;
        }
        this.state = state;
        if (stateListener != null) {
            stateListener.onStateChanged(state);
        }
    }

    public int getState() {
        return state;
    }

    public void setHideable(boolean hideable) {
        this.hideable = hideable;
        if (!hideable && state == STATE_HIDDEN) {
            setState(STATE_COLLAPSED);
        }
    }

    public boolean isHideable() {
        return hideable;
    }

    public void setDraggable(boolean draggable) {
        this.draggable = draggable;
    }

    public boolean isDraggable() {
        return draggable;
    }
}
