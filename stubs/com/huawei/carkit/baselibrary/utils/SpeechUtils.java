// Stand-in for com.huawei.carkit.baselibrary.utils.SpeechUtils of the phone maker's car kit (carkit), which no registry serves: speaks
// a text through the car's voice assistant. Without a car there is no voice assistant, so the text is only written to the log.
package com.huawei.carkit.baselibrary.utils;

import com.huawei.carkit.baselibrary.log.Logger2;

public final class SpeechUtils {
    private SpeechUtils() {
    }

    public static void speak(String text) {
        Logger2.info("SpeechUtils", "no car voice assistant, not spoken: " + text);
    }
}
