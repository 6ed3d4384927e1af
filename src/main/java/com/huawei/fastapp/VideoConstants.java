/*
 * Holds constants for video features: page sizes, state and switch values, report keys, event
 * names and a refresh action string. All of them are compile-time constants, grouped into nested
 * interfaces by purpose.
 */
package com.huawei.fastapp;

/**
 * video constants
 */
public class VideoConstants {

    /**
     * default page size
     */
    public static final int DEFAULT_PAGE_SIZE = 30;

    /**
     * max page size
     */
    public static final int MAX_PAGE_SIZE = 50;

    /**
     *  video state
     *  'videoState':$api.videoState->1 开启，
     *  'videoState':$api.videoState->2 关闭
     */
    public interface StateConstants {
        /**
         * invalid state
         */
        int STATE_INVALID = -1;

        /**
         * enable
         */
        int STATE_ENABLED = 1;

        /**
         * disabled
         */
        int STATE_DISABLED = 2;
    }

    /**
     * switch values
     */
    public interface SwitchConstants {
        /**
         * switch off
         */
        String SWITCH_OFF = "0";

        /**
         * switch on
         */
        String SWITCH_ON = "1";

        /**
         * default on
         */
        String DEFAULT_ON = "1";

        /**
         * default off
         */
        String DEFAULT_OFF = "0";

        /**
         * default value
         */
        String DEFAULT_VALUE = "default";
    }

    /**
     * trace key
     */
    public interface VideoReportKeys {
        /**
         * KEY_DEFAULT has the same value, "default", as SwitchConstants.DEFAULT_VALUE.
         */
        String KEY_DEFAULT = "default";
        String KEY_VIDEO_ID = "videoId";
        String KEY_VIDEO_URL = "videoUrl";
        String KEY_PLAY_URL = "playUrl";
        String KEY_APP_ID = "appId";
        String KEY_APP_NAME = "appName";
        String KEY_TRACE = "trace";
        /**
         * The keys mix snake case, camel case and lower case ("service_type", "logId",
         * "errorcode"), so each must be written exactly as declared.
         */
        String KEY_SERVICE_TYPE = "service_type";
        String KEY_LOG_ID = "logId";
        String KEY_LOG_SOURCE = "logSource";
        String KEY_ERROR_CODE = "errorcode";
        String KEY_SP_ID = "spId";
        String KEY_SDK_VERSION = "sdkVersion";
        String KEY_EMUI_VERSION = "emuiVersion";
        String KEY_ANDROID_VERSION = "androidVersion";
        String KEY_MODEL = "model";
        String KEY_DEVICE_ID = "deviceId";
        String KEY_DEVICE_TYPE = "deviceType";
        String KEY_TIME_STAMP = "timeStamp";
        String KEY_PLAY_START_TIME = "playStartTime";
        String KEY_PLAY_END_TIME = "playEndTime";
        String KEY_PLAY_TIME = "playTime";
        String KEY_LENGTH = "length";
        String KEY_FLAG = "flag";
        String KEY_CONTENT_DURATION = "contentDuration";

        /**
         * Same value as KEY_FLAG, so both names write the same "flag" entry.
         */
        String KEY_FLAG_LEGACY = "flag";
    }

    /**
     * operation api event name
     */
    public interface VideoEventNames {
        String EVENT_AUTOPLAY = "video_autoplay";
        /**
         * The value is used exactly as spelled, so its receiver must match this literal.
         */
        String EVENT_MANUAL_PLAY = "video_manualpaly";
        String EVENT_FULLSCREEN_CLICK = "video_fullscreen_click";
        String EVENT_MUTE_CLICK = "video_mute_click";
        String EVENT_PROGRESSBAR_CLICK = "video_progressbar_click";
        String EVENT_PLAY_LENGTH = "video_playlength";
        /**
         * A numeric code kept as a string, unlike the other event names.
         */
        String EVENT_ID_CODE = "340401";
        String EVENT_VIDEO_END = "action_video_end";
    }

    /**
     * refresh action and constants
     */
    public interface VideoRefreshConstants {
        /**
         * Action string in the application market's package namespace.
         */
        String REFRESH_ACTION = "com.huawei.appmarket.video.refresh.action";
    }
}
