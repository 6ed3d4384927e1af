/*
 * Keeps one SynthesisEvent per task id in a single shared instance and fills in that event's
 * fields as the synthesis of the task reports each stage. An update is dropped unless enabled is
 * true and entries already holds the task id. Nothing in this class adds entries, so a caller must
 * register the event under its task id before any stage is reported.
 */
package com.huawei.hms.mlsdk.tts.analytics;

import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.hms.mlsdk.tts.util.VoiceNameMap;

import java.util.HashMap;
import java.util.Map;

public final class SynthesisTracker {
    /**
     * Keyed by task id; an event receives updates only while it is in this map.
     */
    public Map<String, SynthesisEvent> entries = new HashMap();
    public boolean enabled = false;

    public static final class InstanceHolder {
        private static final SynthesisTracker INSTANCE = new SynthesisTracker();

        public static SynthesisTracker get() {
            return INSTANCE;
        }
    }

    // Records one stage (identified by eventCode) of a tracked synthesis task.
    public final void updateEvent(String taskId, int eventCode, Bundle bundle) {
        // An empty or null task id, a disabled tracker or an unregistered task all make the update
        // a silent no-op.
        if (TextUtils.isEmpty(taskId) || !this.enabled || !this.entries.containsKey(taskId)) {
            return;
        }
        SynthesisEvent synthesisEvent = this.entries.get(taskId);
        switch (eventCode) {
            case 0:
                synthesisEvent.language = bundle.getString("language");
                String string = bundle.getString("voiceName");
                // A voice name that VoiceNameMap knows is replaced by its mapped value. Any other
                // name, including null, is stored unchanged.
                if (VoiceNameMap.voiceNameMap.containsKey(string)) {
                    string = VoiceNameMap.voiceNameMap.get(string);
                }
                synthesisEvent.voiceName = string;
                synthesisEvent.textLength = bundle.getInt("textLen");
                return;
            case 1:
                synthesisEvent.startTime = System.currentTimeMillis();
                return;
            case 2:
                synthesisEvent.endTime = System.currentTimeMillis();
                return;
            case 3:
                // Measured from the stage-1 start time, so code 1 must be reported before code 3.
                // For example, a start at 1000 ms and this call at 1350 ms gives 350. If startTime
                // is still 0, the difference is the whole epoch time, which the cast to int
                // overflows.
                synthesisEvent.firstCost = (int) (System.currentTimeMillis() - synthesisEvent.startTime);
                return;
            case 4:
                synthesisEvent.downloadSize = bundle.getInt("downloadSize");
                return;
            case 5:
                // A true flag is stored as "0" and a false flag as "1". Bundle.getBoolean returns
                // false for a missing key, so a bundle without "result" records "1".
                synthesisEvent.result = bundle.getBoolean("result") ? "0" : "1";
                return;
            case 6:
                synthesisEvent.errorMessage = bundle.getString("errMsg");
                return;
            default:
                return;
        }
    }
}
