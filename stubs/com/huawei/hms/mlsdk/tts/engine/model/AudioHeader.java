// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.mlsdk.tts.engine.model.AudioHeader, with only the members this project calls.
// The 8-byte header of one audio segment of the cloud TTS answer: error code, reply type, body length, more-follows flag,
// and the text range (start offset, length) the segment speaks.
package com.huawei.hms.mlsdk.tts.engine.model;

public class AudioHeader {
    public int errCode;

    public int replyType;

    public int length;

    public int hasMore;

    public int startOffset;

    public int currentLength;

    public AudioHeader(int a0, int a1, int a2, int a3) {
        this.errCode = a0;
        this.replyType = a1;
        this.length = a2;
        this.hasMore = a3;
    }
}
