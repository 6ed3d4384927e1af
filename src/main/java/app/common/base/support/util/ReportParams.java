package app.common.base.support.util;

import java.util.LinkedHashMap;

/**
 * Builds the analytics parameters of audio playback events: a playback error and the time an
 * audio was played. logId is the audio's title, logSource the session of the list it plays from.
 */
public final class ReportParams {
    private ReportParams() {
    }

    public static LinkedHashMap<String, String> buildErrorParams(int errorCode, String logId, String channel,
            int serviceType, String logSource) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("errorCode", String.valueOf(errorCode));
        params.put("logId", logId);
        params.put("channel", channel);
        params.put("serviceType", String.valueOf(serviceType));
        params.put("logSource", logSource);
        return params;
    }

    public static LinkedHashMap<String, String> buildPlayTimeParams(long playTime, int serviceType, String logId,
            int playMode, String logSource) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("playTime", String.valueOf(playTime));
        params.put("serviceType", String.valueOf(serviceType));
        params.put("logId", logId);
        params.put("playMode", String.valueOf(playMode));
        params.put("logSource", logSource);
        return params;
    }
}
