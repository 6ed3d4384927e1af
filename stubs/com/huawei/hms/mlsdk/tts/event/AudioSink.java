// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.mlsdk.tts.event.AudioSink, with only the members this project calls.
// A stage that takes synthesised audio (such as the decoder); it hands its output to its listener.
package com.huawei.hms.mlsdk.tts.event;

public interface AudioSink {
    interface AudioSinkListener {
        void onAudioData(AudioData audioData);

        void onError(String taskId, String message);

        void onDone();
    }
}
