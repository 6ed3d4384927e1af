/*
 * Holds the voice settings for a synthesis request. The fluent setters map a factor onto a 1..9
 * scale where 1.0 gives 5.0, and setSpeaker swaps legacy voice names for current ones through
 * VoiceNameMap.
 */
package com.huawei.hms.mlsdk.tts.engine.voice;

import com.huawei.hms.mlsdk.tts.util.VoiceNameMap;

/**
 * Base struct for TTS
 *
 */
public final class VoiceParams {


    public String speakerName;


    public float speed;

    public int format;


    public float volume;

    public int type;

    public float pitch;

    public VoiceParams resetSpeed() {
        // Always ends at 50 / 10 = 5.0, the value setSpeed(1.0f) gives, so the clamps below are
        // never reached.
        float speed = (Math.round(50F));
        speed = speed / 10;
        if (speed < 1.0F) {
            this.speed = 1.0F;
            return this;
        }
        if (speed > 9.0F) {
            this.speed = 9.0F;
            return this;
        }
        this.speed = speed;
        return this;
    }


    /**
     * Same scale as setPitch and setVolume: the factor times 5, rounded to one decimal and kept
     * within 1..9, so 1.0 gives the default speed 5.0.
     */
    public VoiceParams setSpeed(float v) {
        float speed = Math.round(v * 5.0f * 10);
        speed = speed / 10;
        if (speed < 1.0F) {
            this.speed = 1.0F;
            return this;
        }
        if (speed > 9.0F) {
            this.speed = 9.0F;
            return this;
        }
        this.speed = speed;
        return this;
    }

    public VoiceParams setPitch(float v) {
        // Worked examples: 1.2 gives round(60) / 10 = 6.0; 0.1 gives 0.5, which is raised to 1.0;
        // 2.0 gives 10.0, which is lowered to 9.0.
        float pitch = Math.round(v * 5.0f * 10);
        pitch = pitch / 10;
        if (pitch < 1.0F) {
            this.pitch = 1.0F;
            return this;
        }
        if (pitch > 9.0F) {
            this.pitch = 9.0F;
            return this;
        }
        this.pitch = pitch;
        return this;
    }


    public VoiceParams setSpeaker(String speaker) {
        // Legacy names such as "Female-en" become "en-US-st-1"; any other name, null included, is
        // stored unchanged.
        if (VoiceNameMap.voiceNameMap.containsKey(speaker)) {
            this.speakerName = VoiceNameMap.voiceNameMap.get(speaker);
            return this;
        }
        speakerName = speaker;
        return this;
    }


    public VoiceParams setVolume(float v) {
        float volume = Math.round(v * 5.0f * 10);
        volume = volume / 10;
        if (volume < 1.0F) {
            this.volume = 1.0F;
            return this;
        }
        if (volume > 9.0F) {
            this.volume = 9.0F;
            return this;
        }
        this.volume = volume;
        return this;
    }
}
