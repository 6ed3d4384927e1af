// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.mlsdk.tts.MLTtsConfig, with only the members this project calls.
// The TTS settings of an engine: language, speaker (person), speed and volume factors (1.0 = normal).
package com.huawei.hms.mlsdk.tts;

public class MLTtsConfig {
    private String language = "zh-Hans";

    private String person = "zh-Hans-st-1";

    private float speed = 1.0f;

    private float volume = 1.0f;

    public String getLanguage() {
        return language;
    }

    public MLTtsConfig setLanguage(String language) {
        this.language = language;
        return this;
    }

    public String getPerson() {
        return person;
    }

    public MLTtsConfig setPerson(String person) {
        this.person = person;
        return this;
    }

    public float getSpeed() {
        return speed;
    }

    public MLTtsConfig setSpeed(float speed) {
        this.speed = speed;
        return this;
    }

    public float getVolume() {
        return volume;
    }

    public MLTtsConfig setVolume(float volume) {
        this.volume = volume;
        return this;
    }

    /** Takes over the settings of another configuration. */
    public MLTtsConfig attach(MLTtsConfig other) {
        if (other != null) {
            language = other.language;
            person = other.person;
            speed = other.speed;
            volume = other.volume;
        }
        return this;
    }

    @Override
    public String toString() {
        return "MLTtsConfig{language=" + language + ", person=" + person + ", speed=" + speed + ", volume=" + volume + "}";
    }
}
