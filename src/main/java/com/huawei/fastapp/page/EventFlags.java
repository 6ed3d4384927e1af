/*
 * Collects what changed during one property update: 64 indexed boolean flags, a dirty marker and
 * the ComponentStyle layout change flags, all cleared together by reset.
 */
package com.huawei.fastapp.page;

public class EventFlags {
    /**
     * max events.
     */
    public static final int MAX_EVENTS = 64;

    public boolean dirty = false;

    private boolean[] flags = new boolean[MAX_EVENTS];

    private ComponentStyle.ChangeFlags layoutState = new ComponentStyle.ChangeFlags();

    public ComponentStyle.ChangeFlags getLayoutState() {
        return layoutState;
    }

    /**
     * reset flags.
     */
    public void reset() {
        dirty = false;
        layoutState.reset();

        for (int i = 0; i < flags.length; ++i) {
            flags[i] = false;
        }
    }

    /**
     * isFlagSet.
     *
     * @param flag int
     * @return boolean
     */
    public boolean isFlagSet(int flag) {
        // Indices outside 0..63 read as false here and are ignored by setFlag, so no index can
        // throw.
        if (flag < 0 || flag >= MAX_EVENTS) {
            return false;
        }

        return flags[flag];
    }

    /**
     * setFlag.
     *
     * @param flag int
     */
    public void setFlag(int flag) {
        if (flag < 0 || flag >= MAX_EVENTS) {
            return;
        }

        flags[flag] = true;
    }
}
