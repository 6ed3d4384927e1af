// Stand-in for com.huawei.carkit.soundresume.player.PlayerController of the phone maker's car kit (carkit), which no registry serves:
// the break-resume music player, a MediaPlayer playing one url from a given offset, with the play state and the offsets the
// music service reports, and the music card's and subscription's state.
package com.huawei.carkit.soundresume.player;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.text.TextUtils;

import com.huawei.carkit.baselibrary.log.Logger2;

import java.io.IOException;

public final class PlayerController {
    private static final String TAG = "PlayerController";

    /** The play state the music service reports while the player plays. */
    private static final int STATUS_PLAYING = 4;

    private static final PlayerController INSTANCE = new PlayerController();

    private MediaPlayer player;

    private PlayerCallback callback;

    private Context context;

    private String url;

    private String traceId;

    private String offsetTime = "0";

    private String updateOffsetTime = "0";

    private int lastPosition;

    private volatile int status;

    private volatile boolean timerRunning;

    private volatile int subscriptionState;

    private volatile int cardStatus;

    private volatile int playMode;

    private PlayerController() {
    }

    public static PlayerController getInstance() {
        return INSTANCE;
    }

    /** What the player tells the music service. */
    public interface PlayerCallback {
        void onPlay();

        void onPause();

        void onError();

        void onStop();

        void onCompletion();
    }

    public synchronized void init(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
        if (player != null) {
            return;
        }
        player = new MediaPlayer();
        player.setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build());
        player.setOnPreparedListener(mp -> {
            int offset = toMillis(offsetTime);
            if (offset > 0 && offset < mp.getDuration()) {
                mp.seekTo(offset);
            }
            mp.start();
            status = STATUS_PLAYING;
            if (callback != null) {
                callback.onPlay();
            }
        });
        player.setOnCompletionListener(mp -> {
            if (callback != null) {
                callback.onCompletion();
            }
        });
        player.setOnErrorListener((mp, what, extra) -> {
            Logger2.error(TAG, "player error " + what + "/" + extra);
            if (callback != null) {
                callback.onError();
            }
            return true;
        });
    }

    public void setCallback(PlayerCallback callback) {
        this.callback = callback;
    }

    public boolean isPlayerNull() {
        return player == null;
    }

    public boolean isPlaying() {
        try {
            return player != null && player.isPlaying();
        } catch (IllegalStateException e) {
            return false;
        }
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /** Plays the url set before, from offsetTime. */
    public synchronized void startPlay() {
        if (player == null || TextUtils.isEmpty(url)) {
            Logger2.warn(TAG, "no player or no url");
            return;
        }
        try {
            player.reset();
            player.setDataSource(url);
            player.prepareAsync();
        } catch (IOException | IllegalStateException | IllegalArgumentException e) {
            Logger2.error(TAG, "cannot play: " + e.getMessage());
            if (callback != null) {
                callback.onError();
            }
        }
    }

    public synchronized void pause() {
        if (isPlaying()) {
            lastPosition = player.getCurrentPosition();
            player.pause();
            if (callback != null) {
                callback.onPause();
            }
        }
    }

    public void pauseMusic() {
        pause();
    }

    public synchronized void resume() {
        if (player == null) {
            return;
        }
        try {
            player.start();
            status = STATUS_PLAYING;
            if (callback != null) {
                callback.onPlay();
            }
        } catch (IllegalStateException e) {
            Logger2.error(TAG, "cannot resume: " + e.getMessage());
        }
    }

    public synchronized void stop() {
        if (player == null) {
            return;
        }
        try {
            lastPosition = player.getCurrentPosition();
            player.stop();
        } catch (IllegalStateException e) {
            Logger2.error(TAG, "cannot stop: " + e.getMessage());
        }
        if (callback != null) {
            callback.onStop();
        }
    }

    public synchronized void release() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    public int getCurrentPosition() {
        try {
            return player == null ? lastPosition : player.getCurrentPosition();
        } catch (IllegalStateException e) {
            return lastPosition;
        }
    }

    public int getLastPosition() {
        return lastPosition;
    }

    public String getTraceId() {
        return traceId;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getOffsetTime() {
        return offsetTime;
    }

    public void setOffsetTime(String offsetTime) {
        this.offsetTime = offsetTime;
    }

    public String getUpdateOffsetTime() {
        return updateOffsetTime;
    }

    public void setUpdateOffsetTime(String updateOffsetTime) {
        this.updateOffsetTime = updateOffsetTime;
    }

    public boolean isTimerRunning() {
        return timerRunning;
    }

    public void setTimerRunning(boolean timerRunning) {
        this.timerRunning = timerRunning;
    }

    public int getSubscriptionState() {
        return subscriptionState;
    }

    public void setSubscriptionState(int subscriptionState) {
        this.subscriptionState = subscriptionState;
    }

    public int getCardStatus() {
        return cardStatus;
    }

    public void setCardStatus(int cardStatus) {
        this.cardStatus = cardStatus;
    }

    public int getPlayMode() {
        return playMode;
    }

    public void setPlayMode(int playMode) {
        this.playMode = playMode;
    }

    private static int toMillis(String time) {
        if (TextUtils.isEmpty(time)) {
            return 0;
        }
        try {
            return (int) Double.parseDouble(time);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
