// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.mlsdk.tts.engine.model.AudioHeader, with only the members this project calls.
package com.huawei.hms.mlsdk.tts.engine.model;

public class AudioHeader {
    public AudioHeader(int a0, int a1, int a2, int a3) {
    }

    public Object startOffset;

    public Object currentLength;

    public Object errCode;

    public Object replyType;

    public Object length;

    public Object hasMore;
}
