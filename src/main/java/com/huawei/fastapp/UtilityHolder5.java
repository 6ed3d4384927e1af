/*
 * An empty final class with no members. Its private constructor stops other classes from creating
 * instances.
 */
package com.huawei.fastapp;

public final class UtilityHolder5 {
    private UtilityHolder5() {
    }
}
