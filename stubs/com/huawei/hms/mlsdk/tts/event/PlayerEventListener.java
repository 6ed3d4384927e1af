// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.mlsdk.tts.event.PlayerEventListener, with only the members this project calls.
package com.huawei.hms.mlsdk.tts.event;

public class PlayerEventListener {
    public void onError(String a0, int a1, String a2) {
    }
}
