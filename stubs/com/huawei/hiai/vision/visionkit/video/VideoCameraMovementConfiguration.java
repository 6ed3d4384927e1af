// Stand-in for the HiAI SDK (phone maker's on-device AI service, served by no registry): visionkit.video.VideoCameraMovementConfiguration,
// the camera movement detection's configuration (only the base settings).
package com.huawei.hiai.vision.visionkit.video;

import com.huawei.hiai.vision.visionkit.common.VisionConfiguration;

public class VideoCameraMovementConfiguration extends VisionConfiguration {
    private VideoCameraMovementConfiguration(Builder builder) {
        super(builder);
    }

    public static class Builder extends VisionConfiguration.Builder<Builder> {
        @Override
        protected Builder self() {
            return this;
        }

        public VideoCameraMovementConfiguration build() {
            return new VideoCameraMovementConfiguration(this);
        }
    }
}
