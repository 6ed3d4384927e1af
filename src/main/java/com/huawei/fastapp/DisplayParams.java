package com.huawei.fastapp;

/**
 * Holder of display settings. The constructor sets count, ratio, enabled and visible, while level
 * keeps 2 until setLevel.
 */
public class DisplayParams {
    private int count = 5;
    /**
     * defaultRatio returns the int 0, which widens to 0.0f.
     */
    private float ratio = defaultRatio();
    private boolean visible = false;
    private boolean enabled = true;
    private int level = 2;

    private static final int DEFAULT_VALUE = 0;

    /**
     * Create display params with the given params
     *
     * @param id      the id of the param
     * @param count   the count of the param
     * @param ratio   the ratio of the param
     * @param enabled the enabled state of the param
     * @param visible the visible state of the param
     */
    public DisplayParams(String id, int count, float ratio, boolean enabled, boolean visible) {
        setCount(count);
        setRatio(ratio);
        setEnabled(enabled);
        setVisible(visible);
    }

    public static int defaultRatio() {
        return DEFAULT_VALUE;
    }

    public float getRatio() {
        return ratio;
    }

    public int getLevel() {
        return level;
    }

    public int getCount() {
        return count;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * equals and hashCode keep identity semantics, so two instances holding the same values are
     * unequal.
     */
    @Override
    public boolean equals(Object obj) {
        return super.equals(obj);
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
