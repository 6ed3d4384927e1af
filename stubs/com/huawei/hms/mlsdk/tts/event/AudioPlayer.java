// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.mlsdk.tts.event.AudioPlayer, with only the members this project calls.
// AUTOGEN
package com.huawei.hms.mlsdk.tts.event;

public class AudioPlayer {
    public Object listener;  // TODO type: PlayerEventListener playerListener = audioPlayer.listener = synthesisController.playerListener;

    public Object initFailed;  // TODO type: if (!audioPlayer.initFailed) {

    public Object running;  // TODO type: audioPlayer.running = false;

    public Object paused;  // TODO type: player.paused = false;

    public Object playbackRunnable;  // TODO type: AudioPlayer.PlaybackRunnable playbackRunnable = player.playbackRunnable = player.new PlaybackRunnabl

    public void prepare() {
    }

    public Object audioTrack;  // TODO type: audioPlayer.audioTrack.setPlaybackPositionUpdateListener(null);

    public Object released;  // TODO type: audioPlayer.released = true;

    public void stopPlayback() {
    }

    public Object lock;  // TODO type: audioPlayer.lock.unlock();

    public Object condition;  // TODO type: audioPlayer.condition.signal();

    public Object handlerThread;  // TODO type: audioPlayer.handlerThread.quit();
}
