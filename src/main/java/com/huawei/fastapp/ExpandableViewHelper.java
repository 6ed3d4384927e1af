/*
 * Keeps an expanded flag and an expanded-component id hint for one view, and saves them to and
 * restores them from a Bundle under fixed keys. Whenever the flag changes, or an expanded state is
 * restored, it tells a CoordinatorLayout parent, so views that depend on this one can update.
 */
package com.huawei.fastapp;

import android.os.Bundle;
import android.view.View;
import android.view.ViewParent;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

public final class ExpandableViewHelper {
    private boolean expanded = false;

    @IdRes
    private int expandedComponentIdHint = 0;
    @NonNull
    private final View view;

    /**
     * The widget must itself be a View, or the cast fails when the helper is constructed.
     */
    public ExpandableViewHelper(BooleanToggle widget) {
        this.view = (View) widget;
    }

    /**
     * Only a direct CoordinatorLayout parent is told; any other parent, or no parent, makes this a
     * no-op.
     */
    private void updateParentLayout() {
        ViewParent parent = this.view.getParent();
        if (parent instanceof CoordinatorLayout) {
            ((CoordinatorLayout) parent).dispatchDependentViewsChanged(this.view);
        }
    }

    @IdRes
    public int getExpandedComponentIdHint() {
        return this.expandedComponentIdHint;
    }

    public boolean isExpanded() {
        return this.expanded;
    }

    public void restoreState(@NonNull Bundle bundle) {
        this.expanded = bundle.getBoolean("expanded", false);
        this.expandedComponentIdHint = bundle.getInt("expandedComponentIdHint", 0);
        // Only an expanded restore notifies the parent; a collapsed one leaves dependent views as
        // they are.
        if (this.expanded) {
            updateParentLayout();
        }
    }

    @NonNull
    public Bundle saveState() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("expanded", this.expanded);
        bundle.putInt("expandedComponentIdHint", this.expandedComponentIdHint);
        return bundle;
    }

    /**
     * Returns true only on a real change, for example false to true; passing the current value
     * returns false and sends no notice.
     */
    public boolean setExpanded(boolean expanded) {
        if (this.expanded != expanded) {
            this.expanded = expanded;
            updateParentLayout();
            return true;
        }
        return false;
    }

    /**
     * Changing the hint never notifies the parent.
     */
    public void setExpandedComponentIdHint(@IdRes int expandedComponentIdHint) {
        this.expandedComponentIdHint = expandedComponentIdHint;
    }
}
