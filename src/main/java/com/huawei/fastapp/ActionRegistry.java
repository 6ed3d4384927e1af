/*
 * Keeps the named action constants, their categories, and a static map from action name to class.
 * register fills that map and release empties it. getActionNames returns a fixed list of literal
 * names and never reads the map, so registering a class does not add to that list.
 */
package com.huawei.fastapp;

import android.content.Context;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActionRegistry {

    public interface ActionName {
        String APP_CLOSE = "app.close";
        String APP_BACK = "app.back";
        String APP_SWITCH_TO_DESKTOP = "app.switchtodesktop";
        String PLAY_OR_PAUSE = "playorpause";
        String PLAY = "play";
        String PAUSE = "pause";
        String AUDIO_PREVIOUS = "audio.previous";
        String AUDIO_NEXT = "audio.next";
        String VIDEO_MUTE = "video.mute";
        String VIDEO_UNMUTE = "video.unmute";
        String VIDEO_REQUEST_FULLSCREEN = "video.requestFullscreen";
        String VIDEO_EXIT_FULLSCREEN = "video.exitFullscreen";
        String PAUSE_VIDEO = "pause.video";
        String PAUSE_AUDIO = "pause.audio";
    }

    public interface ActionCategory {
        String AUDIO = "AUDIO";
        String VIDEO = "VIDEO";
        String APP = "APP";
    }

    /**
     * Card action classes registered by action name. A later registration with the same name
     * replaces the earlier class.
     */
    private static final Map<String, Class<?>> actionClasses = new HashMap<String, Class<?>>();

    /**
     * Synchronized on the class together with release, so a registration and a clear never
     * interleave; a null name is accepted as a HashMap key.
     */
    public static synchronized void register(String name, Class<?> actionClass) {
        actionClasses.put(name, actionClass);
    }

    /**
     * Drops every registered action class.
     */
    public static synchronized void release(Context context) {
        // The context argument is not read; only the map is cleared.
        actionClasses.clear();
    }

    /**
     * Repeats the fourteen ActionName values, with playorpause placed before app.switchtodesktop;
     * Arrays.asList gives a fixed-size list, so add or remove on it throws
     * UnsupportedOperationException.
     */
    public static List<String> getActionNames() {
        return Arrays.asList(
                "app.close",
                "app.back",
                "playorpause",
                "app.switchtodesktop",
                "play",
                "pause",
                "audio.previous",
                "audio.next",
                "video.mute",
                "video.unmute",
                "video.requestFullscreen",
                "video.exitFullscreen",
                "pause.video",
                "pause.audio"
        );
    }
}
