/*
 * Pairs a text with a language string. The no-argument constructor leaves both null, and toString
 * quotes each value.
 */
package com.huawei.hms.mlsdk.tts.engine.model;

public final class TtsInput {
    public String text;

    public String language;

    public TtsInput() {
    }

    public TtsInput(String text, String language) {
        this.text = text;
        this.language = language;
    }

    @Override
    public final String toString() {
        return "TtsInput{text='" + this.text + '\'' + ", language='" + this.language + '\'' + '}';
    }
}
