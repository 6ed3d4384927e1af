/*
 * Places a barrier line on one side of a set of widgets, chosen by type TOP, BOTTOM, LEFT or
 * RIGHT, in two ways. applyConstraints runs only when the parent container enables optimization 2.
 * It collects each widget's resolution node on the matching side and makes the barrier's own node
 * depend on them. resolve() later turns those nodes into a position once every one is resolved.
 * addToSolver instead expresses the same min or max rule as inequalities in the LinearSystem. The
 * anchors list is the state shared by applyConstraints and resolve; it is emptied by
 * resetResolutionNodes and at the start of each applyConstraints call.
 */
package com.huawei.fastapp;

import java.util.ArrayList;

/**
 * Helper whose position follows the referenced widgets: a TOP or LEFT barrier takes
 * the minimum value among them, a BOTTOM or RIGHT barrier takes the maximum value.
 * <p>
 * The barrier stays unresolved until all of the referenced widgets are resolved.
 */
public class Barrier extends WidgetList {
    /**
     * These values double as indexes into allAnchors, which addToSolver fills in the same order.
     */
    public static final int TOP = 0;
    public static final int BOTTOM = 1;
    public static final int LEFT = 2;
    public static final int RIGHT = 3;

    private int type = TOP;
    /**
     * Holds the resolution nodes of the referenced widgets' matching sides: applyConstraints fills
     * it and resolve() reads it. 4 is only the initial capacity.
     */
    private ArrayList<ResolutionAnchor> anchors = new ArrayList<ResolutionAnchor>(4);
    /**
     * When false, widgets whose isResolvable() is false are skipped in both addToSolver loops and
     * in applyConstraints.
     */
    private boolean allowsGoneWidgets = true;

    public Barrier() {
    }

    @Override
    public void resetResolutionNodes() {
        super.resetResolutionNodes();
        // Drops the collected nodes so that a new pass does not resolve against the widgets of an
        // earlier one.
        anchors.clear();
    }

    @Override
    public void resolve() {
        ConstraintAnchor anchor = null;
        float value = 0;
        switch (type) {
            case TOP: {
                anchor = top;
                // Starting at Float.MAX_VALUE lets the first resolved offset become the minimum;
                // BOTTOM and RIGHT start at 0 to search for the maximum.
                value = Float.MAX_VALUE;
                break;
            }
            case LEFT: {
                anchor = left;
                value = Float.MAX_VALUE;
                break;
            }
            case BOTTOM: {
                anchor = bottom;
                value = 0;
                break;
            }
            case RIGHT: {
                anchor = right;
                value = 0;
                break;
            }

        }
        // An unknown type selects no side, so nothing is resolved.
        if (anchor == null) {
            return;
        }
        ResolutionAnchor resolutionNode = anchor.getResolutionNode();
        ResolutionAnchor aMax = null;
        int count = anchors.size();
        for (int i = 0; i < count; i++) {
            ResolutionAnchor opposite = anchors.get(i);

            // state 1: resolved
            if (opposite.state != 1) {
                // if all the widgets opposite this one aren't resolved
                // we stop there.
                return;
            }
            // For offsets 10, 30 and 20, a TOP or LEFT barrier ends with value 10 and that node's
            // target, while a BOTTOM or RIGHT barrier ends with 30.
            if (type == TOP || type == LEFT) {
                // we look for the minimum aMax
                if (opposite.offset < value) {
                    value = opposite.offset;
                    aMax = opposite.target;
                }
            } else {
                //we look for the maximum aMax
                if (opposite.offset > value) {
                    value = opposite.offset;
                    aMax = opposite.target;
                }
            }
        }
        if (LinearSystem.getMetrics() != null) {
            // Counts this resolution only when metrics collection is active.
            LinearSystem.getMetrics().resolutionCount++;
        }
        // The chosen target and offset are assigned to the barrier's own node before resolve() is
        // called on it.
        resolutionNode.target = aMax;
        resolutionNode.offset = value;
        resolutionNode.resolve();

        switch (type) {
            case TOP: {
                // The opposite side of the barrier gets the same target and offset, so the barrier
                // has no thickness along its axis.
                bottom.getResolutionNode().resolve(aMax, value);
                break;
            }
            case LEFT: {
                right.getResolutionNode().resolve(aMax, value);
                break;
            }
            case BOTTOM: {
                top.getResolutionNode().resolve(aMax, value);
                break;
            }
            case RIGHT: {
                left.getResolutionNode().resolve(aMax, value);
                break;
            }
        }
    }

    /**
     * @return Return true if this barrier allow Gone widgets to still be affect the barrier
     */
    public boolean getAllowsGoneWidgets() {
        return allowsGoneWidgets;
    }

    /**
     * Set to true if this barrier allows Gone widgets to still be affect the barrier
     *
     * @param allowsGoneWidget whether gone widgets affect the barrier
     */
    public void setAllowsGoneWidgets(boolean allowsGoneWidget) {
        allowsGoneWidgets = allowsGoneWidget;
    }

    /**
     * No range check is made here: a value outside 0..3 makes resolve() and applyConstraints()
     * return early, and makes addToSolver stop after creating the four variables.
     */
    public void setType(int type) {
        this.type = type;
    }

    /**
     * Add the objects of this Helper into the LinearSystem
     *
     * @param system the system we add the objects into.
     */
    @Override
    public void addToSolver(LinearSystem system) {
        // The anchors are stored in TOP, BOTTOM, LEFT, RIGHT index order, so allAnchors[type]
        // below is the barrier's own side.
        allAnchors[0] = top;
        allAnchors[2] = left;
        allAnchors[1] = bottom;
        allAnchors[3] = right;
        for (int i = 0; i < allAnchors.length; i++) {
            // Variables are created for all four sides even for an unknown type, because the type
            // check comes only afterwards.
            allAnchors[i].solverVariable = system.createObjectVariable(allAnchors[i]);
        }
        if (type < 0 || type >= 4) {
            return;
        }
        ConstraintAnchor anchor = allAnchors[type];

        boolean wrapContent = false;
        // wrapContent becomes true as soon as one counted widget is MATCH_CONSTRAINT on the
        // checked axis: horizontal for TOP or BOTTOM, vertical for LEFT or RIGHT.
        for (int j = 0; j < widgetCount; j++) {
            ConstraintWidget widget = widgets[j];

            if (!allowsGoneWidgets) {
                if (!widget.isResolvable()) {
                    continue;
                }
            }
            if ((type == TOP || type == BOTTOM)
                    && widget.getHorizontalDimensionBehaviour()
                    == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT) {
                wrapContent = true;
                break;
            } else if ((type == LEFT || type == RIGHT)
                    && widget.getVerticalDimensionBehaviour()
                    == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT) {
                wrapContent = true;
                break;
            }
        }

        // A parent that wraps content on that same axis cancels the flag, and the barrier is then
        // tied to the parent below.
        if (type == TOP || type == BOTTOM) {
            if (getParent().getHorizontalDimensionBehaviour()
                    == ConstraintWidget.DimensionBehaviour.WRAP_CONTENT) {
                wrapContent = false;
            }
        } else if (getParent().getVerticalDimensionBehaviour()
                == ConstraintWidget.DimensionBehaviour.WRAP_CONTENT) {
            wrapContent = false;
        }

        for (int j = 0; j < widgetCount; j++) {
            ConstraintWidget widget = widgets[j];
            if (!allowsGoneWidgets) {
                if (!widget.isResolvable()) {
                    continue;
                }
            }
            // Each counted widget's matching side gets a variable and is bounded against the
            // barrier: addLowerThan for TOP and LEFT, addGreaterThan for BOTTOM and RIGHT, with
            // wrapContent passed on.
            SolverVariable variable = system.createObjectVariable(widget.allAnchors[type]);
            widget.allAnchors[type].solverVariable = variable;
            if (type == TOP || type == LEFT) {
                system.addLowerThan(anchor.solverVariable, variable, wrapContent);
            } else {
                system.addGreaterThan(anchor.solverVariable, variable, wrapContent);
            }
        }

        // strengths: 6 for the barrier's own sides, 5 towards the parent
        if (type == TOP) {
            // The barrier's two sides on its axis are made equal; when wrapContent is true, the
            // weaker equality to the parent's side is left out.
            system.addEquality(bottom.solverVariable, top.solverVariable, 0, 6);
            if (wrapContent) return;
            system.addEquality(top.solverVariable,
                    parent.bottom.solverVariable, 0, 5);
        } else if (type == BOTTOM) {
            system.addEquality(top.solverVariable, bottom.solverVariable, 0, 6);
            if (wrapContent) return;
            system.addEquality(top.solverVariable, parent.top.solverVariable,
                    0, 5);
        } else if (type == LEFT) {
            system.addEquality(right.solverVariable, left.solverVariable, 0, 6);
            if (wrapContent) return;
            system.addEquality(left.solverVariable,
                    parent.right.solverVariable, 0, 5);
        } else if (type == RIGHT) {
            system.addEquality(left.solverVariable, right.solverVariable, 0, 6);
            if (wrapContent) return;
            system.addEquality(left.solverVariable,
                    parent.left.solverVariable, 0, 5);
        }
    }

    @Override
    public boolean isResolvable() {
        // This always returns true, so a barrier referenced by another barrier that has
        // allowsGoneWidgets false is never skipped.
        return true;
    }

    @Override
    public void applyConstraints(int orientation) {
        // The cast below requires the parent to be a ConstraintContainer.
        if (parent == null) {
            return;
        }
        // optimization flag 2: barriers
        if (!((ConstraintContainer) parent).isOptimizedFor(2)) {
            return;
        }
        ConstraintAnchor anchor = null;
        switch (type) {
            case LEFT:
                anchor = left;
                break;
            case RIGHT:
                anchor = right;
                break;
            case TOP:
                anchor = top;
                break;
            case BOTTOM:
                anchor = bottom;
                break;
            default:
                return;
        }
        ResolutionAnchor resolutionAnchor = anchor.getResolutionNode();
        // node type 5: barrier connection
        resolutionAnchor.setType(5);
        if (type == LEFT || type == RIGHT) {
            // The cross-axis sides are resolved at once with no target and offset 0, which leaves
            // only the barrier's own side waiting on the widgets.
            top.getResolutionNode().resolve(null, 0);
            bottom.getResolutionNode().resolve(null, 0);
        } else {
            left.getResolutionNode().resolve(null, 0);
            right.getResolutionNode().resolve(null, 0);
        }
        // The list is cleared before collecting, so repeated calls don't accumulate the same nodes
        // twice.
        anchors.clear();

        for (int j = 0; j < widgetCount; j++) {
            ConstraintWidget widget = widgets[j];
            if (!allowsGoneWidgets) {
                if (!widget.isResolvable()) {
                    continue;
                }
            }
            ResolutionAnchor opposite = null;

            switch (type) {
                case LEFT:
                    opposite = widget.left.getResolutionNode();
                    break;
                case RIGHT:
                    opposite = widget.right.getResolutionNode();
                    break;
                case TOP:
                    opposite = widget.top.getResolutionNode();
                    break;
                case BOTTOM:
                    opposite = widget.bottom.getResolutionNode();
                    break;
            }
            if (opposite == null) {
                continue;
            }
            anchors.add(opposite);
            // Each node is both stored for resolve() and registered through dependOn on the
            // barrier's own node.
            resolutionAnchor.dependOn(opposite);
        }
    }
}
