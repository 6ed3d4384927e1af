// Stand-in for the HiAI SDK (phone maker's on-device AI service, served by no registry): vision.common.VisionData, one input array
// for a vision call (numbers such as a spectrum or its wave lengths).
package com.huawei.hiai.vision.common;

import java.util.List;

public class VisionData {
    @SuppressWarnings("rawtypes")
    private List array;

    public VisionData() {
    }

    @SuppressWarnings("rawtypes")
    public VisionData(List array) {
        this.array = array;
    }

    @SuppressWarnings("rawtypes")
    public List getArray() {
        return array;
    }

    @SuppressWarnings("rawtypes")
    public void setArray(List array) {
        this.array = array;
    }
}
