/*
 * Restarts the node whenever it receives a new value.
 */
package com.huawei.fastapp;

public class ValueTracker extends ComponentNode {
    float lastValue = 0.0f;

    /**
     * Reactivates when state is 0 or the value differs. In state 1 it deactivates first; for
     * example, state 1 with last value 3 and a new 3 does nothing. The int is compared and stored
     * as a float.
     */
    public void setValue(int newValue) {
        if (this.state == 0 || this.lastValue != newValue) {
            this.lastValue = newValue;
            if (this.state == 1) {
                deactivate();
            }
            activate();
        }
    }

    @Override
    public void clearChildren() {
        super.clearChildren();
        this.lastValue = 0.0f;
    }

    public void finish() {
        // Sets state 2; a later differing value then activates without deactivating first.
        this.state = 2;
    }
}
