package com.huawei.fastapp;

/**
 * A non-instantiable class.
 */

public final class UtilityHolder {
    /**
     * The private constructor blocks instantiation. The class declares no other members.
     */
    private UtilityHolder() {
    }
}
