package com.huawei.fastapp;

/**
 * Prevent {@link UtilityHolder2} class from being instantiated.
 */
public final class UtilityHolder2 {
    /**
     * Private and empty, so no instance can be made outside this class.
     */
    private UtilityHolder2() {
    }
}
