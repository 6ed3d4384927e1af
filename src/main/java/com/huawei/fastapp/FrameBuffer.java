package com.huawei.fastapp;

import com.google.android.exoplayer2.extractor.ExtractorInput;
import com.google.android.exoplayer2.util.ParsableByteArray;

public class FrameBuffer {
    public FrameHeader getPageHeader() {
        return null;
    }

    public ParsableByteArray getPayload() {
        return null;
    }

    public boolean readPacket(ExtractorInput arg0) {
        return false;
    }

    public void reset() {
    }

    public void trimPayload() {
    }

}
