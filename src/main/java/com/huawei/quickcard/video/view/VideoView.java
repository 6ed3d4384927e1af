/*
 * Extends the player with the card's event listeners and the start, pause and seek calls made by
 * the card script. Playback callbacks from the texture view first run the parent's UI handling and
 * then call the matching listener with a parameter map or null. While playing, a main-thread
 * runnable reports the current time every 250 ms. A seek reports seeking at once and reports
 * seeked either immediately, when the player is playable, or on the next onPrepared. A
 * connectivity receiver is registered only while the view is attached and a network listener is
 * set, and it is unregistered on detach.
 */
package com.huawei.quickcard.video.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.huawei.fastapp.VideoAttributeListener;

import java.util.HashMap;
import java.util.Map;

/**
 * The card's video element (tag "video"): the player view plus the card's event listeners
 * (prepared, start, playing, pause, finish, error, timeupdate, seeking, seeked, fullscreenchange,
 * networkchanged) and the methods the card script calls (start, pause, setCurrentTime).
 */
public class VideoView extends VideoPlayerView implements IVideoHostView {
    /**
     * 250 ms gives about four timeupdate events per second.
     */
    private static final long TIME_UPDATE_INTERVAL_MS = 250L;

    /**
     * Player positions and durations are in milliseconds, while events report seconds.
     */
    private static final float MS_PER_SECOND = 1000f;

    /**
     * Main-looper handler, so the time loop and its listener calls run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable timeUpdate = new Runnable() {
        @Override
        public void run() {
            // Reposts itself only while playing, so the loop ends once playback stops; pause,
            // completion, error and detach also remove it. Example: a position of 1500 ms reports
            // currentTime 1.5.
            if (textureView.isPlaying()) {
                fireEvent(timeupdateListener, "currentTime", textureView.getCurrentPosition() / MS_PER_SECOND);
                handler.postDelayed(this, TIME_UPDATE_INTERVAL_MS);
            }
        }
    };

    private final BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager manager =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // With no active network, isConnected is false and type is "none".
            NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
            Map<String, Object> params = new HashMap<>();
            params.put("isConnected", info != null && info.isConnected());
            params.put("type", info == null ? "none" : info.getTypeName().toLowerCase());
            if (networkChangeListener != null) {
                networkChangeListener.onAttributesChanged(VideoView.this, params);
            }
        }
    };

    /**
     * Tracks registration so unregisterReceiver is called only for a registered receiver, since
     * Android throws IllegalArgumentException otherwise.
     */
    private boolean networkReceiverRegistered;

    private VideoAttributeListener finishListener;

    private VideoAttributeListener seekedListener;

    private VideoAttributeListener networkChangeListener;

    private VideoAttributeListener pauseListener;

    private VideoAttributeListener startListener;

    private VideoAttributeListener playingListener;

    private VideoAttributeListener preparedListener;

    private VideoAttributeListener fullScreenChangeListener;

    private VideoAttributeListener errorListener;

    private VideoAttributeListener seekingListener;

    private VideoAttributeListener timeupdateListener;

    /**
     * True from a seek request until seeked is reported; it lets onPrepared report a seek made
     * before the player was ready.
     */
    private boolean seeking;

    public VideoView(Context context) {
        super(context);
    }

    public void setFinishListener(VideoAttributeListener listener) {
        finishListener = listener;
    }

    public void setSeekedListener(VideoAttributeListener listener) {
        seekedListener = listener;
    }

    public void setNetworkChangeListener(VideoAttributeListener listener) {
        networkChangeListener = listener;
        // Registers at once if the view is already attached, otherwise onAttachedToWindow does it;
        // a null listener leaves the receiver in place, and it then sends nothing.
        updateNetworkReceiver();
    }

    public void setPauseListener(VideoAttributeListener listener) {
        pauseListener = listener;
    }

    public void setStartListener(VideoAttributeListener listener) {
        startListener = listener;
    }

    public void setPlayingListener(VideoAttributeListener listener) {
        playingListener = listener;
    }

    public void setPreparedListener(VideoAttributeListener listener) {
        preparedListener = listener;
    }

    public void setFullScreenChangeListener(VideoAttributeListener listener) {
        fullScreenChangeListener = listener;
    }

    public void setErrorListener(VideoAttributeListener listener) {
        errorListener = listener;
    }

    public void setSeekingListener(VideoAttributeListener listener) {
        seekingListener = listener;
    }

    public void setTimeupdateListener(VideoAttributeListener listener) {
        timeupdateListener = listener;
    }

    /**
     * Layout direction of the player's bar (View.LAYOUT_DIRECTION_*); the video itself is not mirrored.
     */
    public void setVideoDir(int layoutDirection) {
        setLayoutDirection(layoutDirection);
        textureView.setLayoutDirection(android.view.View.LAYOUT_DIRECTION_LTR);
    }

    /**
     * Seeks to the given time in seconds (a number or a numeric string).
     */
    @Override
    public void setCurrentTime(Object currentTime) {
        float seconds;
        // Example: 12, 3.0 and "12.5" are accepted, while "abc" returns with no event and no seek.
        if (currentTime instanceof Number) {
            seconds = ((Number) currentTime).floatValue();
        } else {
            try {
                seconds = Float.parseFloat(String.valueOf(currentTime));
            } catch (NumberFormatException e) {
                return;
            }
        }
        // Events run in order: seeking, then seekTo, then seeked. Example: 2.5 seconds seeks to
        // 2500 ms.
        seeking = true;
        fireEvent(seekingListener, "currentTime", seconds);
        textureView.seekTo((int) (seconds * MS_PER_SECOND));
        // If the player cannot seek yet, seeked is left to onPrepared, which reports the position
        // actually reached.
        if (textureView.isPlayable()) {
            seeking = false;
            fireEvent(seekedListener, "currentTime", seconds);
        }
    }

    @Override
    public void start() {
        // Fires before playback is passed on, including for the play button and autoplay, since
        // both call start().
        fireEvent(startListener, null, null);
        super.start();
    }

    @Override
    public void onPrepared() {
        super.onPrepared();
        // Duration in seconds, e.g. 90000 ms reports 90.0.
        fireEvent(preparedListener, "duration", textureView.getDuration() / MS_PER_SECOND);
        if (seeking) {
            seeking = false;
            fireEvent(seekedListener, "currentTime", textureView.getCurrentPosition() / MS_PER_SECOND);
        }
    }

    @Override
    public void onVideoStarted() {
        super.onVideoStarted();
        fireEvent(playingListener, null, null);
        // Removed before posting, so repeated start callbacks never leave two loops running.
        handler.removeCallbacks(timeUpdate);
        handler.post(timeUpdate);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the time loop before the pause event is delivered.
        handler.removeCallbacks(timeUpdate);
        fireEvent(pauseListener, null, null);
    }

    @Override
    public void onCompletion() {
        super.onCompletion();
        handler.removeCallbacks(timeUpdate);
        fireEvent(finishListener, null, null);
    }

    @Override
    public boolean onError(int what, int extra) {
        super.onError(what, extra);
        handler.removeCallbacks(timeUpdate);
        // The error codes from the texture view are passed on unchanged.
        Map<String, Object> params = new HashMap<>();
        params.put("what", what);
        params.put("extra", extra);
        if (errorListener != null) {
            errorListener.onAttributesChanged(this, params);
        }
        return true;
    }

    @Override
    protected void onFullScreenChanged(boolean fullScreen) {
        Map<String, Object> params = new HashMap<>();
        params.put("fullscreen", fullScreen);
        // direction is the stored orientation string, whether or not an activity was found to
        // rotate.
        params.put("direction", getOrientation());
        if (fullScreenChangeListener != null) {
            fullScreenChangeListener.onAttributesChanged(this, params);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registers the receiver if a network listener was set before the view was attached.
        updateNetworkReceiver();
    }

    @Override
    protected void onDetachedFromWindow() {
        // The time loop and receiver are dropped before the parent removes its scroll listener.
        handler.removeCallbacks(timeUpdate);
        if (networkReceiverRegistered) {
            getContext().unregisterReceiver(networkReceiver);
            networkReceiverRegistered = false;
        }
        super.onDetachedFromWindow();
    }

    private void updateNetworkReceiver() {
        // Registers at most once, and only with a listener set and a window attached.
        if (networkChangeListener != null && !networkReceiverRegistered && isAttachedToWindow()) {
            getContext().registerReceiver(networkReceiver,
                    new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            networkReceiverRegistered = true;
        }
    }

    private void fireEvent(VideoAttributeListener listener, String key, Object value) {
        if (listener == null) {
            return;
        }
        Map<String, Object> params = null;
        // Events without a key receive null params, not an empty map.
        if (key != null) {
            params = new HashMap<>();
            params.put(key, value);
        }
        listener.onAttributesChanged(this, params);
    }
}
