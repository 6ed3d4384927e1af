/*
 * Builds a tree of nodes over views, finding the node attached to each view through
 * NestedMapUtils. A node keeps weak references to its child views and its parent node, owns a list
 * of BoundValue bindings, and stores the layout type, flag and key set by setState. updateTree
 * refreshes bindings that are unset or not yet notified, then goes to each child view's node,
 * which first runs dispatch to rerun its owner's item or key statements and then recurses in turn.
 */
package com.huawei.fastapp;

import android.view.View;
import android.view.ViewParent;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class ViewTreeNode {

    private ForExpressionParser owner;

    private BooleanProperty listener;

    private String tag;

    private int layoutType;

    private boolean flagged;

    private Object key;

    /**
     * Weak, so a child node does not keep its parent alive.
     */
    private WeakReference<ViewTreeNode> parentRef;

    /**
     * Views whose attached node was re-parented to this node by addView.
     */
    private List<WeakReference<View>> views = new LinkedList<>();

    private List<BoundValue> bindings;

    public ViewTreeNode() {}

    public ViewTreeNode(ForExpressionParser owner, BooleanProperty listener, String tag) {
        this.owner = owner;
        this.listener = listener;
        this.tag = tag;
    }

    /**
     * Starts at the view's parent, not the view itself, and returns the first ancestor's node; the
     * walk ends with null at a CardRoot or at a parent that is not a View.
     */
    public static ViewTreeNode findNodeFor(View view) {
        ViewParent parent = view.getParent();
        ViewTreeNode node = null;

        while (node == null && parent instanceof View && !(parent instanceof CardRoot)) {
            node = NestedMapUtils.getNode((View)parent);
            parent = parent.getParent();
        }

        return node;
    }

    /**
     * Views without a node are ignored; otherwise the view's node is re-parented here and the view
     * recorded. Adding the same view twice records it twice.
     */
    public void addView(View view) {
        ViewTreeNode node = NestedMapUtils.getNode(view);
        if (node != null) {
            node.setParent(this);
            views.add(new WeakReference<>(view));
        }
    }

    public List<WeakReference<View>> getViews() {
        return views;
    }

    public int getLayoutType() {
        return layoutType;
    }

    public Object getKey() {
        return key;
    }

    public String getTag() {
        return tag;
    }

    public ViewTreeNode getParentNode() {
        return parentRef != null ? parentRef.get() : null;
    }

    public List<BoundValue> getBindings() {
        return bindings;
    }

    /**
     * True only when both owner and listener are null, as after the no-argument constructor.
     */
    public boolean isDetached() {
        return listener == null && owner == null;
    }

    /**
     * Compares by identity and removes every entry that refers to the view.
     */
    public void removeView(View view) {
        for (Iterator<WeakReference<View>> it = views.iterator(); it.hasNext();) {
            WeakReference<View> ref = it.next();
            if (ref.get() == view) {
                it.remove();
            }
        }
    }

    /**
     * Does nothing without an owner or key; flagged nodes run item statements, others run key
     * statements with key.toString(), e.g. key 3 becomes "3".
     */
    public void dispatch(CardContext cardView) {
        if (owner != null && key != null) {
            if (flagged) {
                owner.runItemStatements(cardView, layoutType);
            } else {
                owner.runKeyStatements(cardView, key.toString(), layoutType);
            }
        }
    }

    public void setState(int layoutType, boolean flagged, Object key) {
        this.layoutType = layoutType;
        this.flagged = flagged;
        this.key = key;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setParent(ViewTreeNode parent) {
        this.parentRef = new WeakReference<>(parent);
    }

    /**
     * Each binding gets this node as its owner; a null list throws NullPointerException in the
     * loop.
     */
    public void setBindings(List<BoundValue> bindings) {
        this.bindings = bindings;
        for (BoundValue binding : bindings) {
            binding.setOwner(this);
        }
    }

    /**
     * setBindings must have been called first, since bindings starts null. The update flag is only
     * passed down to the recursive calls.
     */
    public void updateTree(CardContext cardView, boolean update) {
        for (int i = 0; i < bindings.size(); i++) {
            BoundValue binding = bindings.get(i);
            // Bindings that already hold a value and were notified are skipped.
            if (!binding.isValueSet() || !binding.isNotified()) {
                bindings.get(i).fetchAndNotify();
            }
        }

        for (int j = 0; j < views.size(); j++) {
            View view = views.get(j).get();
            ViewTreeNode node = NestedMapUtils.getNode(view);
            if (node == null) {
                continue;
            }

            node.dispatch(cardView);
            node.updateTree(cardView, update);
        }
    }

}
