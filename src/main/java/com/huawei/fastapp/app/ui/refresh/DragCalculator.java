package com.huawei.fastapp.app.ui.refresh;

/**
 * calculates the drag distance
 */
public interface DragCalculator {
    /**
     * calculate real drag distance
     *
     * @param dragDistance finger drag distance per move
     * @param distance refresh distance
     * @return real distance
     */
    float calculate(float dragDistance, float distance);
}
