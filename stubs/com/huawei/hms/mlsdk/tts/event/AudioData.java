// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.mlsdk.tts.event.AudioData, with only the members this project calls.
package com.huawei.hms.mlsdk.tts.event;

public class AudioData {
    public Object endOfStream;

    public boolean isEmpty() {
        return false;
    }

    public Object flushMode;

    public String getBytes() {
        return null;
    }

    public Object taskId;
}
