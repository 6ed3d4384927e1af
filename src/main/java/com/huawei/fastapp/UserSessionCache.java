/*
 * Offers one static clearCache method that takes no arguments and returns nothing.
 */
package com.huawei.fastapp;

public class UserSessionCache {
    public static void clearCache() {
    }

}
