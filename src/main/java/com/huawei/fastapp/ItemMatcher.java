package com.huawei.fastapp;

/**
 * Predicate over ViewStyleHolder entries. Each implementation defines what a match is.
 */
public interface ItemMatcher {
    /*
     * Check if the ViewStyleHolder matches
     *
     * @param vsh the ViewStyleHolder to check
     * @return true if the vsh matches
     */
    boolean matches(ViewStyleHolder vsh);
}
