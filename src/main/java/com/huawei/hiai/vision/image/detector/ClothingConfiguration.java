/*
 * Holds clothing detection settings with nothing beyond VisionConfiguration; the Builder's self()
 * returns this so inherited setters chain, and build() constructs the configuration.
 */
package com.huawei.hiai.vision.image.detector;

import com.huawei.hiai.vision.visionkit.common.VisionConfiguration;

public class ClothingConfiguration extends VisionConfiguration {

    private ClothingConfiguration(Builder builder) {
        super(builder);
    }

    public static class Builder extends VisionConfiguration.Builder<Builder> {

        @Override
        protected Builder self() {
            return this;
        }

        public ClothingConfiguration build() {
            return new ClothingConfiguration(this);
        }
    }
}
