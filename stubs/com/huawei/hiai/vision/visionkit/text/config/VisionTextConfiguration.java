// Stand-in for the HiAI SDK (phone maker's on-device AI service, served by no registry): visionkit.text.config.VisionTextConfiguration,
// the text detector's configuration (only the base settings).
package com.huawei.hiai.vision.visionkit.text.config;

import com.huawei.hiai.vision.visionkit.common.VisionConfiguration;

public class VisionTextConfiguration extends VisionConfiguration {
    private VisionTextConfiguration(Builder builder) {
        super(builder);
    }

    public static class Builder extends VisionConfiguration.Builder<Builder> {
        @Override
        protected Builder self() {
            return this;
        }

        public VisionTextConfiguration build() {
            return new VisionTextConfiguration(this);
        }
    }
}
