/*
 * Walks a chain of ConstraintWidget objects from a root along one orientation and caches the
 * result: the first and last widgets whose o0() is not 8, the widget where the walk stops, the
 * head, and the MATCH_CONSTRAINT widgets with their weights. While walking it rewrites each
 * widget's z0 link to the next widget and its y0 link to the next MATCH_CONSTRAINT widget.
 * ensureComputed walks at most once, and the getters return null or zero before that.
 */
package com.huawei.fastapp;

import java.util.ArrayList;

public class ConstraintChain {
    protected ConstraintWidget first;
    protected ConstraintWidget head;
    protected ArrayList<ConstraintWidget> matchConstraints;
    protected ConstraintWidget root;
    protected ConstraintWidget chainEnd;
    protected ConstraintWidget lastMatchConstraint;
    protected ConstraintWidget last;
    protected ConstraintWidget firstMatchConstraint;
    /**
     * Counts every widget walked, including those whose o0() is 8.
     */
    protected int visibleCount;
    protected int matchCount;
    private int orientation;
    protected float totalWeight = 0.0f;
    protected boolean hasNegativeWeight;
    protected boolean hasPositiveWeight;
    protected boolean hasBothWeights;
    private boolean headFirst = false;
    private boolean computed;

    public ConstraintChain(ConstraintWidget widget, int orientation, boolean headFirst) {
        this.root = widget;
        this.orientation = orientation;
        this.headFirst = headFirst;
    }

    private void buildChain() {
        ConstraintWidget constraintWidget = null;
        ConstraintWidget previousChainWidget = root;
        ConstraintWidget currentChainWidget = root;
        // Anchors come in pairs per orientation: C[2*orientation] is read as the incoming side and
        // C[2*orientation+1] as the outgoing side, so orientation 1 uses indices 2 and 3.
        int nextChainWidget = orientation * 2;
        boolean isEnd = false;

        while (!isEnd) {
            visibleCount++;
            //先清空当前组件的next链接
            currentChainWidget.z0[orientation] = null;
            currentChainWidget.y0[orientation] = null;
            //如果组件不可见，则不计入chain
            if (currentChainWidget.o0() != 8) {
                if (first == null) {
                    first = currentChainWidget;
                }
                last = currentChainWidget;
                //尺寸为MATCH_CONSTRAINT时统计权重
                if (currentChainWidget.E[orientation] == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT) {
                    int[] matchDefaults = currentChainWidget.g;
                    // Defaults 0, 3 and 2 all count toward matchCount and the weight total, but
                    // isMatchable below accepts only 0 and 3, so a widget with default 2 never
                    // enters matchConstraints or sets the sign flags.
                    if (matchDefaults[orientation] == 0 || matchDefaults[orientation] == 3 || matchDefaults[orientation] == 2) {
                        matchCount++;
                        float weight = currentChainWidget.x0[orientation];
                        // Only positive weights are summed: weights 2, -1 and 3 give totalWeight
                        // 5.
                        if (weight > 0) {
                            totalWeight += currentChainWidget.x0[orientation];
                        }
                        if (isMatchable(currentChainWidget, orientation)) {
                            if (weight < 0) {
                                hasNegativeWeight = true;
                            } else {
                                hasPositiveWeight = true;
                            }
                            if (matchConstraints == null) {
                                matchConstraints = new ArrayList<>();
                            }
                            matchConstraints.add(currentChainWidget);
                        }
                        if (firstMatchConstraint == null) {
                            firstMatchConstraint = currentChainWidget;
                        }
                        // Chains the previous MATCH_CONSTRAINT widget to this one through y0, so
                        // the y0 links form a list from firstMatchConstraint to
                        // lastMatchConstraint.
                        if (lastMatchConstraint != null) {
                            lastMatchConstraint.y0[orientation] = currentChainWidget;
                        }
                        lastMatchConstraint = currentChainWidget;
                    }
                }
            }
            //当前组件w1，下一个组件w2，让w1的next是w2
            if (previousChainWidget != currentChainWidget) {
                previousChainWidget.z0[orientation] = currentChainWidget;
            }
            ConstraintAnchor anchor = currentChainWidget.C[nextChainWidget + 1].d_3;
            if (anchor != null) {
                ConstraintWidget nextWidget = anchor.b_3;
                ConstraintAnchor[] anchors = nextWidget.C;
                // The neighbour is accepted only if its own incoming anchor points back at the
                // current widget; a one-way connection ends the chain.
                if (anchors[nextChainWidget].d_3 != null && anchors[nextChainWidget].d_3.b_3 == currentChainWidget) {
                    constraintWidget = nextWidget;
                }
            }
            if (constraintWidget != null) {
                previousChainWidget = currentChainWidget;
                currentChainWidget = constraintWidget;
            } else {
                isEnd = true;
            }
            // Cleared so the next pass cannot reuse a neighbour found for the previous widget.
            constraintWidget = null;
        }
        chainEnd = currentChainWidget;
        // The head is the far end only for orientation 0 with headFirst set; otherwise the root is
        // the head.
        if (orientation == 0 && headFirst) {
            head = currentChainWidget;
        } else {
            head = root;
        }
        hasBothWeights = hasPositiveWeight && hasNegativeWeight;
    }

    private static boolean isMatchable(ConstraintWidget constraintWidget, int i) {
        int matchDefault;
        return constraintWidget.o0() != 8 && constraintWidget.E[i] == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT && ((matchDefault = constraintWidget.g[i]) == 0 || matchDefault == 3);
    }

    public void ensureComputed() {
        // The flag matters because buildChain never resets its counters or weight total, so a
        // second walk would add to them again.
        if (!computed) {
            buildChain();
        }
        computed = true;
    }

    public ConstraintWidget getFirstMatchConstraint() {
        return firstMatchConstraint;
    }

    public ConstraintWidget getFirst() {
        return first;
    }

    public ConstraintWidget getRoot() {
        return root;
    }

    public ConstraintWidget getHead() {
        return head;
    }

    public ConstraintWidget getChainEnd() {
        return chainEnd;
    }

    public ConstraintWidget getLastMatchConstraint() {
        return lastMatchConstraint;
    }

    public float getTotalWeight() {
        return totalWeight;
    }

    public ConstraintWidget getLast() {
        return last;
    }
}
