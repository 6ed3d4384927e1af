/*
 * Provides an on-screen playback control bar that drives a MediaController.MediaPlayerControl: a
 * play/pause button, a seek bar scaled to 0..1000, time labels, and volume, full-screen and back
 * buttons. A ControlHandler paces its work with two messages: message 2 refreshes progress about
 * once per second while the bar is showing and playing, and message 1 hides the bar after a delay.
 * show() starts the refresh and reschedules the hide; hide() stops the refresh. Seeking sets a
 * flag that freezes refreshes until the touch ends. setMediaPlayer must run before show, key
 * handling or the play/pause button, since those call the player without null checks.
 */
package com.huawei.fastapp;

import android.annotation.TargetApi;
import android.content.Context;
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

import com.huawei.fastapp.utils.FastLogUtils;

import java.math.BigDecimal;

public class VideoMediaController extends FrameLayout {
    /**
     * Auto-hide delay in milliseconds used by showWithTimeout, trackball events and the play/pause
     * button.
     */
    private static final int DEFAULT_TIMEOUT = 3000;

    private boolean canShow = true;
    private final Context context;
    /**
     * Null or 0 falls back to the player's duration, a positive value overrides it in seconds, and
     * a negative value hides the progress views in updateProgress.
     */
    private Integer durationSeconds;
    private FullScreenChangeListener fullScreenListener;
    public ImageButton fullScreenButton;
    private ImageView fullScreenBackButton;
    private final Handler handler = new ControlHandler();
    private MediaController.MediaPlayerControl mediaPlayer;
    public ImageButton pauseButton;
    private final OnClickListener playPauseListener = new PlayPauseClickListener();
    public ProgressBar progressBar;
    private ProgressChangeListener progressListener;
    private boolean progressShow = true;
    private View rootView;
    private boolean seeking;
    private final SeekBar.OnSeekBarChangeListener seekBarListener = new ProgressSeekListener();
    private SeekListener seekListener;
    private TextView currentTimeView;
    private TextView timeView;
    public ImageButton volumeButton;
    private VolumeChangeListener volumeListener;
    private TextView titleView;

    public VideoMediaController(Context context) {
        this(context, true);
    }

    @TargetApi(17)
    public VideoMediaController(Context context, boolean useFastForward) {
        super(context);
        this.context = context;
        initView();
    }

    @TargetApi(17)
    public VideoMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.rootView = this;
        this.context = context;
        initView();
    }

    /**
     * Prefers the configured duration. Example: 90 seconds gives 90000 ms. When none is configured
     * it uses the player's duration, or 0 without a player.
     */
    private int getDurationMillis() {
        if (this.durationSeconds != null && this.durationSeconds.intValue() >= 1) {
            return this.durationSeconds.intValue() * 1000;
        }
        if (this.mediaPlayer != null) {
            return this.mediaPlayer.getDuration();
        }
        return 0;
    }

    private void setProgressVisibility(int visibility) {
        // The progress bar is set visible only when progressShow allows it, and is always set
        // invisible (4); any other value, such as 8, leaves the bar as it is. The time labels take
        // every value.
        if (!(this.progressBar == null || ((visibility != 0 || !this.progressShow) && 4 != visibility))) {
            this.progressBar.setVisibility(visibility);
        }
        if (this.timeView != null) {
            this.timeView.setVisibility(visibility);
        }
        if (this.currentTimeView != null) {
            this.currentTimeView.setVisibility(visibility);
        }
    }

    /**
     * Returns the current position in ms, or 0 when there is no player, a drag is in progress, or
     * the duration is negative. ControlHandler uses the return value to align its next tick.
     */
    private int updateProgress() {
        if (this.mediaPlayer == null || this.seeking) {
            return 0;
        }
        int duration = this.mediaPlayer.getDuration();
        boolean noDuration = false;
        if (this.durationSeconds != null) {
            if (this.durationSeconds.intValue() >= 1) {
                duration = this.durationSeconds.intValue() * 1000;
            }
            if (this.durationSeconds.intValue() < 0) {
                noDuration = true;
            }
        }
        if (noDuration) {
            setProgressVisibility(4);
            return 0;
        }
        setProgressVisibility(0);
        int position = this.mediaPlayer.getCurrentPosition();
        if (this.progressBar != null) {
            if (duration > 0) {
                // The bar's max is 1000, so the ratio is scaled by 1000 and computed in long to
                // avoid int overflow. Example: position 45000 of 90000 ms gives 500. A zero or
                // negative duration leaves the bar where it was.
                this.progressBar.setProgress((int) ((((long) position) * 1000) / ((long) duration)));
            }
            // Buffer percentage 0..100 is scaled to the 0..1000 range. Example: 40% gives 400.
            this.progressBar.setSecondaryProgress(this.mediaPlayer.getBufferPercentage() * 10);
        }
        if (this.timeView != null) {
            this.timeView.setText(TimeFormat.formatTime(duration));
        }
        if (this.currentTimeView != null) {
            this.currentTimeView.setText(TimeFormat.formatTime(position));
        }
        return position;
    }

    /**
     * Records the user's pause choice on a VideoHostView parent before changing the player, then
     * refreshes the icon to the new state.
     */
    private void togglePlayPause() {
        if (this.mediaPlayer.isPlaying()) {
            setUserPaused(true);
            this.mediaPlayer.pause();
        } else {
            setUserPaused(false);
            this.mediaPlayer.start();
        }
        updatePlayPauseIcon();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        // Media-key actions run only on the first down event. Repeats and up events are consumed
        // without acting or re-showing the bar.
        boolean uniqueDown = event.getRepeatCount() == 0 && event.getAction() == 0;
        if (isPlayKey(keyCode)) {
            if (!uniqueDown) {
                return true;
            }
            togglePlayPause();
        } else if (keyCode == 126) {
            // This key only starts playback. When the player is already playing the key is
            // consumed and only logged.
            if (!uniqueDown || this.mediaPlayer.isPlaying()) {
                FastLogUtils.d("MediaController", "UnExpected play state");
                return true;
            }
            this.mediaPlayer.start();
            updatePlayPauseIcon();
        } else if (keyCode == 86 || keyCode == 127) {
            if (!uniqueDown) {
                return true;
            }
            if (!this.mediaPlayer.isPlaying()) {
                return true;
            }
            this.mediaPlayer.pause();
            updatePlayPauseIcon();
        } else if (!isVolumeKey(keyCode)) {
            // These two keys hide the bar on their first down event and are always consumed.
            if (keyCode == 4 || keyCode == 82) {
                if (uniqueDown) {
                    hide();
                }
                return true;
            }
            show(3000);
            return super.dispatchKeyEvent(event);
        } else {
            return super.dispatchKeyEvent(event);
        }
        // Each media-key branch that acted reaches here, re-shows the bar with the default timeout
        // and consumes the event.
        show(3000);
        return true;
    }

    @Override
    public CharSequence getAccessibilityClassName() {
        return MediaController.class.getName();
    }

    private void bindViews(View v) {
        // Focus goes to the play/pause button so key events reach this controller.
        this.pauseButton = (ImageButton) v.findViewById(com.huawei.webapp.R.id.webapp_pause);
        if (this.pauseButton != null) {
            this.pauseButton.requestFocus();
            this.pauseButton.setOnClickListener(this.playPauseListener);
        }
        this.progressBar = (ProgressBar) v.findViewById(com.huawei.webapp.R.id.webapp_mediacontroller_progress);
        if (this.progressBar != null) {
            if (this.progressBar instanceof SeekBar) {
                ((SeekBar) this.progressBar).setOnSeekBarChangeListener(this.seekBarListener);
            }
            // The 0..1000 range fixes the scale used by updateProgress and by the seek-position
            // formulas in ProgressSeekListener.
            this.progressBar.setMax(1000);
        }
        this.timeView = (TextView) v.findViewById(com.huawei.webapp.R.id.webapp_time);
        this.currentTimeView = (TextView) v.findViewById(com.huawei.webapp.R.id.webapp_time_current);
        this.volumeButton = (ImageButton) v.findViewById(com.huawei.webapp.R.id.webapp_volume_muted);
        this.volumeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (VideoMediaController.this.volumeListener != null) {
                    VideoMediaController.this.volumeListener.onVolumeClick();
                }
            }
        });
        // The full-screen button and the back button report the same onFullScreenClick; the
        // listener decides whether to enter or leave full screen.
        this.fullScreenButton = (ImageButton) v.findViewById(com.huawei.webapp.R.id.webapp_full_screen);
        this.fullScreenButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (VideoMediaController.this.fullScreenListener != null) {
                    VideoMediaController.this.fullScreenListener.onFullScreenClick();
                }
            }
        });
        this.fullScreenBackButton = (ImageView) v.findViewById(com.huawei.webapp.R.id.full_screen_back);
        this.fullScreenBackButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (VideoMediaController.this.fullScreenListener != null) {
                    VideoMediaController.this.fullScreenListener.onFullScreenClick();
                }
            }
        });
        this.titleView = (TextView) v.findViewById(com.huawei.webapp.R.id.video_title);
    }

    private void setUserPaused(boolean isPause) {
        ViewParent parent = getParent();
        if (parent instanceof VideoHostView) {
            ((VideoHostView) parent).setUserPaused(isPause);
        }
    }

    private boolean isPlayKey(int keyCode) {
        if (keyCode == 79 || keyCode == 85 || keyCode == 62) {
            return true;
        }
        return false;
    }

    private boolean isVolumeKey(int keyCode) {
        return keyCode == 25 || keyCode == 24 || keyCode == 164 || keyCode == 27;
    }

    /**
     * Walks up the parents and returns the nearest ViewPager ancestor, or null when there is none.
     */
    private ViewParent getHScrollParent() {
        ViewParent parent = getParent();
        while (parent != null) {
            if (parent instanceof ViewPager) {
                FastLogUtils.d("MediaController", "UnExpected view");
                return parent;
            }
            parent = parent.getParent();
        }
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean flag = true;
        ViewParent parent;
        // On a down event the nearest ViewPager ancestor is told not to intercept, so a horizontal
        // drag on the seek bar is not taken as a page swipe. Actions 1, 3 and 4 release that hold.
        // The return value always comes from the superclass.
        switch (event.getAction()) {
            case 0:
                parent = getHScrollParent();
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(true);
                    break;
                }
                break;
            case 1:
            case 3:
            case 4:
                parent = getHScrollParent();
                if (parent != null) {
                    flag = false;
                    parent.requestDisallowInterceptTouchEvent(flag);
                    break;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTrackballEvent(MotionEvent ev) {
        show(DEFAULT_TIMEOUT);
        return false;
    }

    /**
     * Does nothing while canShow is false. A timeout of 0 keeps the bar up until hide is called.
     * Any earlier pending hide is dropped before the new one is scheduled, so each call restarts
     * the countdown.
     */
    public void show(int timeout) {
        if (this.canShow) {
            // The one-time setup runs only on the transition from hidden to shown.
            if (!isShowing()) {
                setVisibility(0);
                updateProgress();
                if (this.pauseButton != null) {
                    this.pauseButton.requestFocus();
                }
                disableSeekIfUnseekable();
            }
            updatePlayPauseIcon();
            // Message 2 starts the progress refresh loop at once.
            this.handler.sendEmptyMessage(2);
            this.handler.removeMessages(1);
            if (timeout != 0) {
                Handler handler = this.handler;
                handler.sendMessageDelayed(handler.obtainMessage(1), (long) timeout);
            }
        }
    }

    public void showWithTimeout() {
        show(DEFAULT_TIMEOUT);
    }

    /**
     * Needs mediaPlayer set whenever the pause button exists; setMediaPlayer calls this right
     * after assigning it.
     */
    public void updatePlayPauseIcon() {
        if (this.rootView != null && this.pauseButton != null) {
            if (this.mediaPlayer.isPlaying()) {
                this.pauseButton.setImageResource(com.huawei.webapp.R.drawable.webapp_fa_ic_player_pause);
            } else {
                this.pauseButton.setImageResource(com.huawei.webapp.R.drawable.webapp_fa_ic_player_start);
            }
        }
    }

    public void showFullScreenExitButton() {
        this.fullScreenButton.setBackgroundResource(com.huawei.webapp.R.drawable.webapp_fa_ic_player_shrink);
        this.fullScreenBackButton.setVisibility(0);
        this.titleView.setVisibility(0);
    }

    public void showFullScreenEnterButton() {
        this.fullScreenButton.setBackgroundResource(com.huawei.webapp.R.drawable.webapp_fa_ic_player_enlarge);
        this.fullScreenBackButton.setVisibility(8);
        this.titleView.setVisibility(8);
    }

    public void showVolumeOn() {
        this.volumeButton.setBackgroundResource(com.huawei.webapp.R.drawable.webapp_fa_ic_player_volume);
    }

    public void showVolumeMuted() {
        this.volumeButton.setBackgroundResource(com.huawei.webapp.R.drawable.webapp_fa_ic_player_muted);
    }

    /**
     * Only ever disables the bar; nothing here re-enables it, so a player that cannot seek in
     * either direction keeps the bar disabled.
     */
    private void disableSeekIfUnseekable() {
        if (this.progressBar != null && !this.mediaPlayer.canSeekBackward() && !this.mediaPlayer.canSeekForward()) {
            this.progressBar.setEnabled(false);
        }
    }

    /**
     * Stops the progress loop and sets the view to 8 (GONE). isShowing then reports false, which
     * also stops the loop from rescheduling.
     */
    public void hide() {
        if (isShowing()) {
            try {
                this.handler.removeMessages(2);
            } catch (IllegalArgumentException e) {
                FastLogUtils.w("MediaController", "already removed");
            }
            setVisibility(8);
        }
    }

    public void setCanShow(boolean canShow) {
        this.canShow = canShow;
    }

    public void setDuration(Integer seconds) {
        this.durationSeconds = seconds;
    }

    @Override
    public void setEnabled(boolean enabled) {
        // When enabled is true the progress bar is first enabled and then may be disabled again by
        // disableSeekIfUnseekable.
        if (this.pauseButton != null) {
            this.pauseButton.setEnabled(enabled);
        }
        if (this.progressBar != null) {
            this.progressBar.setEnabled(enabled);
        }
        disableSeekIfUnseekable();
        super.setEnabled(enabled);
    }

    public void setFullScreenChangeListener(FullScreenChangeListener l) {
        this.fullScreenListener = l;
    }

    public void setMediaPlayer(MediaController.MediaPlayerControl player) {
        this.mediaPlayer = player;
        updatePlayPauseIcon();
    }

    public void setOnSeekBarChangeListener(SeekListener listener) {
        this.seekListener = listener;
    }

    public void setProgressChangeListener(ProgressChangeListener l) {
        this.progressListener = l;
    }

    public void setProgressShow(boolean isShow) {
        this.progressShow = isShow;
    }

    public void setTitleText(String title) {
        this.titleView.setText(title);
    }

    public void setVolumeChangeListener(VolumeChangeListener l) {
        this.volumeListener = l;
    }

    /**
     * Showing means visibility 0 (VISIBLE). An INVISIBLE or GONE controller counts as hidden.
     */
    public boolean isShowing() {
        return getVisibility() == 0;
    }

    protected View initView() {
        // Inflates the layout into this view and binds the child views. It runs from every
        // constructor, and the result becomes rootView.
        this.rootView = View.inflate(this.context, com.huawei.webapp.R.layout.webapp_video_controller, this);
        bindViews(this.rootView);
        return this.rootView;
    }

    class ControlHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Message 1 hides the bar. Message 2 refreshes progress and, while not seeking,
            // showing and playing, schedules the next refresh at the next whole second of
            // playback. Example: position 2300 ms gives a delay of 700 ms.
            switch (msg.what) {
                case 1:
                    VideoMediaController.this.hide();
                    return;
                case 2:
                    int pos = VideoMediaController.this.updateProgress();
                    if (!VideoMediaController.this.seeking && VideoMediaController.this.isShowing() && VideoMediaController.this.mediaPlayer.isPlaying()) {
                        sendMessageDelayed(obtainMessage(2), (long) (1000 - (pos % 1000)));
                        return;
                    }
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * After toggling, a playing video auto-hides after the default timeout. A paused video uses
     * timeout 0, so the bar stays up.
     */
    class PlayPauseClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            VideoMediaController.this.togglePlayPause();
            VideoMediaController.this.show(VideoMediaController.this.mediaPlayer.isPlaying() ? VideoMediaController.DEFAULT_TIMEOUT : 0);
        }
    }

    class ProgressSeekListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onStopTrackingTouch(SeekBar bar) {
            VideoMediaController.this.seeking = false;
            // The duration is first cut to whole seconds, then multiplied by the 0..1000 progress.
            // Example: 90500 ms and progress 500 give 90 * 500 = 45000 ms; the truncation drops
            // the 500 ms remainder.
            int seekTo = (VideoMediaController.this.getDurationMillis() / 1000) * bar.getProgress();
            VideoMediaController.this.mediaPlayer.seekTo(seekTo);
            // Releasing the seek bar always resumes playback, even if the video was paused before
            // the drag.
            if (!VideoMediaController.this.mediaPlayer.isPlaying()) {
                VideoMediaController.this.mediaPlayer.start();
            }
            VideoMediaController.this.updatePlayPauseIcon();
            VideoMediaController.this.updateProgress();
            VideoMediaController.this.show(VideoMediaController.this.mediaPlayer.isPlaying() ? VideoMediaController.DEFAULT_TIMEOUT : 0);
            // The refresh loop was stopped in onStartTrackingTouch and is restarted here.
            VideoMediaController.this.handler.sendEmptyMessage(2);
            if (VideoMediaController.this.seekListener != null) {
                VideoMediaController.this.seekListener.onSeekComplete(seekTo);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar bar) {
            // show(0) keeps the bar visible for the whole drag. The seeking flag makes
            // updateProgress return without moving the bar, and the pending refresh is dropped so
            // it cannot overwrite the user's drag.
            VideoMediaController.this.show(0);
            VideoMediaController.this.seeking = true;
            VideoMediaController.this.handler.removeMessages(2);
        }

        @Override
        public void onProgressChanged(SeekBar bar, int progress, boolean fromTheUser) {
            if (fromTheUser) {
                // Uses the same whole-second formula as onStopTrackingTouch, so the label previews
                // the position the release will seek to.
                int newposition = (VideoMediaController.this.getDurationMillis() / 1000) * progress;
                if (VideoMediaController.this.currentTimeView != null) {
                    VideoMediaController.this.currentTimeView.setText(TimeFormat.formatTime(newposition));
                }
                if (VideoMediaController.this.seekListener != null) {
                    VideoMediaController.this.seekListener.onSeekProgress(newposition);
                }
            }
            if (VideoMediaController.this.progressListener != null) {
                // Reports progress as a fraction of 1000, rounded to 5 decimal places. Example:
                // 500 gives 0.5. This runs for programmatic changes as well as user drags.
                VideoMediaController.this.progressListener.onProgress(new BigDecimal(Integer.toString(progress)).divide(new BigDecimal(Integer.toString(1000)), 5, 4).floatValue());
            }
        }
    }

    class TouchDismissListener implements View.OnTouchListener {
        TouchDismissListener() {
        }

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // Hides the bar on a down touch while it is showing. Returning false leaves the touch
            // for other handlers.
            if (motionEvent.getAction() == 0 && VideoMediaController.this.isShowing()) {
                VideoMediaController.this.hide();
            }
            return false;
        }
    }

    public interface FullScreenChangeListener {
        void onFullScreenClick();
    }

    public interface ProgressChangeListener {
        void onProgress(float progress);
    }

    public interface SeekListener {
        void onSeekComplete(int position);

        void onSeekProgress(int position);
    }

    public interface VolumeChangeListener {
        void onVolumeClick();
    }
}
