package com.huawei.fastapp;

/**
 * A condition that is always enabled; isEnabled never returns false.
 */
public final class AlwaysTrueCondition implements Condition2 {
    @Override
    public boolean isEnabled() {
        return true;
    }
}
