// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.mlsdk.tts.MLTtsCallback, with only the members this project calls.
package com.huawei.hms.mlsdk.tts;

import android.os.Bundle;
import android.util.Pair;

public class MLTtsCallback {
    public void onAudioAvailable(String a0, MLTtsAudioFragment a1, int a2, Pair<Integer,Integer> a3, Bundle a4) {
    }

    public void onError(String a0, MLTtsError a1) {
    }

    public void onEvent(String a0, int a1, Object a2) {
    }

    public void onRangeStart(String a0, int a1, int a2) {
    }

    public void onEvent(String a0, int a1, Bundle a2) {
    }

    public void onWarn(String a0, MLTtsWarn a1) {
    }
}
