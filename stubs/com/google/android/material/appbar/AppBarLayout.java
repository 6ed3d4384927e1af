// Stand-in for com.google.android.material.appbar.AppBarLayout (material, not served): a vertical LinearLayout whose
// Behavior moves it up and down by an offset and reports the offset to its listeners.
package com.google.android.material.appbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import java.util.ArrayList;
import java.util.List;

public class AppBarLayout extends LinearLayout implements CoordinatorLayout.AttachedBehavior {
    private final List<OnOffsetChangedListener> listeners = new ArrayList<>();

    public interface OnOffsetChangedListener {
        void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset);
    }

    public AppBarLayout(Context context) {
        this(context, null);
    }

    public AppBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void addOnOffsetChangedListener(OnOffsetChangedListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeOnOffsetChangedListener(OnOffsetChangedListener listener) {
        listeners.remove(listener);
    }

    /** The height of the children that scroll off (all of them here, less the minimum height). */
    public final int getTotalScrollRange() {
        int range = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            range += child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
        }
        return Math.max(0, range - getMinimumHeight());
    }

    public void setExpanded(boolean expanded) {
        setExpanded(expanded, true);
    }

    public void setExpanded(boolean expanded, boolean animate) {
        if (getLayoutParams() instanceof CoordinatorLayout.LayoutParams) {
            CoordinatorLayout.Behavior b = ((CoordinatorLayout.LayoutParams) getLayoutParams()).getBehavior();
            if (b instanceof Behavior) {
                ((Behavior) b).setTopAndBottomOffset(expanded ? 0 : -getTotalScrollRange());
            }
        }
    }

    void dispatchOffsetUpdates(int offset) {
        for (OnOffsetChangedListener l : new ArrayList<>(listeners)) {
            l.onOffsetChanged(this, offset);
        }
    }

    @Override
    public CoordinatorLayout.Behavior getBehavior() {
        return new Behavior();
    }

    public static class Behavior extends CoordinatorLayout.Behavior<AppBarLayout> {
        private int offset;
        private AppBarLayout view;

        public Behavior() {
        }

        public Behavior(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        public boolean onLayoutChild(CoordinatorLayout parent, AppBarLayout child, int layoutDirection) {
            view = child;
            child.setTranslationY(offset);
            return true;
        }

        public boolean setTopAndBottomOffset(int newOffset) {
            int clamped = newOffset;
            if (view != null) {
                clamped = Math.max(-view.getTotalScrollRange(), Math.min(0, newOffset));
            }
            if (clamped == offset) {
                return false;
            }
            offset = clamped;
            if (view != null) {
                view.setTranslationY(offset);
                view.dispatchOffsetUpdates(offset);
            }
            return true;
        }

        public int getTopAndBottomOffset() {
            return offset;
        }
    }
}
