// Stand-in for the HiAI SDK (phone maker's on-device AI service, served by no registry): visionkit.hyperspectral.HyperspectralConfiguration,
// the hyperspectral mapping's configuration (only the base settings).
package com.huawei.hiai.vision.visionkit.hyperspectral;

import com.huawei.hiai.vision.visionkit.common.VisionConfiguration;

public class HyperspectralConfiguration extends VisionConfiguration {
    private HyperspectralConfiguration(Builder builder) {
        super(builder);
    }

    public static class Builder extends VisionConfiguration.Builder<Builder> {
        @Override
        protected Builder self() {
            return this;
        }

        public HyperspectralConfiguration build() {
            return new HyperspectralConfiguration(this);
        }
    }
}
