/*
 * Keeps one animated PointValue per point. Each point's target value comes from the transformer as
 * a function of its distance to the current index. create builds the points as if index 0 were
 * current, and setIndex recomputes every target when the index changes.
 */
package com.huawei.fastapp;

import java.util.ArrayList;
import java.util.List;

/**
 * 多点动画管理器
 */

public class MultiPointAnimator {
    private float range;

    private int currentIndex = 0;

    private List<PointValue> points;
    private PointValueTransformer<Float> valueTransfer;

    private MultiPointAnimator(PointValueTransformer<Float> valueTransfer) {
        this.valueTransfer = valueTransfer;
        points = new ArrayList<>();
    }

    public static MultiPointAnimator create(int pointCount, int animateResult, float range, PointValueTransformer<Float> paramTransfer){
        if(pointCount <= 0 || paramTransfer == null)
            throw new IllegalArgumentException("should >0 || paramTransfer cannt be null");
        MultiPointAnimator animator = new MultiPointAnimator(paramTransfer);
        animator.valueTransfer = paramTransfer;
        animator.range = range;
        for (int i = 0; i < pointCount; i++) {
            // At creation the distance passed is i itself, which matches a current index of 0.
            PointValue p = new PointValue(animateResult, paramTransfer.transform(animator.range, i));
            animator.points.add(p);
        }
        return animator;
    }

    public float getValue(int index, float fraction) {
        if (index >= points.size() || points.get(index) == null)
            throw new IllegalArgumentException("index cannt >= " + points.size());
        return points.get(index).getValue(fraction);
    }

    /**
     * Repeating the current index does nothing. For a new index, each point gets transform(range,
     * |i - index|). For example, with 5 points and index 2 the distances are 2, 1, 0, 1 and 2.
     */
    public void setIndex(int index){
        if (index == currentIndex) {
            return;
        }
        currentIndex = index;
        for (int i = 0; i < points.size(); i++) {
            PointValue pointValue = points.get(i);
            if(pointValue != null){
                pointValue.setValue(valueTransfer.transform(range, Math.abs(i - index)));
            }
        }
    }
}
