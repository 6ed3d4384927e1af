// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.mlsdk.tts.MLTtsAudioFragment, with only the members this project calls.
// One piece of synthesised audio handed to the app (PCM, 16 kHz, 16 bit, mono unless told otherwise).
package com.huawei.hms.mlsdk.tts;

public class MLTtsAudioFragment {
    public static final int FORMAT_PCM_16BIT = 1;

    private final byte[] audioData;

    private final int audioFormat;

    private final int channelInfo;

    private final int sampleRate;

    public MLTtsAudioFragment(byte[] audioData, int audioFormat, int channelInfo, int sampleRate) {
        this.audioData = audioData == null ? new byte[0] : audioData;
        this.audioFormat = audioFormat;
        this.channelInfo = channelInfo;
        this.sampleRate = sampleRate;
    }

    public byte[] getAudioData() {
        return audioData;
    }

    public int getAudioFormat() {
        return audioFormat;
    }

    public int getChannelInfo() {
        return channelInfo;
    }

    public int getSampleRate() {
        return sampleRate;
    }
}
