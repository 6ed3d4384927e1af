/*
 * Draws a video control overlay (play/pause, seek bar, time labels, volume, full-screen and title)
 * and keeps it in step with a MediaController.MediaPlayerControl. Opening it with showWithTimeout
 * refreshes the widgets and starts a loop of handler messages. Message 2 redraws progress about
 * once per second while the overlay is visible and playing, and message 1 hides the overlay after
 * a timeout. Clicks, key events and seek-bar drags all go through the same path: change the
 * player, refresh the pause icon, then re-show with a fresh timeout. The player must be set with
 * setMediaPlayer before any of that happens, because most paths use it without a null check.
 */
package com.huawei.fastapp.video;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.huawei.fastapp.TimeFormat;
import com.huawei.fastapp.utils.FastAppLog;
import com.huawei.webapp.R;

import java.math.BigDecimal;

/**
 * MediaControllerView
 * video playback controller.
 */
public class MediaControllerView extends FrameLayout {
    /**
     * Auto-hide delay used by showDefault, key events, the trackball and resumed playback; a
     * timeout of 0 keeps the overlay up until hide() is called.
     */
    private static final int DEFAULT_TIMEOUT_MS = 3000;
    private final Context context;

    private View rootView;
    /**
     * pause view .
     */
    public ImageButton pauseButton;

    /**
     * full screen view .
     */
    public ImageButton fullScreenButton;

    /**
     * volume view .
     */
    public ImageButton volumeMuteButton;

    /**
     * Scaled 0 to 1000 in bindViews, so progress is thousandths of the duration and secondary
     * progress is the buffer percentage times ten.
     */
    public ProgressBar progressBar;
    private TextView titleView;
    private TextView timeView;
    private TextView currentTimeView;
    /**
     * True while the user drags the seek bar, so updateProgress and the refresh loop do not
     * overwrite the thumb position the user is dragging.
     */
    private boolean seeking;
    /**
     * When false, showWithTimeout returns at once, so nothing can open the overlay.
     */
    private boolean canShow = true;
    /**
     * Gates only the visible state of the progress bar; setControlsVisibility can still hide it
     * when this is false.
     */
    private boolean progressShown = true;
    private MediaController.MediaPlayerControl mediaPlayer;
    private FullScreenChangeListener fullScreenListener;
    private VolumeChangeListener volumeListener;
    private SeekBarListener seekBarListener;
    private ProgressListener progressListener;
    /**
     * Duration override in seconds: null or 0 uses the player's duration, 1 or more replaces it,
     * and a negative value hides the progress bar and both time labels.
     */
    private Integer durationSeconds;
    /**
     * Two message codes are used: 1 hides the overlay and 2 refreshes progress and reschedules
     * itself.
     */
    private final Handler messageHandler = new ControlHandler();
    private final OnClickListener clickListener = new PlayPauseClickListener();
    private final SeekBar.OnSeekBarChangeListener seekListener = new SeekChangeListener();
    private ImageView fullScreenBackView;

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public MediaControllerView(Context context, boolean useFastForward) {
        super(context);
        this.context = context;
        inflateLayout();
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public MediaControllerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        rootView = this;
        this.context = context;
        inflateLayout();
    }

    public MediaControllerView(Context context) {
        this(context, true);
    }

    /**
     * Walks up the parent chain and returns the first ViewPager ancestor, or null when there is
     * none.
     */
    private ViewParent getHScrollParent() {
        ViewParent parent = getParent();
        while (parent != null) {
            if (parent instanceof ViewPager) {
                FastAppLog.debug(MediaController.class.getSimpleName(), "UnExpected view");
                return parent;
            }
            parent = parent.getParent();
        }
        return null;
    }

    /**
     * Returns the current position in ms, or 0 when there is no player, a drag is in progress or
     * progress is hidden, so the refresh loop's rescheduling delay rounds to a full second.
     */
    private int updateProgress() {
        if (mediaPlayer == null || seeking) {
            return 0;
        }
        int duration = mediaPlayer.getDuration();
        boolean isHiddenProgress = false;
        if (durationSeconds != null) {
            // For example, durationSeconds 90 makes duration 90000 ms, whatever the player
            // reports.
            if (durationSeconds >= 1) {
                duration = durationSeconds * 1000;
            }
            if (durationSeconds < 0) {
                isHiddenProgress = true;
            }
        }
        if (isHiddenProgress) {
            setControlsVisibility(View.INVISIBLE);
            return 0;
        }
        setControlsVisibility(View.VISIBLE);
        int position = mediaPlayer.getCurrentPosition();
        if (progressBar != null) {
            if (duration > 0) {
                // The long multiply keeps large positions from overflowing: position 30000 and
                // duration 120000 give 30000000 / 120000 = 250 of 1000.
                progressBar.setProgress((int) (1000L * position / duration));
            }
            // Buffer percentage 0–100 times 10 fits the same 0–1000 scale, so 45% gives 450.
            progressBar.setSecondaryProgress(mediaPlayer.getBufferPercentage() * 10);
        }
        if (timeView != null) {
            timeView.setText(TimeFormat.formatTime(duration));
        }
        if (currentTimeView != null) {
            currentTimeView.setText(TimeFormat.formatTime(position));
        }
        return position;
    }

    /**
     * The progress bar follows VISIBLE only when progressShown is set and always follows
     * INVISIBLE; any other value leaves it as it is, while the two time labels take any value.
     */
    private void setControlsVisibility(int visible) {
        if (progressBar != null) {
            if ((visible == View.VISIBLE && progressShown) || View.INVISIBLE == visible) {
                progressBar.setVisibility(visible);
            }
        }
        if (timeView != null) {
            timeView.setVisibility(visible);
        }
        if (currentTimeView != null) {
            currentTimeView.setVisibility(visible);
        }
    }

    /**
     * Same override rule as updateProgress: an override of 1 second or more wins, otherwise the
     * player's duration is used, and 0 is returned without a player.
     */
    private int getDurationMs() {
        if (durationSeconds != null && durationSeconds >= 1) {
            return durationSeconds * 1000;
        }
        return mediaPlayer != null ? mediaPlayer.getDuration() : 0;
    }

    /**
     * Only ever disables the bar, when the player can seek neither way; it never turns the bar
     * back on.
     */
    private void updateSeekBarEnabled() {
        if (progressBar != null) {
            if (!mediaPlayer.canSeekBackward() && !mediaPlayer.canSeekForward()) {
                progressBar.setEnabled(false);
            }
        }
    }

    public void showFullScreenExit() {
        fullScreenButton.setBackgroundResource(R.drawable.webapp_fa_ic_player_shrink);
        fullScreenBackView.setVisibility(View.VISIBLE);
        titleView.setVisibility(View.VISIBLE);
    }

    public void showFullScreenEnter() {
        fullScreenButton.setBackgroundResource(R.drawable.webapp_fa_ic_player_enlarge);
        fullScreenBackView.setVisibility(View.GONE);
        titleView.setVisibility(View.GONE);
    }

    public void setVolumeIconMuted() {
        volumeMuteButton.setBackgroundResource(R.drawable.webapp_fa_ic_player_muted);
    }

    public void setVolumeIconOn() {
        volumeMuteButton.setBackgroundResource(R.drawable.webapp_fa_ic_player_volume);
    }

    public void hide() {
        // Removing message 2 stops the progress loop; a pending message 1 can still arrive and
        // call hide again, which then does nothing.
        if (isShowing()) {
            try {
                messageHandler.removeMessages(2);
            } catch (IllegalArgumentException ex) {
                FastAppLog.warn(MediaController.class.getSimpleName(), "already removed");
            }
            setVisibility(View.GONE);
        }
    }

    public boolean isShowing() {
        return getVisibility() == View.VISIBLE;
    }

    protected View inflateLayout() {
        // Inflates into this view itself, so the returned root is this container and the child
        // views live in it.
        rootView = View.inflate(context, R.layout.webapp_video_controller, this);
        bindViews(rootView);
        return rootView;
    }

    /**
     * Space counts as a play/pause toggle alongside the headset and play/pause media keys.
     */
    private boolean isMediaKey(int keyCode) {
        return keyCode == KeyEvent.KEYCODE_HEADSETHOOK
                || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE
                || keyCode == KeyEvent.KEYCODE_SPACE;
    }

    public void showDefault() {
        showWithTimeout(DEFAULT_TIMEOUT_MS);
    }

    private void bindViews(View view) {
        // Focus goes to the pause button so key events reach this controller from the start.
        pauseButton = view.findViewById(R.id.webapp_pause);
        if (pauseButton != null) {
            pauseButton.requestFocus();
            pauseButton.setOnClickListener(clickListener);
        }

        progressBar = view.findViewById(R.id.webapp_mediacontroller_progress);

        if (progressBar != null) {
            if (progressBar instanceof SeekBar) {
                SeekBar seeker = (SeekBar) progressBar;
                seeker.setOnSeekBarChangeListener(seekListener);
            }
            // The 0–1000 range is what updateProgress and the seek listener's arithmetic expect.
            progressBar.setMax(1000);
        }

        timeView = view.findViewById(R.id.webapp_time);
        currentTimeView = view.findViewById(R.id.webapp_time_current);

        // The volume, full-screen and back views, and the title view, are dereferenced without a
        // check, so the layout must contain them.
        volumeMuteButton = view.findViewById(R.id.webapp_volume_muted);
        volumeMuteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (volumeListener != null) {
                    volumeListener.onChange();
                }
            }
        });
        fullScreenButton = view.findViewById(R.id.webapp_full_screen);

        fullScreenButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fullScreenListener != null) {
                    fullScreenListener.onChange();
                }
            }
        });

        fullScreenBackView = view.findViewById(R.id.full_screen_back);
        // The back arrow fires the same listener as the full-screen button, so both toggle
        // full-screen mode.
        fullScreenBackView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fullScreenListener != null) {
                    fullScreenListener.onChange();
                }
            }
        });

        titleView = view.findViewById(R.id.video_title);
    }

    /**
     * showWithTimeout the MediaController.
     *
     * @param timeout The timeout to set.If the timeout is 0,then the controller will
     *                be shown util hide() is called.
     */
    public void showWithTimeout(int timeout) {
        if (!canShow) {
            return;
        }
        // The full refresh (progress, focus, seek ability) runs only when going from hidden to
        // shown; re-showing an open overlay just resets the timers.
        if (!isShowing()) {
            setVisibility(View.VISIBLE);
            updateProgress();
            if (pauseButton != null) {
                pauseButton.requestFocus();
            }
            updateSeekBarEnabled();
        }
        updatePlayPauseIcon();
        // Posting message 2 restarts the refresh loop, which hide() stops.
        messageHandler.sendEmptyMessage(2);
        // Clearing any pending hide first means each call restarts the timeout rather than
        // stacking hides; with timeout 0 no new hide is queued.
        messageHandler.removeMessages(1);
        if (timeout != 0) {
            messageHandler.sendMessageDelayed(messageHandler.obtainMessage(1), timeout);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        // True for every event except the first ACTION_DOWN of a press, so the actions below fire
        // once per press while repeats and the release are still consumed.
        boolean isKeyUp = !(event.getRepeatCount() == 0 && event.getAction() == KeyEvent.ACTION_DOWN);

        // Toggles playback and always consumes the key, so it never reaches views further up.
        if (isMediaKey(keyCode)) {
            if (!isKeyUp) {
                togglePlayPause();
                showWithTimeout(DEFAULT_TIMEOUT_MS);
            }
            return true;
        }

        if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY) {
            // Starts only when not already playing; a repeat or release event, or a press while
            // playing, just logs.
            if (!isKeyUp && !this.mediaPlayer.isPlaying()) {
                this.mediaPlayer.start();
                updatePlayPauseIcon();
                showWithTimeout(DEFAULT_TIMEOUT_MS);
            } else {
                FastAppLog.debug(MediaController.class.getSimpleName(), "UnExpected play state");
            }
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_MEDIA_STOP
                || keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE) {
            if (!isKeyUp) {
                // Pause and stop keys both only pause, and only when playing.
                if (this.mediaPlayer.isPlaying()) {
                    this.mediaPlayer.pause();
                    updatePlayPauseIcon();
                    showWithTimeout(DEFAULT_TIMEOUT_MS);
                }
            }
            return true;
        }
        // volume and camera keys pass through without showing the controls
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP
                || keyCode == KeyEvent.KEYCODE_VOLUME_MUTE || keyCode == KeyEvent.KEYCODE_CAMERA) {
            return super.dispatchKeyEvent(event);
        } else if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU) {
            // Back and menu close the overlay and are consumed, so they do not reach the activity
            // while the controls have focus.
            if (!isKeyUp) {
                hide();
            }
            return true;
        }
        // Any other key resets the auto-hide timer before normal dispatch.
        showWithTimeout(DEFAULT_TIMEOUT_MS);
        return super.dispatchKeyEvent(event);
    }

    public void updatePlayPauseIcon() {
        // Needs a player set; the icon shows the action a click would take, pause while playing
        // and start otherwise.
        if (rootView != null && pauseButton != null) {
            if (mediaPlayer.isPlaying()) {
                pauseButton.setImageResource(R.drawable.webapp_fa_ic_player_pause);
            } else {
                pauseButton.setImageResource(R.drawable.webapp_fa_ic_player_start);
            }
        }
    }

    @Override
    public CharSequence getAccessibilityClassName() {
        // Reports itself to accessibility services as the platform MediaController.
        return MediaController.class.getName();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // On touch down, a ViewPager ancestor is told not to intercept, so horizontal
                // drags on the seek bar are not taken as page swipes.
                ViewParent hScrollParent = getHScrollParent();
                if (hScrollParent != null) {
                    hScrollParent.requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
            case MotionEvent.ACTION_UP:
                // The ViewPager gets interception back when the gesture ends or is cancelled.
                ViewParent hParent = getHScrollParent();
                if (hParent != null) {
                    hParent.requestDisallowInterceptTouchEvent(false);
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTrackballEvent(MotionEvent event) {
        showWithTimeout(DEFAULT_TIMEOUT_MS);
        // Showing the controls is a side effect; returning false leaves the trackball event
        // unhandled.
        return false;
    }

    @Override
    public void setEnabled(boolean enabled) {
        if (pauseButton != null) {
            pauseButton.setEnabled(enabled);
        }
        if (progressBar != null) {
            progressBar.setEnabled(enabled);
        }
        // Runs after the child views are enabled, so a player that cannot seek either way keeps
        // the bar disabled even when enabled is true.
        updateSeekBarEnabled();
        super.setEnabled(enabled);
    }

    /**
     * The icon is refreshed right away, so the player must not be null here.
     */
    public void setMediaPlayer(MediaController.MediaPlayerControl player) {
        this.mediaPlayer = player;
        updatePlayPauseIcon();
    }

    private void setUserPaused(boolean pause) {
        // The pause intent is recorded only when the direct parent is a VideoHostView.
        ViewParent viewParent = getParent();
        if (viewParent instanceof VideoHostView) {
            VideoHostView videoHostView = (VideoHostView) viewParent;
            videoHostView.setUserPaused(pause);
        }
    }

    public void setFullScreenChangeListener(FullScreenChangeListener listener) {
        this.fullScreenListener = listener;
    }

    public void setTitleText(String text) {
        titleView.setText(text);
    }

    public void setOnSeekBarChangeListener(SeekBarListener listener) {
        this.seekBarListener = listener;
    }

    public void setVolumeChangeListener(VolumeChangeListener listener) {
        this.volumeListener = listener;
    }

    public void setDuration(Integer seconds) {
        // Takes effect on the next progress refresh; see durationSeconds for how each value is
        // read.
        durationSeconds = seconds;
    }

    public void setProgressShow(boolean isShow) {
        this.progressShown = isShow;
    }

    public void setProgressChangeListener(ProgressListener listener) {
        this.progressListener = listener;
    }

    public void setCanShow(boolean canShow) {
        // Does not hide an overlay that is already shown; it only blocks later show calls.
        this.canShow = canShow;
    }

    /**
     * play en pause listener.
     */
    class PlayPauseClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            // After a pause the overlay stays up with no timeout; during playback it auto-hides
            // after the default delay.
            togglePlayPause();
            if (mediaPlayer.isPlaying()) {
                showWithTimeout(DEFAULT_TIMEOUT_MS);
            } else {
                showWithTimeout(0);
            }
        }
    }

    private void togglePlayPause() {
        // Records the user's choice on the host before the player changes state, then refreshes
        // the icon.
        if (mediaPlayer.isPlaying()) {
            setUserPaused(true);
            mediaPlayer.pause();
        } else {
            setUserPaused(false);
            mediaPlayer.start();
        }
        updatePlayPauseIcon();
    }

    /**
     * seek change listener.
     */
    class SeekChangeListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
            if (fromUser) {
                // Integer ms per thousandth of the duration times progress: 120000 ms gives 120
                // per step, so progress 500 seeks to 60000 ms, and any remainder below 1000 ms is
                // dropped.
                int seekTime = (getDurationMs() / 1000) * progress;
                if (currentTimeView != null) {
                    currentTimeView.setText(TimeFormat.formatTime(seekTime));
                }
                if (seekBarListener != null) {
                    seekBarListener.onSeekProgress(seekTime);
                }
            }
            if (progressListener != null) {
                // Fires for every change, user or programmatic, with progress divided by 1000 at
                // five decimals using half-up rounding (mode 4): 333 gives 0.333.
                BigDecimal bigDecimal = new BigDecimal(Integer.toString(progress));
                BigDecimal bigDecimal2 = new BigDecimal(Integer.toString(1000));
                float divideResult = bigDecimal.divide(bigDecimal2, 5, 4).floatValue();
                progressListener.onProgress(divideResult);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar bar) {
            // Keeps the overlay open with no timeout while dragging, and removing message 2 stops
            // the loop from moving the thumb.
            showWithTimeout(0);
            seeking = true;
            messageHandler.removeMessages(2);
        }

        @Override
        public void onStopTrackingTouch(SeekBar bar) {
            // Cleared before updateProgress below, which would otherwise return early.
            seeking = false;
            int seekTime = (getDurationMs() / 1000) * bar.getProgress();
            mediaPlayer.seekTo(seekTime);
            if (!mediaPlayer.isPlaying()) {
                // Releasing the bar always resumes playback, even if the player was paused before
                // the drag.
                mediaPlayer.start();
            }
            updatePlayPauseIcon();
            updateProgress();
            if (mediaPlayer.isPlaying()) {
                showWithTimeout(DEFAULT_TIMEOUT_MS);
            } else {
                showWithTimeout(0);
            }
            // Restarts the refresh loop that onStartTrackingTouch cancelled.
            messageHandler.sendEmptyMessage(2);
            if (seekBarListener != null) {
                seekBarListener.onSeekStop(seekTime);
            }
        }
    }

    /**
     * Static accessor that lets other code in the package reach this controller's seek listener.
     */
    static SeekBarListener getSeekCallback(MediaControllerView controllerView) {
        return controllerView.seekBarListener;
    }

    /**
     * handler to update progress.
     */
    class ControlHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            int pos;
            switch (msg.what) {
                case 1:
                    hide();
                    break;
                case 2:
                    // Progress is redrawn first, then the loop stops if a drag is in progress, the
                    // overlay is hidden or playback is paused.
                    pos = updateProgress();
                    if (seeking) {
                        return;
                    }
                    if (!isShowing()) {
                        return;
                    }
                    if (!mediaPlayer.isPlaying()) {
                        return;
                    }
                    msg = obtainMessage(2);
                    // Delay lands on the next whole second of playback: position 12345 ms gives
                    // 1000 - 345 = 655 ms.
                    sendMessageDelayed(msg, 1000 - (pos % 1000));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * touch to hide the controller.
     */
    class TouchHideListener implements OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Hides on the first touch down while the overlay is shown and returns false, so the
            // touch still goes to the view.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (isShowing()) {
                    hide();
                }
            }
            return false;
        }
    }

    /**
     * FullScreenChangeListener.
     */
    public interface FullScreenChangeListener {
        void onChange();
    }

    /**
     * VolumeChangeListener.
     */
    public interface VolumeChangeListener {
        void onChange();
    }

    /**
     * SeekBarListener.
     */
    public interface SeekBarListener {
        /**
         * Both callbacks receive a millisecond position computed as in SeekChangeListener:
         * onSeekProgress during the drag and onSeekStop after seekTo.
         */
        void onSeekStop(int position);

        void onSeekProgress(int position);
    }

    /**
     * ProgressListener.
     */
    public interface ProgressListener {
        /**
         * Receives the bar position as a fraction from 0 to 1.
         */
        void onProgress(float float1);
    }
}
