/*
 * Groups the video player's shared constants: list limits, play-state codes, switch values, report
 * keys, report event names and a refresh broadcast action.
 */
package video.constants;

/**
 * Video player constants definition.
 *
 */
public class VideoConstants {

    public static final int MAX_ITEMS = 50;
    public static final int PRELOAD_SIZE = 30;
    /**
     * Three distinct codes: -1, 1 and 2.
     */
    public interface PlayStateCode {
        int STATE_NONE = -1;
        int STATE_ON = 1;
        int STATE_OFF = 2;
    }

    public interface ToggleValue {
        /**
         * Values are the strings "1" and "0", not numbers, so they must be compared with equals.
         */
        String SWITCH_ON = "1";
        String SWITCH_OFF = "0";
        /**
         * DEFAULT_ON equals SWITCH_ON and DEFAULT_OFF equals SWITCH_OFF, so a stored value alone
         * cannot show whether it came from a default.
         */
        String DEFAULT_ON = "1";
        String DEFAULT_OFF = "0";
        String DEFAULT_TAG = "default";
    }

    public interface ReportKey {
        String VIDEO_ID = "videoId";
        String VIDEO_URL = "videoUrl";
        String PLAY_URL = "playUrl";
        String APP_ID = "appId";
        String APP_NAME = "appName";
        String CONTENT_DURATION = "contentDuration";
        String LENGTH = "length";
        String TRACE = "trace";
        /**
         * FLAG_KEY and FLAG_VALUE hold the same string "flag".
         */
        String FLAG_KEY = "flag";
        String FLAG_VALUE = "flag";
        String SERVICE_TYPE = "service_type";
        String LOG_ID = "logId";
        String LOG_SOURCE = "logSource";
        String ERROR_CODE = "errorcode";
        String SP_ID = "spId";
        String TIMESTAMP = "timeStamp";
        /**
         * Equals ToggleValue.DEFAULT_TAG, so both constants produce the same string.
         */
        String DEFAULT_VALUE = "default";
        String SDK_VERSION = "sdkVersion";
        String EMUI_VERSION = "emuiVersion";
        String ANDROID_VERSION = "androidVersion";
        String MODEL = "model";
        String DEVICE_ID = "deviceId";
        String DEVICE_TYPE = "deviceType";
        String PLAY_START_TIME = "playStartTime";
        String PLAY_END_TIME = "playEndTime";
        String PLAY_TIME = "playTime";
    }

    public interface ReportEvent {
        String REPORT_ID = "340401";
        String EVENT_VIDEO_END = "action_video_end";
        String EVENT_AUTOPLAY = "video_autoplay";
        String EVENT_MANUAL_PLAY = "video_manualpaly";
        String EVENT_FULLSCREEN_CLICK = "video_fullscreen_click";
        String EVENT_MUTE_CLICK = "video_mute_click";
        String EVENT_PROGRESSBAR_CLICK = "video_progressbar_click";
        String EVENT_PLAY_LENGTH = "video_playlength";
    }

    public interface RefreshAction {
        /**
         * Intent action string used for the refresh broadcast.
         */
        String ACTION_REFRESH = "com.huawei.appmarket.video.refresh.action";
    }
}
