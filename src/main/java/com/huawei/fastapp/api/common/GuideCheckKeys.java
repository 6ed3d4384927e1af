/*
 * Holds four string keys, each prefixed "guide_check_", naming HiAI, location permission, location
 * enablement and notification permission checks.
 */
package com.huawei.fastapp.api.common;

public class GuideCheckKeys {
    public static final String guideHiaiEnabled = "guide_check_hiai_enabled";
    public static final String guideLocationPermission = "guide_check_location_permission";
    public static final String guideLocationEnabled = "guide_check_location_enabled";
    public static final String guideNotificationPermission = "guide_check_notification_permission";
}
