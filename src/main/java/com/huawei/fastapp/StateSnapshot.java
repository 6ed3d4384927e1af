/*
 * Records a widget's selection range, scroll offsets and the connection of each of its anchors, so
 * the same values can later be written back with applyTo. The constructor builds one NodeSnapshot
 * per anchor present at that time. captureFrom refreshes those entries in place and never adds or
 * removes any, so anchors added to the widget later are not recorded. NodeSnapshot stores an
 * anchor's target, flags, strength and extra value, and reconnects the anchor of the same type on
 * restore.
 */
package com.huawei.fastapp;

import java.util.ArrayList;

/**
 * Holds the basic info needed to restore a widget's state.
 *
 */
public class StateSnapshot {

    private int selectionStart;
    private int selectionEnd;
    /**
     * One entry per anchor, in the order getAnchors returned them at construction.
     */
    private ArrayList<NodeSnapshot> children = new ArrayList<>();

    private int scrollX;
    private int scrollY;

    static class NodeSnapshot {
        private ConstraintAnchor node;
        private ConstraintAnchor nodeKey;
        private int nodeFlags;
        private ConstraintAnchor.Strength nodeStrength;
        private int nodeExtra;

        public NodeSnapshot(ConstraintAnchor  node) {
            this.node = node;
            this.nodeKey = node.getTarget();
            this.nodeFlags = node.getFlags();
            this.nodeStrength = node.getStrength();
            this.nodeExtra = node.getExtra();
        }

        public void applyTo(Widget2 widget) {
            // Looks up the anchor by type, so the snapshot is restored onto whichever widget is
            // passed in.
            ConstraintAnchor anchor = widget.getAnchor(node.getType());
            anchor.connect(nodeKey, nodeFlags, nodeStrength, nodeExtra);
        }

        public void captureFrom(Widget2 widget) {
            node = widget.getAnchor(node.getType());
            if (node != null) {
                nodeKey = node.getTarget();
                nodeFlags = node.getFlags();
                nodeStrength = node.getStrength();
                nodeExtra = node.getExtra();
            }  else {
                nodeKey = null;
                nodeFlags = 0;
                nodeStrength = ConstraintAnchor.Strength.STRONG;
                nodeExtra = 0;
            }
        }
    }

    public StateSnapshot(Widget2 widget) {
        this.selectionStart = widget.getSelectionStart();
        this.selectionEnd = widget.getSelectionEnd();
        this.scrollX = widget.getScrollX();
        this.scrollY = widget.getScrollY();

        ArrayList<ConstraintAnchor> anchors = widget.getAnchors();
        int count = anchors.size();
        for (int i = 0; i < count; i++) {
            ConstraintAnchor anchor = anchors.get(i);
            children.add(new NodeSnapshot(anchor));
        }
    }

    public void applyTo(Widget2 widget) {
        // Restores the selection start before the end, then scroll, then every anchor connection
        // in recorded order.
        widget.setSelectionStart(selectionStart);
        widget.setSelectionEnd(selectionEnd);
        widget.setScrollX(scrollX);
        widget.setScrollY(scrollY);
        int count = children.size();
        for (int i = 0; i < count; i++) {
            NodeSnapshot node = children.get(i);
            node.applyTo(widget);
        }
    }

    public void captureFrom(Widget2 widget) {
        this.selectionStart = widget.getSelectionStart();
        this.selectionEnd = widget.getSelectionEnd();
        this.scrollX = widget.getScrollX();
        this.scrollY = widget.getScrollY();

        int count = children.size();
        for (int i = 0; i < count; i++) {
            NodeSnapshot node = children.get(i);
            node.captureFrom(widget);
        }
    }
}
