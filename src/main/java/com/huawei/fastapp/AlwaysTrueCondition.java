package com.huawei.fastapp;

/**
 * A condition that is always enabled; shouldAutoLogin never returns false.
 */
public final class AlwaysTrueCondition implements AutoLoginCondition {
    @Override
    public boolean shouldAutoLogin() {
        return true;
    }
}
