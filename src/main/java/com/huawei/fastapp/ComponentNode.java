/*
 * Tree node with a three-value state and a set of child nodes. activate marks this node active and
 * calls onActivate on each direct child. deactivate resets state recursively through the whole
 * subtree. resetTree walks the subtree but resets only nodes that are ResolutionAnchor instances.
 * clearChildren both resets this node and drops its children.
 */
package com.huawei.fastapp;

import java.util.HashSet;

public class ComponentNode {
    public static final int STATE_INIT = 0;
    public static final int STATE_ACTIVE = 1;
    public static final int STATE_STOPPED = 2;

    /**
     * A HashSet, so adding the same child twice keeps one entry, and iteration order is not
     * insertion order.
     */
    HashSet<ComponentNode> children = new HashSet<>(2);
    int state = STATE_INIT;

    public void onEvent(ValueTracker value) {

    }

    public void addChild(ComponentNode child) {
        children.add(child);
    }

    /**
     * Children get onActivate, not activate, so their own state and grandchildren are untouched
     * here.
     */
    public void activate() {
        state = STATE_ACTIVE;
        for (ComponentNode child : children) {
            child.onActivate();
        }
    }

    public void onActivate() {
    }

    public void deactivate() {
        state = STATE_INIT;
        for (ComponentNode child : children) {
            child.deactivate();
        }
    }

    public void resetTree() {
        if (this instanceof ResolutionAnchor) {
            state = STATE_INIT;
        }
        for (ComponentNode child : children) {
            child.resetTree();
        }
    }

    public boolean isActive() {
        return state == STATE_ACTIVE;
    }

    public void clearChildren() {
        state = STATE_INIT;
        children.clear();
    }
}
