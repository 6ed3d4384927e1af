// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.mlsdk.tts.queue.SynthesisController, with only the members this project calls.
// AUTOSKEL
package com.huawei.hms.mlsdk.tts.queue;

public class SynthesisController {
}
