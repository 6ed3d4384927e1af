/*
 * Container node that builds one child component per entry of its node data. Nested node entries
 * are looked up through a type factory and other entries through findChildBuilder. buildChild must
 * run first, because it fills the children list that state changes, binding, indexing and visitor
 * traversal all read. Child views are attached to the root view, and later binds pair data entries
 * with the built children by index.
 */
package com.huawei.fastapp;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.huawei.flexiblelayout.data.FLNodeData;

import java.util.ArrayList;
import java.util.List;

public abstract class ContainerNodeView extends FLNodeView {
    /**
     * Stays null until buildChild runs, and is replaced rather than appended to on each build.
     */
    private List<LayoutComponent<com.huawei.flexiblelayout.data.ActionEvent>> children;

    /**
     * Returns null when no factory is registered for the type.
     */
    private FLNodeView createChildByType(String type) {
        LayoutItemFactory factory = CardTypeChecker.findFactory(type);
        return factory != null ? factory.create() : null;
    }

    @Override
    public void onStateChanged(int state) {
        super.onStateChanged(state);
        // 状态4不再分发给子节点
        if (state == 4) {
            return;
        }
        // Iterates children without a null check, so buildChild must have run before any state
        // other than 4 arrives.
        for (LayoutComponent<com.huawei.flexiblelayout.data.ActionEvent> child : children) {
            child.onStateChanged(state);
        }
    }

    @Override
    protected View buildChild(com.huawei.flexiblelayout.LayoutContext engine, FLNodeData data, ViewGroup parent) {
        children = new ArrayList<>();
        ViewGroup rootView = (ViewGroup) getRootView();
        for (int i = 0; i < data.getSize(); i++) {
            com.huawei.flexiblelayout.data.ActionEvent node = data.getChild(i);
            LayoutComponent<com.huawei.flexiblelayout.data.ActionEvent> component;
            if (node instanceof FLNodeData) {
                component = createChildByType(node.getType());
            } else {
                component = findChildBuilder(node.getType());
            }
            // A type with no component stops the build here, keeping the children already added
            // and skipping the rest.
            if (component == null) {
                return null;
            }
            component.setParent(this);
            View view = createChildView(engine, component, node, parent);
            if (view != null) {
                // Views go to the root view, while the parent argument is only handed to
                // createChildView.
                rootView.addView(view);
            }
            children.add(component);
        }
        // Returns null in every case; the children are attached as a side effect.
        return null;
    }

    abstract View createChildView(com.huawei.flexiblelayout.LayoutContext engine,
            LayoutComponent<com.huawei.flexiblelayout.data.ActionEvent> item, com.huawei.flexiblelayout.data.ActionEvent entity,
            ViewGroup parent);

    @Override
    public LayoutComponent<com.huawei.flexiblelayout.data.ActionEvent> getChild(int index) {
        // Also returns null before any build, since the count is then zero.
        if (index < 0 || index >= getChildCount()) {
            return null;
        }
        return children.get(index);
    }

    @Override
    public int getChildCount() {
        if (children != null) {
            return children.size();
        }
        return 0;
    }

    @Override
    public void bindChild(com.huawei.flexiblelayout.LayoutContext engine, com.huawei.flexiblelayout.data.DataGroup holder,
            FLNodeData data) {
        if (children == null) {
            return;
        }
        // Stops at the shorter of the data and the built children, so extra entries on either side
        // are ignored.
        for (int i = 0; i < data.getSize() && i < children.size(); i++) {
            children.get(i).bind(engine, holder, data.getChild(i));
        }
    }

    @Override
    public abstract String getType();

    @Override
    public boolean visit(@NonNull com.huawei.flexiblelayout.adapter.ComponentVisitor visitor) {
        if (!visitor.visitContainer(this)) {
            // 访问者返回false时停止遍历
            return false;
        }
        if (children != null) {
            // Depth-first: each child's whole subtree is visited before the next child, and a
            // false from any of them ends the traversal.
            for (LayoutComponent<com.huawei.flexiblelayout.data.ActionEvent> child : children) {
                if (!child.visit(visitor)) {
                    return false;
                }
            }
        }
        return true;
    }
}
