/*
 * Records what a property update changed: a general dirty bit, the style change state, and 64
 * indexed flags. NativeComponent fills it while parsing and resets it around each update.
 */
package com.huawei.fastapp.webapp;

public class DirtyFlags {
    public static final int FLAG_COUNT = 64;
    public boolean dirty = false;
    private ElementStyle.StyleFlags styleState;
    private boolean[] flags = new boolean[64];

    public DirtyFlags() {
        this.styleState = new ElementStyle.StyleFlags();
    }

    public ElementStyle.StyleFlags getStyleState() {
        return this.styleState;
    }

    public boolean isFlagSet(int i) {
        // Indexes outside 0 to 63 read as false, and setFlag ignores them, so no bounds exception
        // is thrown.
        if (i < 0 || i >= 64) {
            return false;
        }
        return this.flags[i];
    }

    public void setFlag(int i) {
        if (i >= 0 && i < 64) {
            this.flags[i] = true;
        }
    }

    public void reset() {
        this.dirty = false;
        this.styleState.clear();
        int i = 0;
        while (true) {
            boolean[] flagArray = this.flags;
            if (i >= flagArray.length) {
                return;
            }
            flagArray[i] = false;
            i++;
        }
    }
}
