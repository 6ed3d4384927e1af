/*
 * Holds no members; the private constructor prevents any instances.
 */
package com.huawei.fastapp;

/**
 * Static Holder.
 *
 */
public final class StaticHolder {
    private StaticHolder() {
    }
}
