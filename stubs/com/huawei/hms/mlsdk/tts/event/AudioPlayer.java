// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.mlsdk.tts.event.AudioPlayer, with only the members this project calls.
package com.huawei.hms.mlsdk.tts.event;

public class AudioPlayer {
    public Object listener;

    public Object initFailed;

    public Object running;

    public Object paused;

    public Object playbackRunnable;

    public void prepare() {
    }

    public Object audioTrack;

    public Object released;

    public void stopPlayback() {
    }

    public Object lock;

    public Object condition;

    public Object handlerThread;
}
