// Stand-in for the HiAI SDK (phone maker's on-device AI service, served by no registry): visionkit.video.VideoShotTypeResult, the shot type of each interval of a video
// read from the engine's result bundle.
package com.huawei.hiai.vision.visionkit.video;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class VideoShotTypeResult {
    private List<Integer> videoShotTypes = new ArrayList<>();

    private long interval;

    public static VideoShotTypeResult fromBundle(Bundle bundle) {
        VideoShotTypeResult result = new VideoShotTypeResult();
        if (bundle != null) {
            ArrayList<Integer> values = bundle.getIntegerArrayList("shot_types");
            if (values != null) {
                result.videoShotTypes = values;
            }
            result.interval = bundle.getLong("interval");
        }
        return result;
    }

    public List<Integer> getVideoShotTypes() {
        return videoShotTypes;
    }

    public void setVideoShotTypes(List<Integer> videoShotTypes) {
        this.videoShotTypes = videoShotTypes;
    }

    public long getInterval() {
        return interval;
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }
}
