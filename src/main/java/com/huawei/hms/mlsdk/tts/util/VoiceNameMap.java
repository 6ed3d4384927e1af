/*
 * Maps legacy voice names to current speaker names for VoiceParams.setSpeaker. The map is
 * read-only after static initialisation, so put calls on it throw UnsupportedOperationException.
 */
package com.huawei.hms.mlsdk.tts.util;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class VoiceNameMap {


    public static final Map<String, String> voiceNameMap;

    static {
        Map<String, String> map = new HashMap<String, String>();

        // old-new
        map.put("Female-en", "en-US-st-1");
        map.put("Female-zh", "zh-Hans-st-1");
        map.put("Male-en", "en-US-st-2");
        map.put("Male-zh", "zh-Hans-st-2");
        voiceNameMap = Collections.unmodifiableMap(map);
    }
}
