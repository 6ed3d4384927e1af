/*
 * Process-wide trigger that fans each video state message out to every observer registered with
 * it.
 */
package com.huawei.appgallery.videokit.impl.trigger;

import com.huawei.appgallery.videokit.impl.eventbus.StateInfoMessage;

import java.util.Map;

public class VideoStateTrigger extends BaseTrigger<VideoStateTrigger.VideoChangeObserver> {
    private static VideoStateTrigger sInstance;

    public interface VideoChangeObserver {
        void videoStateChange(StateInfoMessage stateInfo);
    }

    public static VideoStateTrigger getInstance() {
        if (sInstance == null) {
            sInstance = new VideoStateTrigger();
        }
        return sInstance;
    }

    public void notifyVideoStateChange(StateInfoMessage stateInfo) {
        if (obervers != null && obervers.size() > 0) {
            // Observers run in turn on the caller's thread. The map's iterator tolerates
            // concurrent register and unregister calls, and an exception from one observer stops
            // delivery to the rest.
            for (Map.Entry<String, VideoChangeObserver> entry : obervers.entrySet()) {
                entry.getValue().videoStateChange(stateInfo);
            }
        }
    }


}
