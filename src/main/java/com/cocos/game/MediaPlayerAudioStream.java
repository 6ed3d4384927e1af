/*
 * Wraps one Android MediaPlayer as an audio stream driven from native code and reports its events
 * back through JNI callbacks. create starts asynchronous preparation, and until onPrepared sets
 * prepared, play requests are only recorded in pendingPlay and replayed once preparation finishes.
 * Seeks made while the player is not playing are held in pendingSeekTime and applied on the next
 * playWhenReady. Times cross this class in seconds and are converted to and from the player's
 * milliseconds.
 */
package com.cocos.game;

import android.media.MediaPlayer;

import com.huawei.fastapp.utils.FastAppLog;

import java.io.IOException;

public class MediaPlayerAudioStream implements MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener {

    private MediaPlayer player;
    /**
     * Index passed in at creation and echoed back in the prepared and error callbacks.
     */
    private int preloadIndex;
    private boolean prepared;
    private String logTag = "AudioEngineStream";
    /**
     * Stays -1 until setAudioID is called, so callbacks fired earlier, including a failure inside
     * create, carry -1.
     */
    private int audioId = -1;
    private boolean pendingPlay;
    /**
     * Seek target in seconds; -1 means none, but it starts at 0, so the first playWhenReady also
     * seeks to 0.
     */
    private int pendingSeekTime;
    /**
     * Last percentage from onBufferingUpdate, 0 to 100.
     */
    private int bufferedPercent = 0;

    /**
     * Always returns a stream. If the source cannot be opened, the failure is reported through
     * onError and prepared stays false.
     */
    public static MediaPlayerAudioStream create(String path, int preloadIndex) {
        MediaPlayerAudioStream stream = new MediaPlayerAudioStream();
        stream.preloadIndex = preloadIndex;
        try {
            // The error listener is attached before setDataSource so a failure can be routed to
            // this stream.
            stream.player = new MediaPlayer();
            stream.player.setOnErrorListener(stream);
            stream.player.setDataSource(path);
            stream.player.prepareAsync();
            stream.player.setOnPreparedListener(stream);
            stream.player.setOnCompletionListener(stream);
            stream.player.setOnBufferingUpdateListener(stream);
        } catch (IOException e) {
            FastAppLog.warn(stream.logTag, "Unable to open content: ", e);
            // With extra MEDIA_ERROR_IO, onError skips the timeout, system, server-died and -1005
            // branches and reports errCode 10003.
            stream.onError(stream.player, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        }
        return stream;
    }


    public void setCurrentTime(int seekTime) {
        FastAppLog.info(logTag, " [setCurrentTime] ");
        if (!player.isPlaying()) {
            pendingSeekTime = seekTime;
            return;
        }
        // Seconds to milliseconds: 3 becomes seekTo(3000).
        this.player.seekTo(seekTime * 1000);
    }

    public float getCurrentTime() {
        FastAppLog.info(logTag, " [getCurrentTime] ");
        int currentPos = 0;
        // Reads 0 until prepared; a position of 2500 ms is returned as 2.5.
        if (prepared) {
            currentPos = player.getCurrentPosition();
        }
        return currentPos / 1000.0f;
    }

    public float getDuration() {
        FastAppLog.info(logTag, " [getDuration] ");
        int duration = 0;
        if (prepared) {
            duration = player.getDuration();
        }
        return duration / 1000.0f;
    }

    public int getPreloadIndex(){
        FastAppLog.info(logTag, " [getPreloadIndex] ");
        return preloadIndex;
    }
    public int getPrepared() {
        FastAppLog.info(logTag, " [getPrepared] ");
        // Reported as an int, 1 or 0.
        return prepared ? 1 : 0;
    }

    public void pause() {
        FastAppLog.info(logTag, " [pause] ");
        pendingPlay = false;
        player.pause();
    }

    public void playWhenReady() {
        FastAppLog.info(logTag, "MediaPlayER is prepared " + prepared);

        // Defers the start; onPrepared calls this method again when pendingPlay is set.
        if(!prepared){
            pendingPlay = true;
            return;
        }
        player.start();

        if(pendingSeekTime >= 0) {
            player.seekTo(pendingSeekTime * 1000);
            pendingSeekTime = -1;
        }
    }


    public void removeAudioEngineStream() {
        FastAppLog.info(logTag, " [removeAudioEngineStream] ");
        // The player becomes null, so this must be the last call; the other methods dereference
        // it.
        player.release();
        player = null;
    }

    public void resume() {
        FastAppLog.info(logTag, " [resume] ");
        // Marks play as wanted and starts only when the player is not already playing.
        pendingPlay = true;
        if(!player.isPlaying()){
            player.start();
        }
    }

    public void stop() {
        FastAppLog.info(logTag, " [stop] ");
        pendingPlay = false;
        player.stop();
    }


    @Override
    public void onBufferingUpdate(MediaPlayer player, int percent) {
        bufferedPercent = percent;
        FastAppLog.info(logTag, " [onBufferingUpdate] ");
        if(!player.isPlaying()){
            // Reports state 2 to native only while the player is not playing.
            JNI.onExecuteAudioEngineStreamCallback(audioId, 2);
        }
    }

    @Override
    public void onCompletion(MediaPlayer player) {
        FastAppLog.info(logTag, " [onCompletion] ");
        JNI.onExecuteAudioEngineStreamCallback(audioId, 1);
    }

    @Override
    public boolean onError(MediaPlayer player, int code ,int extraCode) {
        String errMsg;
        int errCode = 10002;
        // Extra codes are tested before the primary code, so a timeout or system extra wins over
        // MEDIA_ERROR_SERVER_DIED.
        if (extraCode == android.media.MediaPlayer.MEDIA_ERROR_TIMED_OUT) {
            errMsg = "system error: timeout";
            errCode = 10001;
        } else if (extraCode == android.media.MediaPlayer.MEDIA_ERROR_SYSTEM) {
            errMsg = "system error: not exit resource or format error";
            errCode = 10001;
        } else if (code == android.media.MediaPlayer.MEDIA_ERROR_SERVER_DIED) {
            errMsg = "network error: server died";
        } else if (extraCode == -1005) {
            errMsg = "network error: connect server error";
        } else if (extraCode == android.media.MediaPlayer.MEDIA_ERROR_IO) {
            errMsg = "file error: read file error";
            errCode = 10003;
        } else if (extraCode == android.media.MediaPlayer.MEDIA_ERROR_MALFORMED) {
            errMsg = "file format error";
            errCode = 10004;
        } else {
            errMsg = "unknown error occurred";
            errCode = -1;
        }
        FastAppLog.warn(logTag, "MediaPlayER onError:" + code + "," + extraCode);

        // Overrides only the fallback: code -38 with an unmatched extra becomes 10005 instead of
        // -1.
        if(errCode == -1 && code == -38) {
            errMsg = "stop called in invalid state";
            errCode = 10005;
        }
        JNI.onExecuteAudioEngineStreamErrorCallback(audioId, preloadIndex, errCode, errMsg);
        // Returning false makes MediaPlayer also call onCompletion, which sends state 1.
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer player) {
        FastAppLog.info(logTag, " [onPrepared] ");
        prepared = true;
        if (pendingPlay) {
            playWhenReady();
        }
        // The duration is sent in seconds, and pendingPlay is cleared only after this report so
        // native sees whether play had been requested.
        JNI.onExecuteAudioEngineStreamPraparedCallback(preloadIndex, prepared, pendingPlay, getDuration(), 0, "");
        pendingPlay = false;
    }

    public float getBuffered() {
        FastAppLog.info(logTag, " [getBuffered] ");
        // A percent of 75 gives 0.75.
        return bufferedPercent / 100.0f;
    }

    public void setVolume(float volume) {
        FastAppLog.info(logTag, " [setVolume] ");
        // The same volume is applied to the left and right channels.
        player.setVolume(volume, volume);
    }

    public void setLoop(boolean isLoop){
        FastAppLog.info(logTag, " [setLoop] ");
        player.setLooping(isLoop);
    }

    public void setAudioID(int audioID){
        FastAppLog.info(logTag, " [setAudioID] ");
        this.audioId = audioID;
    }

    public int getAudioID(){
        FastAppLog.info(logTag, " [getAudioID] ");
        return audioId;
    }
}
