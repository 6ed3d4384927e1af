/*
 * Holds the fixed strings and numbers the audio module shares: the play-state names and JSON keys
 * used in the getPlayState reply, the messages sent to JS event handlers, the error reported when
 * play runs without a source, per-process keys and media intent action names.
 */
package com.huawei.fastapp.api.module.audio;

import com.huawei.fastapp.utils.ProcessUtils;

public class AudioConstants {
    public static final String AUDIO_MODULE_NAME = "audio";

    /**
     * These are the only three values getPlayState puts in its state field.
     */
    public interface PlayState {
        String PLAY = "play";
        String PAUSE = "pause";
        String STOP = "stop";
    }

    /**
     * Package-private; AudioModule passes one of these fixed messages to each event handler, and
     * the handler gets no value with it.
     */
    interface CallbackMessage {
        String LOADED_DATA = "playing";
        String DURATION_CHANGE = "onDurationChange";
        String TIME_UPDATE = "onTimeUpdate";
        String PLAYING = "play preparing";
        String COMPLETE = "play ended";
        String PAUSE = "pause";
        String PREVIOUS = "onPrevious";
        String NEXT = "onNext";
    }

    public interface ErrorMessage {
        /**
         * Sent together with ErrorCode.URL_NOT_SET to onerror when play() finds src null.
         */
        String URL_NOT_SET = "play src not set";
    }

    public interface ErrorCode {
        int URL_NOT_SET = 203;
    }

    public interface Response {
        String KEY_STATE = "state";
        String KEY_SRC = "src";
        String KEY_CURRENT_TIME = "currentTime";
        String KEY_AUTO_PLAY = "autoplay";
        String KEY_LOOP = "loop";
        String KEY_VOLUME = "volume";
        String KEY_MUTED = "muted";
        String KEY_NOTIFICATION_VISIBLE = "notificationVisible";
    }

    /**
     * Same launcher names that AudioModule keys its PROCESS_MAP with.
     */
    public interface ProcessNames {
        String PROCESS_KEY_0 = ProcessUtils.LAUNCHER_0;
        String PROCESS_KEY_1 = ProcessUtils.LAUNCHER_1;
        String PROCESS_KEY_2 = ProcessUtils.LAUNCHER_2;
        String PROCESS_KEY_3 = ProcessUtils.LAUNCHER_3;
        String PROCESS_KEY_4 = ProcessUtils.LAUNCHER_4;
        String PROCESS_KEY_5 = ProcessUtils.LAUNCHER_5;
        String PROCESS_KEY_6 = ProcessUtils.LAUNCHER_H5;
    }

    public interface MediaActions {
        String ACTION_PLAY_PAUSE = "fastapp.module.audio.ACTION_MEDIA_PLAY_PAUSE";
        String ACTION_CANCEL = "fastapp.module.audio.ACTION_MEDIA_CANCEL";
        String ACTION_PAUSE = "fastapp.module.audio.ACTION_MEDIA_PAUSE";
        String ACTION_PREVIOUS = "fastapp.module.audio.ACTION_MEDIA_PREVIOUS";
        String ACTION_NEXT = "fastapp.module.audio.ACTION_MEDIA_NEXT";
    }
}
