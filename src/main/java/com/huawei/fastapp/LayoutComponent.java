/*
 * Base for components that build a view from typed data and bind a DataGroup item to it.
 * Subclasses record the built view with setRootView, and the parent is set from within the
 * package.
 */
package com.huawei.fastapp;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

public abstract class LayoutComponent<T> {
    private View rootView;
    private ParentAware parent;

    protected void setRootView(View rootView) {
        this.rootView = rootView;
    }

    public abstract T getData();

    public abstract String getType();

    protected abstract void onStateChanged(int state);

    protected abstract View build(com.huawei.flexiblelayout.LayoutContext context, T data, ViewGroup parent);

    protected abstract void bind(com.huawei.flexiblelayout.LayoutContext context, com.huawei.flexiblelayout.data.DataGroup item, T data);

    /**
     * Double dispatch: the visitor's visitComponent receives this component, and its answer is
     * returned.
     */
    public boolean visit(@NonNull com.huawei.flexiblelayout.adapter.ComponentVisitor visitor) {
        return visitor.visitComponent(this);
    }

    void setParent(ParentAware parent) {
        this.parent = parent;
    }

    public ParentAware getParent() {
        return parent;
    }

    public View getRootView() {
        return rootView;
    }
}
