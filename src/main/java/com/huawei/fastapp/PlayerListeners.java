package com.huawei.fastapp;

import java.io.IOException;

/**
 * Listeners of the player.
 */
public interface PlayerListeners {
    /**
     * Listen to the end of playback.
     */
    interface OnEndedListener {
        /**
         * End of playback callback.
         */
        void onEnded();
    }

    /**
     * Listen for status changes.
     */
    interface OnStateListener {
        /**
         * State change callback.
         *
         * @param state    current state
         * @param playback whether playing
         */
        void onStateChanged(boolean playback, int state);

        /**
         * Exception callback.
         *
         * @param exception exception
         */
        void onException(Exception exception);
    }

    /**
     * Progress listener.
     */
    interface OnProgressListener {
        /**
         * Progress callback.
         *
         * @param major    main progress
         * @param maximum  total progress
         * @param cacheMax cache maximum
         */
        void onProgress(int major, int maximum, long cacheMax);
    }

    /**
     * Format change listener.
     */
    interface OnFormatListener {
        /**
         * Format change callback.
         *
         * @param format format
         */
        void onFormatChanged(com.google.android.exoplayer2.ExoPlayer format);
    }

    /**
     * I/O exception monitoring.
     */
    interface OnIoErrorListener {
        /**
         * Monitor I/O exceptions.
         *
         * @param error I/O exception
         */
        void onIoError(IOException error);
    }
}
