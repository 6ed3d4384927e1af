/*
 * getUrl returns null whatever server name and package name it is given.
 */
package com.huawei.fastapp;

public class ServiceUrlHelper {
    public static String getUrl(String serverName, String packageName) {
        return null;
    }

}
