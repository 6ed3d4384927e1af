package com.huawei.fastapp;

import com.google.android.exoplayer2.extractor.ExtractorInput;

public class FrameHeader {
    public Object bodySize;
    public Object flags;
    public Object granulePosition;
    public Object headerSize;
    public Object headerType;
    public Object payloadSize;

    public boolean readHeader(ExtractorInput arg0, boolean arg1) {
        return false;
    }

    public void reset() {
    }

}
