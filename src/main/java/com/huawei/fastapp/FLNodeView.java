/*
 * Builds a node component that holds at most one child component, chosen by the type of the data's
 * first entry. build first creates an optional wrapping container and sets the root view. It then
 * builds the child through a supplier looked up by type, and finally applies decorations to the
 * root. bind later rebinds that same child instance to new data without rebuilding it. Visibility
 * changes and visitor traversal are passed on to the child, so build must run before bind,
 * onStateChanged or visit can reach it.
 */
package com.huawei.fastapp;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.huawei.flexiblelayout.data.FLNodeData;

/**
 * Holds at most one child component, built from entry u(0) of the data. It is wrapped in a
 * FrameLayout when data.getDecorations() is non-null.
 */
public class FLNodeView<T extends FLNodeData> extends LayoutComponent<T> implements ParentAware {

    /**
     * Type string returned by getType, used to match data entries to this component.
     */
    public static final String NODE_TYPE = "flnode";
    /**
     * Set by buildChild, and null when the data had no entries or no supplier matched the child's
     * type; bindChild, onStateChanged and visit skip the child while it is null.
     */
    private LayoutComponent<com.huawei.flexiblelayout.data.ActionEvent> childView;
    /**
     * Last data given to bind; onStateChanged reads its visibility and getData returns it, so both
     * need a prior bind.
     */
    private T nodeData;


    /**
     * The swap to GONE happens only when a child exists and the incoming state is VISIBLE; with no
     * child, the root view takes the incoming state unchanged.
     */
    @Override
    public void onStateChanged(int state) {
        // 节点数据不可见时，子组件与根视图均设为 GONE
        if (childView != null && state == View.VISIBLE) {
            if (!nodeData.isVisible()) {
                state = View.GONE;
            }
            childView.onStateChanged(state);
        }
        if (getRootView() != null) {
            getRootView().setVisibility(state);
        }
    }

    /**
     * Only runs when decorations exist, and in that case the default createContainer has made a
     * FrameLayout root, so the decorator works on that wrapper rather than on the child's own
     * view.
     */
    private void handleAction(com.huawei.flexiblelayout.data.ActionEvent data) {
        ParamBuilder payload = data.getDecorations();
        if (payload != null) {
            View view = getRootView();
            CardDecorator.create(view, payload)
                .apply();
        }
    }

    /**
     * Final so subclasses change binding through bindChild, while nodeData is always recorded
     * first for onStateChanged and getData.
     */
    @Override
    public final void bind(com.huawei.flexiblelayout.LayoutContext context, com.huawei.flexiblelayout.data.DataGroup payload, T data) {
        nodeData = data;
        bindChild(context, payload, data);
    }

    /**
     * Rebinds the existing child with entry 0 of the new data; with an empty data group or no
     * child built, nothing is rebound.
     */
    protected void bindChild(com.huawei.flexiblelayout.LayoutContext context, com.huawei.flexiblelayout.data.DataGroup payload, T data) {
        if (childView != null && data.getSize() > 0) {
            com.huawei.flexiblelayout.data.ActionEvent childData = data.getChild(0);
            childView.bind(context, payload, childData);
        }
    }

    /**
     * When no container is made, the child's own view becomes the root, and that can be null if no
     * child was built.
     */
    @Override
    public View build(com.huawei.flexiblelayout.LayoutContext context, T data, ViewGroup parent) {
        ViewGroup layout = createContainer(context, data);
        View container = layout;
        if (container == null) {
            container = buildChild(context, data, parent);
            setRootView(container);
        } else {
            // 必须在把子View添加到当前容器之前设置当前的RootView
            setRootView(container);
            View child = buildChild(context, data, layout);
            if (child != null) {
                layout.addView(child);
            }
        }
        // Must follow setRootView, because decorations are applied to whatever getRootView
        // returns.
        handleAction(data);
        return container;
    }

    /**
     * Width and height follow the layout's orientation, for example MATCH_PARENT by WRAP_CONTENT
     * in a vertical layout.
     */
    protected ViewGroup createContainer(com.huawei.flexiblelayout.LayoutContext context, T data) {
        if (data.getDecorations() != null) {
            FrameLayout layout = new FrameLayout(context.getContext());
            layout.setLayoutParams(
                new LinearLayout.LayoutParams(getLayoutWidth(context.getFLayout()),
                    getLayoutHeight(context.getFLayout())));
            return layout;
        }
        return null;
    }

    protected View buildChild(com.huawei.flexiblelayout.LayoutContext context, T data, ViewGroup parent) {
        if (data.getSize() <= 0) {
            return null;
        }
        com.huawei.flexiblelayout.data.ActionEvent childData = data.getChild(0);
        LayoutComponent<com.huawei.flexiblelayout.data.ActionEvent> childView = findChildBuilder(childData.getType());
        // The field is overwritten even with null, so a rebuild whose child type has no supplier
        // drops the previous child.
        this.childView = childView;
        if (childView == null) {
            return null;
        }
        View container = childView.build(context, childData, parent);
        // The parent link is set after the child's view is built.
        childView.setParent(this);
        return container;
    }

    /**
     * Vertical layouts stretch the node across their width; horizontal ones let it size to its
     * content.
     */
    protected int getLayoutWidth(com.huawei.flexiblelayout.FlexibleLayout layout) {
        if (layout.getOrientation() == LayoutCard.Orientation.VERTICAL) {
            return ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            return ViewGroup.LayoutParams.WRAP_CONTENT;
        }
    }

    protected int getLayoutHeight(com.huawei.flexiblelayout.FlexibleLayout layout) {
        if (layout.getOrientation() == LayoutCard.Orientation.VERTICAL) {
            return ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            return ViewGroup.LayoutParams.WRAP_CONTENT;
        }
    }

    /**
     * Each call asks the supplier for a new component; an unregistered type yields null and the
     * node is built without a child.
     */
    protected LayoutComponent<com.huawei.flexiblelayout.data.ActionEvent> findChildBuilder(String type) {
        ComponentSupplier supplier = CardTypeChecker.find(type);
        if (supplier != null) {
            return supplier.createComponent();
        }
        return null;
    }

    @Override
    public String getType() {
        return NODE_TYPE;
    }

    /**
     * Zero or one, since only one child is kept.
     */
    public int getChildCount() {
        return childView == null ? 0 : 1;
    }

    /**
     * The index is not consulted; the single child, or null, is returned.
     */
    public LayoutComponent<com.huawei.flexiblelayout.data.ActionEvent> getChild(int index) {
        return childView;
    }


    @Override
    public T getData() {
        return nodeData;
    }

    /**
     * Returning false from visitContainer stops traversal before the child; otherwise the child's
     * visit result becomes this node's result.
     */
    @Override
    public boolean visit(@NonNull com.huawei.flexiblelayout.adapter.ComponentVisitor visitor) {
        if (!visitor.visitContainer(this)) {
            return false;
        }
        if (childView != null) {
            return childView.visit(visitor);
        }
        return true;
    }

}
