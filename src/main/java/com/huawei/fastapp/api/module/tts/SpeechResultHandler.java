package com.huawei.fastapp.api.module.tts;

/**
 * Holds the state of the current speak request: its result ("success" or "fail") and the
 * utterance id the request is spoken under. Each new result starts a new utterance id.
 */
public class SpeechResultHandler {
    private int utteranceCount = 0;

    private String result;

    private String resultId = "";

    public synchronized void setResult(String result) {
        this.result = result;
        if ("success".equals(result)) {
            utteranceCount++;
            resultId = "utterance_" + utteranceCount;
        }
    }

    public synchronized String getResultId() {
        return resultId;
    }
}
