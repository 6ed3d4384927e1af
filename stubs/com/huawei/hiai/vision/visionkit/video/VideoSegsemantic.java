// Stand-in for the HiAI SDK (phone maker's on-device AI service, served by no registry): visionkit.video.VideoSegsemantic, the semantic label of each interval of a video
// read from the engine's result bundle.
package com.huawei.hiai.vision.visionkit.video;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class VideoSegsemantic {
    private List<Integer> videoSegsemantics = new ArrayList<>();

    private long interval;

    public static VideoSegsemantic fromBundle(Bundle bundle) {
        VideoSegsemantic result = new VideoSegsemantic();
        if (bundle != null) {
            ArrayList<Integer> values = bundle.getIntegerArrayList("segsemantics");
            if (values != null) {
                result.videoSegsemantics = values;
            }
            result.interval = bundle.getLong("interval");
        }
        return result;
    }

    public List<Integer> getVideoSegsemantics() {
        return videoSegsemantics;
    }

    public void setVideoSegsemantics(List<Integer> videoSegsemantics) {
        this.videoSegsemantics = videoSegsemantics;
    }

    public long getInterval() {
        return interval;
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }
}
