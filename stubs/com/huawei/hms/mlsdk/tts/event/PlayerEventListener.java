// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.mlsdk.tts.event.PlayerEventListener, with only the members this project calls.
// What the TTS audio player reports: a task starts playing, a text range starts, a task has played out, an error.
package com.huawei.hms.mlsdk.tts.event;

public interface PlayerEventListener {
    void onStart(String taskId);

    void onRangeStart(String taskId, int start, int end);

    void onEnd(String taskId);

    void onError(String taskId, int code, String message);
}
