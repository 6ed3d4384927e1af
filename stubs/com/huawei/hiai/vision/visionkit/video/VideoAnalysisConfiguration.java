// Stand-in for the HiAI SDK (phone maker's on-device AI service, served by no registry): visionkit.video.VideoAnalysisConfiguration,
// which analyses to run on a video (1 semantic segments, 2 shot types, 3 camera movement).
package com.huawei.hiai.vision.visionkit.video;

import android.os.Bundle;

import com.huawei.hiai.vision.visionkit.common.VisionConfiguration;

import java.util.ArrayList;
import java.util.List;

public class VideoAnalysisConfiguration extends VisionConfiguration {
    public static final String DETECT_TYPE_LIST = "detect_type_list";

    private final List<Integer> detectTypeList;

    private VideoAnalysisConfiguration(Builder builder) {
        super(builder);
        this.detectTypeList = builder.detectTypeList;
    }

    public List<Integer> getDetectTypeList() {
        return detectTypeList;
    }

    @Override
    public Bundle getParam() {
        Bundle param = super.getParam();
        if (detectTypeList != null) {
            param.putIntegerArrayList(DETECT_TYPE_LIST, new ArrayList<>(detectTypeList));
        }
        return param;
    }

    public static class Builder extends VisionConfiguration.Builder<Builder> {
        private List<Integer> detectTypeList = new ArrayList<>();

        @Override
        protected Builder self() {
            return this;
        }

        public Builder setDetectTypeList(List<Integer> detectTypeList) {
            this.detectTypeList = detectTypeList;
            return this;
        }

        public VideoAnalysisConfiguration build() {
            return new VideoAnalysisConfiguration(this);
        }
    }
}
