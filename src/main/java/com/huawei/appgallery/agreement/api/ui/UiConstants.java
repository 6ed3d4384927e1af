/*
 * Shared intent extra keys and values for the view type and service type of agreement screens.
 */
package com.huawei.appgallery.agreement.api.ui;

public interface UiConstants {
    public static final String INTENT_VIEW_TYPE = "view_type";
    public static final int VIEW_MINI = 1;
    String SERVICE_TYPE_KEY = "service_type";
    int SERVICE_HI_FOLDER = 99;
}
