package com.huawei.fastapp.api.module.audio;

/**
 * Player events received by AudioModule, which forwards most of them to JS callbacks kept alive
 * for repeated events.
 */
public interface PlayerListener {
    void onLoadedData();

    void onDurationChange(int duration);

    void onTimeUpdate(int currentTime);

    /**
     * Error reported by the player as a pair of codes.
     *
     * @param what error what
     * @param extra error extra
     */
    void onError(int what, int extra);

    /**
     * Error reported by the player as a message.
     *
     * @param msg error msg
     */
    void onError(String msg);

    void onComplete();

    void onPlay();

    void onPause();

    void onStop();

    void onPrevious();

    void onNext();

    /**
     * true registers the module as a resident background feature, false removes it.
     */
    void onRegOrUnregBackgroundRun(boolean reg);
}
