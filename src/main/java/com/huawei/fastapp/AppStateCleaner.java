/*
 * Exposes one static clear call whose body runs no statements.
 */
package com.huawei.fastapp;

public class AppStateCleaner {
    public static void clear() {
    }

}
