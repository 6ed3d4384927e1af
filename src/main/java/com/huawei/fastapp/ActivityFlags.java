/*
 * String keys for two activity flags: opened from a notification, and going back to the market
 * activity.
 */
package com.huawei.fastapp;

public class ActivityFlags {

    public static final String ACTIVITY_FROM_NOTIFICATION_FLAG = "activity_open_from_notification_flag";

    public static final String BACK_TO_MARKET_ACTIVITY_FLAG = "activity_back_to_market_activity_flag";

}
