/*
 * Holds two string flag keys: opened from a notification, and back to the market activity.
 */
package app.common.keys;

public class ActivityFlags {
    public static final String OPEN_FROM_NOTIFICATION_FLAG = "activity_open_from_notification_flag";
    
    public static final String BACK_TO_MARKET_ACTIVITY_FLAG = "activity_back_to_market_activity_flag";
}
