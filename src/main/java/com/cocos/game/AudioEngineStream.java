/*
 * Wraps one MediaPlayer per sound, prepared asynchronously from a path, and reports to native code
 * through JNI callbacks: state changes are keyed by audioId, error and prepared reports by
 * playerId. create starts preparation; until onPrepared sets prepared, play and resume only record
 * shouldPlay, and onPrepared starts playback if that flag is set. A seek requested while not
 * playing is parked in currentTime and applied by the next play. release and onPrepared are
 * synchronized, so a preparation finishing after release sees a null player and returns early.
 */
package com.cocos.game;

import android.media.MediaPlayer;

import com.huawei.fastapp.utils.FastLogUtils;

import java.io.IOException;

/**
 * Streams audio through a MediaPlayer and reports its state to native code.
 */
public class AudioEngineStream implements
        MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener,
        MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnErrorListener {

    private MediaPlayer player;
    private String logTag = "AudioEngineStream";

    /**
     * Id sent with state and error callbacks; stays -1 until setAudioID is called.
     */
    private int audioId = -1;
    /**
     * Last percent from onBufferingUpdate, 0 to 100 as MediaPlayer reports it; getBuffered scales
     * it to 0-1.
     */
    private int bufferedPercent = 0;
    /**
     * Set only by onPrepared; getCurrentTime, getDuration, play, resume and stop check it before
     * touching the player.
     */
    private boolean prepared = false;
    /**
     * Pending seek in seconds, stored by setCurrentTime while not playing; -1 means none pending.
     */
    private int currentTime = -1;
    /**
     * Records a play request made before preparation; onPrepared reads it and then clears it.
     */
    private boolean shouldPlay;
    /**
     * Id given to create; sent with error and prepared callbacks, while state callbacks use
     * audioId.
     */
    private int playerId;

    /**
     * Builds the stream and starts asynchronous preparation of path; the outcome arrives through
     * onPrepared or onError. If setDataSource throws IOException, the failure goes through onError
     * as an I/O error and the stream is still returned, with prepared left false.
     */
    public static AudioEngineStream create(String path, int audioID) {
        AudioEngineStream audioEngineStream = new AudioEngineStream();
        audioEngineStream.playerId = audioID;
        try {
            audioEngineStream.player = new MediaPlayer();
            audioEngineStream.player.setOnErrorListener(audioEngineStream);
            audioEngineStream.player.setDataSource(path);

            audioEngineStream.player.prepareAsync();

            audioEngineStream.player.setOnPreparedListener(audioEngineStream);

            audioEngineStream.player.setOnCompletionListener(audioEngineStream);
            audioEngineStream.player.setOnBufferingUpdateListener(audioEngineStream);
        } catch (IOException e) {
            FastLogUtils.w(audioEngineStream.logTag, "Unable to open content: ", e);
            audioEngineStream.onError(audioEngineStream.player, MediaPlayer.MEDIA_ERROR_UNKNOWN,
                    MediaPlayer.MEDIA_ERROR_IO);
        }
        return audioEngineStream;
    }

    /**
     * set the audio Id
     */
    public void setAudioID(int audioId) {
        FastLogUtils.i(this.logTag, " [setAudioID] ");
        this.audioId = audioId;
    }

    /**
     * get the audio Id
     */
    public int getAudioID() {
        FastLogUtils.i(this.logTag, " [getAudioID] ");
        return this.audioId;
    }

    /**
     * Get play buffer %
     *
     * @return buffer percent
     */
    public float getBuffered() {
        FastLogUtils.i(this.logTag, " [getBuffered] ");
        // Example: a buffering update of 45 gives 0.45.
        return bufferedPercent / 100.0f;
    }

    /**
     * Get play time
     *
     * @return play time
     */
    public float getCurrentTime() {
        FastLogUtils.i(this.logTag, " [getCurrentTime] ");
        int time = 0;
        // Before preparation the position reads as 0; otherwise milliseconds become seconds, so
        // 2500 gives 2.5.
        if (prepared) {
            time = player.getCurrentPosition();
        }
        return time / 1000.0f;
    }

    /**
     * Get media duration
     *
     * @return Duration
     */
    public float getDuration() {
        FastLogUtils.i(this.logTag, " [getDuration] ");
        if (!prepared) {
            return 0;
        }
        int time = player.getDuration();
        float fTime = 0.0f;
        // A positive millisecond duration is converted to seconds, 90000 giving 90.0; zero or a
        // negative value from the player is returned unscaled.
        if (time > 0) {
            fTime = time / 1000.0f;
        } else {
            fTime = time;
        }
        return fTime;
    }

    /**
     * Pause media play
     */
    public void pause() {
        FastLogUtils.i(this.logTag, " [pause] ");
        // Clearing shouldPlay also cancels a play request still waiting on onPrepared.
        shouldPlay = false;
        if (player.isPlaying()) {
            player.pause();
        }
    }

    /**
     * Start media play.
     */
    public void play() {
        FastLogUtils.i(this.logTag, "MediaPlayER is prepared " + prepared);
        if (!prepared) {
            shouldPlay = true;
            return;
        }

        player.start();
        // Applies a seek parked by setCurrentTime after starting: currentTime holds seconds, so 12
        // seeks to 12000 ms, then -1 marks it used. If the duration is not yet positive the seek
        // stays pending.
        if (currentTime >= 0) {
            int time = player.getDuration();
            if (time > 0) {
                player.seekTo(currentTime * 1000);
                currentTime = -1;
            }
        }
    }

    /**
     * Release media. Call this when the media will never be used again
     */
    public synchronized void release() {
        FastLogUtils.i(this.logTag, " [removeAudioEngineStream] ");
        player.release();
        player = null;
    }

    /**
     * resume play
     */
    public void resume() {
        FastLogUtils.i(this.logTag, " [resume] ");
        shouldPlay = true;

        // Before preparation only the flag is set, so onPrepared starts playback later.
        if (prepared) {
            if (!player.isPlaying()) {
                player.start();
            }
        }
    }

    public void setCurrentTime(int secondTime) {
        FastLogUtils.i(this.logTag, " [setCurrentTime] ");
        // When not playing, the target is stored for play to apply; when playing, it seeks at
        // once, but only if the duration is positive.
        if (!player.isPlaying()) {
            currentTime = secondTime;
            return;
        }
        int msTime = player.getDuration();
        if (msTime > 0) {
            msTime = secondTime * 1000;
            player.seekTo(msTime);
        }
    }

    /**
     * Set whether playback loops
     */
    public void setLoop(boolean bLoop) {
        FastLogUtils.i(this.logTag, " [setLoop] ");
        player.setLooping(bLoop);
    }

    /**
     * Media volume, 0-1
     */
    public void setVolume(float fVolume1) {
        FastLogUtils.i(this.logTag, " [setVolume] ");
        float fVolume = fVolume1;
        player.setVolume(fVolume, fVolume);
    }

    /**
     * Stop play
     */
    public void stop() {
        FastLogUtils.i(this.logTag, " [stop] ");
        shouldPlay = false;
        // An unprepared player is not stopped; clearing shouldPlay still cancels a pending start.
        if (prepared) {
            player.stop();
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        bufferedPercent = percent;
        FastLogUtils.i(this.logTag, " [onBufferingUpdate] ");
        // State 2 is reported only while the player is not playing.
        if (!mp.isPlaying()) {
            JNI.onExecuteAudioEngineStreamCallback(this.audioId, 2);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        FastLogUtils.i(this.logTag, " [onCompletion] ");
        JNI.onExecuteAudioEngineStreamCallback(this.audioId, 1);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        String errorInfo = "unknown error occurred";
        int errorCode = -1;

        // The first matching branch wins, and extra is tested before what except in the
        // server-died case. Example: create's IOException path passes extra MEDIA_ERROR_IO, giving
        // 10003 with "file error: read file error".
        if (extra == MediaPlayer.MEDIA_ERROR_TIMED_OUT) {
            errorCode = 10001;
            errorInfo = "system error: timeout";
        } else if (extra == Integer.MIN_VALUE) {
            errorCode = 10001;
            errorInfo = "system error: not exit resource or format error";
        } else if (what == MediaPlayer.MEDIA_ERROR_SERVER_DIED) {
            errorCode = 10002;
            errorInfo = "network error: server died";
        } else if (extra == MediaPlayer.MEDIA_ERROR_IO) {
            errorCode = 10003;
            errorInfo = "file error: read file error";
        } else if (extra == MediaPlayer.MEDIA_ERROR_MALFORMED) {
            errorCode = 10004;
            errorInfo = "file format error";
        } else if (extra == -1005) {
            errorCode = 10002;
            errorInfo = "network error: connect server error";
        }

        FastLogUtils.w(this.logTag, "MediaPlayER onError:" + what + "," + extra);

        // Checked only when no branch above matched, so what -38 yields 10005.
        if (errorCode == -1 && what == -38) {
            errorCode = 10005;
            errorInfo = "stop called in invalid state";
        }
        JNI.onExecuteAudioEngineStreamErrorCallback(this.audioId, playerId, errorCode, errorInfo);

        // When MediaPlayer itself calls this, returning false means it then invokes onCompletion
        // too.
        return false;
    }

    @Override
    public synchronized void onPrepared(MediaPlayer mp) {
        FastLogUtils.i(this.logTag, " [onPrepared] ");
        if (player == null) {
            return;
        }

        // Must be set before play(), which returns early while prepared is false.
        prepared = true;
        if (shouldPlay) {
            play();
        }
        // Reports state 3 by audioId, then the prepared callback by playerId with the duration in
        // seconds, shouldPlay as it stood at preparation, and error code 0 with an empty message.
        JNI.onExecuteAudioEngineStreamCallback(this.audioId, 3);
        JNI.onExecuteAudioEngineStreamPraparedCallback(playerId, prepared, shouldPlay, getDuration(), 0, "");
        // Cleared last so the prepared callback above still carries the request.
        shouldPlay = false;
    }
}
