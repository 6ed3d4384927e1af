// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.mlsdk.tts.event.ProcessQueryTask, with only the members this project calls.
package com.huawei.hms.mlsdk.tts.event;

public class ProcessQueryTask {
    public ProcessQueryTask(AudioData a0) {
    }
}
