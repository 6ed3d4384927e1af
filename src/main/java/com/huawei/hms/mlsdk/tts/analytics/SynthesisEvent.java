/*
 * Collects the metrics of one text-to-speech synthesis run and hands them to the analytics base
 * class as an app-info bundle, a fixed event id, module name and version, and an ordered map of
 * custom fields. SynthesisTracker in the same package writes the package-private fields as the
 * synthesis reaches each stage. getCustomizedData turns the fields into strings only when it is
 * called, so it reports whatever values the fields hold at that moment.
 */
package com.huawei.hms.mlsdk.tts.analytics;

import android.os.Bundle;

import com.huawei.hms.mlkit.common.ha.event.BaseInfoGatherEvent;
import com.huawei.hms.mlsdk.common.MLApplication;

import java.util.LinkedHashMap;

public final class SynthesisEvent extends BaseInfoGatherEvent {
    long endTime;
    int firstCost;
    private int downloadCost;
    int downloadSize;
    int textLength;
    String language;
    String voiceName;
    String errorMessage;
    long startTime;
    String result;
    private boolean smoothly = true;

    @Override // com.huawei.hms.mlkit.common.ha.event.BaseInfoGatherEvent
    public final Bundle getAppInfo() {
        Bundle bundle = MLApplication.getInstance().toBundle();
        // Copies the value stored under the TTS service-name key into the vision service-name key,
        // so the returned bundle carries the TTS service name under both keys.
        bundle.putString("com.huawei.hms.client.service.name:ml-computer-vision", bundle.getString("com.huawei.hms.client.service.name:ml-voice-tts"));
        return bundle;
    }

    @Override // com.huawei.hms.mlkit.common.ha.event.BaseInfoGatherEvent
    public final String getApiName() {
        return "";
    }

    @Override // com.huawei.hms.mlkit.common.ha.event.BaseInfoGatherEvent
    public final String getEventId() {
        return "113001";
    }

    @Override // com.huawei.hms.mlkit.common.ha.event.BaseInfoGatherEvent
    public final LinkedHashMap<String, String> getCustomizedData() {
        // LinkedHashMap keeps insertion order, so the fields come out in the order they are put
        // below. Unset string fields are stored as null values, and unset numeric fields report
        // "0".
        LinkedHashMap<String, String> linkedHashMap = new LinkedHashMap<>();
        linkedHashMap.put("ttsLanguage", this.language);
        linkedHashMap.put("voiceName", this.voiceName);
        linkedHashMap.put("synthesisStartTime", String.valueOf(this.startTime));
        linkedHashMap.put("synthesisEndTime", String.valueOf(this.endTime));
        linkedHashMap.put("textLength", String.valueOf(this.textLength));
        linkedHashMap.put("ttsFirstCost", String.valueOf(this.firstCost));
        linkedHashMap.put("ttsDownloadCost", String.valueOf(this.downloadCost));
        linkedHashMap.put("sizeDownload", String.valueOf(this.downloadSize));
        linkedHashMap.put("ttsSmoothly", String.valueOf(this.smoothly));
        // SynthesisTracker sets this to "0" when the run succeeded and to "1" when it failed.
        linkedHashMap.put("result", this.result);
        linkedHashMap.put("resultDetail", this.errorMessage);
        return linkedHashMap;
    }

    @Override // com.huawei.hms.mlkit.common.ha.event.BaseInfoGatherEvent
    public final String getExtension(String key) {
        return "";
    }

    @Override // com.huawei.hms.mlkit.common.ha.event.BaseInfoGatherEvent
    public final String getModelApkVersion() {
        return "";
    }

    @Override // com.huawei.hms.mlkit.common.ha.event.BaseInfoGatherEvent
    public final String getModuleName() {
        return "MLKitTts";
    }

    @Override // com.huawei.hms.mlkit.common.ha.event.BaseInfoGatherEvent
    public final String getModuleVersion() {
        return "2.0.2.300";
    }
}
