// Stand-in for the HiAI SDK (phone maker's on-device AI service, served by no registry). This device has no HiAI service: detect types asked of the service.
package com.huawei.hiai.vision.visionkit.internal;

import java.util.ArrayList;
import java.util.List;

public class Feature {
    private final List<Integer> detectTypes = new ArrayList<>();

    public void addDetectType(int detectType) {
        detectTypes.add(detectType);
    }

    public List<Integer> getDetectTypes() {
        return detectTypes;
    }
}
