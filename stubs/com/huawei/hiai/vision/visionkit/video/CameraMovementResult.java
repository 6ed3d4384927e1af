// Stand-in for the HiAI SDK (phone maker's on-device AI service, served by no registry): visionkit.video.CameraMovementResult, the camera movement type of each interval of a video
// read from the engine's result bundle.
package com.huawei.hiai.vision.visionkit.video;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class CameraMovementResult {
    private List<Integer> videoCameraMovements = new ArrayList<>();

    private long interval;

    public static CameraMovementResult fromBundle(Bundle bundle) {
        CameraMovementResult result = new CameraMovementResult();
        if (bundle != null) {
            ArrayList<Integer> values = bundle.getIntegerArrayList("camera_movements");
            if (values != null) {
                result.videoCameraMovements = values;
            }
            result.interval = bundle.getLong("interval");
        }
        return result;
    }

    public List<Integer> getVideoCameraMovements() {
        return videoCameraMovements;
    }

    public void setVideoCameraMovements(List<Integer> videoCameraMovements) {
        this.videoCameraMovements = videoCameraMovements;
    }

    public long getInterval() {
        return interval;
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }
}
