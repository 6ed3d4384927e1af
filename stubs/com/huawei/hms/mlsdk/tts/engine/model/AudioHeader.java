// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.mlsdk.tts.engine.model.AudioHeader, with only the members this project calls.
// AUTOGEN
package com.huawei.hms.mlsdk.tts.engine.model;

public class AudioHeader {
    public AudioHeader(int a0, int a1, int a2, int a3) {
    }

    public Object startOffset;  // TODO type: endOffset = responseHeader.startOffset + responseHeader.currentLength;

    public Object currentLength;  // TODO type: TtsLog.info("SynthesisEngineOnline", "TtsResponseHeader start=" + startOffset + " len = "           

    public Object errCode;  // TODO type: TtsLog.error("SynthesisEngineOnline", "Error happened during processing this request: "             

    public Object replyType;  // TODO type: TtsLog.error("SynthesisEngineOnline", "Error happened during processing this request: " + "getErrCod

    public Object length;  // TODO type: case 9:                             byte[] audioData = analyzer.readBody(responseHeader.length);

    public Object hasMore;  // TODO type: isFinal = !(responseHeader.hasMore != 0);
}
