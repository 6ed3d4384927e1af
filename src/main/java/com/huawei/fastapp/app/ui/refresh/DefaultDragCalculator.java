package com.huawei.fastapp.app.ui.refresh;

public class DefaultDragCalculator implements DragCalculator {
    private static final float DRAG_FACTOR = 0.4f;

    /**
     * calculate real distance
     *
     * @param curScroll finger move distance
     * @param maxDistance refresh distance
     */
    @Override
    public float calculate(float curScroll, float maxDistance) {
        // Zero counts as upward and returns -0.0.
        boolean isUp = curScroll <= 0;
        // 40% of the finger distance, capped at |maxDistance|. For a 186 cap, 100 gives 40 and 600
        // gives 186.
        float value = Math.min(Math.abs(curScroll * DRAG_FACTOR), Math.abs(maxDistance));
        return isUp ? -value : value;
    }
}
