package com.huawei.fastapp.api.module.video;

/**
 * The constants class
 */
public class VideoConstants {
    /**
     * Marks that no task is running.
     */
    public static final int NO_TASK_ID = -1;

    /**
     * The status code in JS callback.
     */
    public interface StatusCode {
        /**
         * The task is interrupted.
         */
        int CODE_INTERRUPTED = 100;

        /**
         * The task is cancelled,the task has not started when cancelled.
         */
        int CODE_CANCELLED = 200;

        /**
         * Named by value only. The meaning of this and the other numeric codes comes from where
         * they are sent.
         */
        int CODE_1001 = 1001;

        /**
         * The task is failed at beginning.
         */
        int CODE_CREATE_FAILED = 300;

        int CODE_202 = 202;

        int CODE_203 = 203;

        int CODE_205 = 205;
    }

    /**
     * The video compress params.
     */
    public interface VideoParams {
        /**
         * video uri
         */
        String KEY_URI = "uri";

        /**
         * video width
         */
        String KEY_WIDTH = "width";

        /**
         * video height
         */
        String KEY_HEIGHT = "height";

        /**
         * video bit rate
         */
        String KEY_BITRATE = "bitrate";

        /**
         * video frame rate
         */
        String KEY_FRAMERATE = "framerate";
    }
}
