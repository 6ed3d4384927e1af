// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.mlsdk.tts.SpeakerListResponseHandler, with only the members this project calls.
package com.huawei.hms.mlsdk.tts;

public class SpeakerListResponseHandler {
}
