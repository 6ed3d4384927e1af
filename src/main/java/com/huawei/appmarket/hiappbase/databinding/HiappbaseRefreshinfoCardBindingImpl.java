/*
 * Concrete binding for the refresh-info card, with no variables or observable fields. The
 * constructor uses mapBindings to fill a three-slot array, with slot 0 the root LinearLayout and
 * slots 1 and 2 the two text views per sViewsWithIds. It hands the text views to the parent,
 * clears the root's layout tag and marks everything dirty. executeBindings then only clears the
 * dirty flag, so a rebind changes no view.
 */
package com.huawei.appmarket.hiappbase.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.huawei.appmarket.hiappbase.R;

import huawei.widget.HwTextView;

public class HiappbaseRefreshinfoCardBindingImpl extends HiappbaseRefreshinfoCardBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // The values are slot indexes in the bindings array; slot 0 is taken by the root.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.prompt_id, 1);
        sViewsWithIds.put(R.id.refresh_info_id, 2);
    }

    @NonNull
    private final LinearLayout mboundView0;

    /**
     * Starts non-zero so the binding reports pending work until its first execution.
     */
    private long mDirtyFlags = -1L;

    public HiappbaseRefreshinfoCardBindingImpl(@Nullable DataBindingComponent bindingComponent,
            @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes,
                sViewsWithIds));
    }

    private HiappbaseRefreshinfoCardBindingImpl(DataBindingComponent bindingComponent, View root,
            Object[] bindings) {
        super(bindingComponent, root, 0,
                (HwTextView) bindings[1],
                (HwTextView) bindings[2]);
        this.mboundView0 = (LinearLayout) bindings[0];
        // Clears the layout tag the mapper checked, now that the binding has been built.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        // There is nothing to write into the views; clearing the flag is what makes
        // hasPendingBindings return false.
        synchronized (this) {
            mDirtyFlags = 0L;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Accepts any variable id and value without storing it, and reports it as handled.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so no field change ever asks for a rebind.
        return false;
    }
}
