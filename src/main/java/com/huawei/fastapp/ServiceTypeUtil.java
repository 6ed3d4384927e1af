/*
 * verifyApiMethod has an empty body, so calling it changes nothing.
 */
package com.huawei.fastapp;

public class ServiceTypeUtil {
    public static void verifyApiMethod(int serviceType, String apiMethod) {
    }

}
