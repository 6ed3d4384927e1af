// Stand-in for the HiAI SDK (phone maker's on-device AI service, served by no registry): visionkit.text.tracking.TrackerState, the
// state the text tracker reports (as a string in its result bundle).
package com.huawei.hiai.vision.visionkit.text.tracking;

public enum TrackerState {
    UNKNOW,
    WAITING_OCR_RESULT,
    TRACKING_WORKING,
    TRACKING_NO_RESULT_YET,
    TRACKING_LOST,
    TRACKING_STOPPED;

    /** The state named by the string; UNKNOW for null or an unknown name. */
    public static TrackerState parseTrackerState(String state) {
        if (state == null) {
            return UNKNOW;
        }
        for (TrackerState value : values()) {
            if (value.name().equalsIgnoreCase(state)) {
                return value;
            }
        }
        return UNKNOW;
    }

    public static String trackerStateToString(TrackerState state) {
        return state == null ? UNKNOW.name() : state.name();
    }
}
