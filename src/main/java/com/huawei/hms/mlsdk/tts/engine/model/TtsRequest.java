/*
 * Bundles one TtsInput with one TtsConfig, and toString nests both objects' own toString output.
 * The private constructor leaves both fields null and cannot be called from other classes.
 */
package com.huawei.hms.mlsdk.tts.engine.model;

public final class TtsRequest {
    public TtsInput ttsInput;

    public TtsConfig ttsConfig;

    private TtsRequest() {
    }

    public TtsRequest(TtsInput ttsInput, TtsConfig ttsConfig) {
        this.ttsInput = ttsInput;
        this.ttsConfig = ttsConfig;
    }

    @Override
    public final String toString() {
        return "TtsRequest{ttsInput=" + this.ttsInput + ", ttsConfig=" + this.ttsConfig + '}';
    }
}
