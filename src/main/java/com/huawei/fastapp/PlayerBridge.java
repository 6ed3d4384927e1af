/*
 * Declares the operations a video player implementation exposes: source and display settings,
 * playback control, showing and hiding controls, release, event reporting and payment, most of
 * them taking a single String value.
 */
package com.huawei.fastapp;

import java.lang.reflect.InvocationTargetException;

public interface PlayerBridge {
    void setPlayerUrl(String value);

    void setPlayerTitle(String value);

    void setPlayerCover(String value);

    void setVideoSource(String value);

    void setPlayerSpeed(String value);

    void setPlayerQuality(String value);

    /**
     * May throw the reflection exceptions raised when a player class is looked up and constructed.
     */
    void initPlayerCore() throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException;

    void getCachePlayerId();

    void getPlayerExtraInfo(String result);

    void resumePlayer(String value);

    void pausePlayer(String value);

    void stopPlayer(String value);

    void seekPlayer(String value);

    void mutePlayer(String value);

    void setPlayerVolume(String value);

    void setPlayerLoop(String value);

    void setScreenMode(String value);

    void setSubtitle(String value);

    void showControls(String value);

    void hideControls(String value);

    void releasePlayer(String value);

    void reportPlayerEvent(String value);

    void pay(String value);

    /**
     * Shares the reflection exceptions of initPlayerCore, so plugin loading can also fail while a
     * class is being instantiated.
     */
    void loadPlayerPlugin(String value) throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException;
}
