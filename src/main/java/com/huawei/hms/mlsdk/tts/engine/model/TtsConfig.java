/*
 * Holds synthesis settings as public mutable fields, with defaults for person, codec and
 * sampleRate. Speed, volume and pitch stay 0.0 until assigned. setCodec returns the same instance,
 * so calls can be chained.
 */
package com.huawei.hms.mlsdk.tts.engine.model;

public final class TtsConfig {
    public String person = "zh-Hans-st-1";

    public int codec = 1;

    public int sampleRate = 1;

    public float speed;

    public float volume;

    public float pitch;

    // Codec 9 maps to 3; any other value falls back to 1.
    public final TtsConfig setCodec(int i) {
        codec = i != 9 ? 1 : 3;
        return this;
    }

    @Override
    public final String toString() {
        return "TtsConfig{person=" + this.person + ", codec=" + this.codec + ", sampleRate=" + this.sampleRate + ", speed=" + this.speed + ", volume=" + this.volume + ", pitch=" + this.pitch + '}';
    }
}
