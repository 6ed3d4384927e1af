// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.mlsdk.tts.event.AudioData, with only the members this project calls.
// AUTOGEN
package com.huawei.hms.mlsdk.tts.event;

public class AudioData {
    public Object endOfStream;  // TODO type: if (audioData.endOfStream || audioData.isEmpty() || audioData.flushMode || audioData.getBytes().leng

    public boolean isEmpty() {
        return false;
    }

    public Object flushMode;  // TODO type: if (audioData.endOfStream || audioData.isEmpty() || audioData.flushMode || audioData.getBytes().leng

    public String getBytes() {
        return null;
    }

    public Object taskId;  // TODO type: AudioDecoder.this.listener.onError(AudioDecoder.this.event.taskId, "Audio decode error: createDecode
}
