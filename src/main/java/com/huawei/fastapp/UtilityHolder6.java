/*
 * A final class with a private constructor and no other members.
 */
package com.huawei.fastapp;

public final class UtilityHolder6 {
    private UtilityHolder6() {
    }
}
