/*
 * Exposes a section's condition, count, for-expression parser and node, plus a shift by a delta;
 * each getter returns null or 0.
 */
package com.huawei.fastapp;

public class SectionSource {
    public BooleanProperty getCondition() {
        return null;
    }

    public int getCount() {
        return 0;
    }

    public ForExpressionParser getForParser() {
        return null;
    }

    public ElementNode getNode() {
        return null;
    }

    public void shiftBy(int delta) {
    }

}
