/*
 * An overlay control panel for a video view with play/pause, a seek bar, elapsed and total time
 * labels, volume, full-screen, back and a lock button that hides both bars while in full screen. A
 * MediaPlayerControl must be supplied through setMediaPlayer before showing the panel or handling
 * keys and clicks, because most of those paths call it without a null check. One Handler drives
 * all timed behaviour: MSG_PROGRESS refreshes the bar and labels about once a second while the
 * panel is visible and playing, MSG_HIDE auto-hides the panel, and MSG_HIDE_LOCK hides the lock
 * icon. Button presses are forwarded to listener interfaces set by the host, and seek drags
 * convert the bar's 0–1000 scale into milliseconds. Touch handling asks an enclosing ViewPager not
 * to intercept, so drags inside the panel are not taken as page swipes.
 */
package com.huawei.fastapp.api.view.video;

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
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.huawei.appmarket.support.audio.TimeFormatter;
import com.huawei.fastapp.sdk.R;
import com.huawei.fastapp.utils.FastAppLog;

/**
 * MediaController control panel, used in video component
 */
public class MediaControllerView extends FrameLayout {
    private static final String TAG = "MediaController";

    /**
     * Message codes switched on by MessageHandler: MSG_HIDE hides the panel, MSG_PROGRESS runs one
     * progress refresh tick, and MSG_HIDE_LOCK hides only the lock icon.
     */
    private static final int MSG_HIDE = 1;

    private static final int MSG_PROGRESS = 2;

    private static final int MSG_HIDE_LOCK = 3;

    /**
     * Milliseconds before the panel or lock icon auto-hides; passing 0 to showForTimeout instead
     * keeps the panel up until something hides it.
     */
    private static final int DEFAULT_TIMEOUT = 3000;

    /**
     * When false, showForTimeout returns at once and setTitleBarVisible forces the title bar gone.
     */
    private boolean canShow = true;

    /**
     * Set by lockControls and cleared by unlockControls; toggleLock uses it to choose between the
     * two.
     */
    private boolean locked = false;

    private MediaController.MediaPlayerControl mediaPlayer;

    private final Context context;

    private View rootView;

    private ImageButton pauseButton;

    private ImageButton fullScreenButton;

    private TextView titleView;

    private ImageButton volumeButton;

    private TextView durationView;

    private TextView currentTimeView;

    private ProgressBar progressBar;

    /**
     * True between onStartTrackingTouch and onStopTrackingTouch; while set, updateProgress leaves
     * the bar untouched so the thumb does not jump under the finger, and the progress loop stops
     * rescheduling.
     */
    private boolean dragging;

    private View bottomBar;

    private LinearLayout titleBar;

    private ImageView backButton;

    private ImageView fullScreenLockButton;

    /**
     * Host setting that gates every title bar show: setTitleBarVisible, switchToFullScreen and
     * unlockControls all check it.
     */
    private boolean titleBarEnabled = true;

    /**
     * Read by unlockControls to decide whether the lock icon and title bar come back; only the two
     * switch methods change it.
     */
    private boolean fullScreen = false;

    private SeekCallback seekListener;

    private VolumeListener volumeListener;

    private FullScreenListener fullScreenListener;

    private ExitFullScreenListener exitFullScreenListener;

    /**
     * Created without a Looper argument, so it posts to the looper of the thread that builds this
     * view, and all hide and progress work runs there.
     */
    private final Handler handler = new MessageHandler();

    private final OnClickListener playPauseClickListener = new PlayPauseClickListener();

    private final SeekBar.OnSeekBarChangeListener seekBarListener = new ProgressSeekListener();

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public MediaControllerView(Context context, boolean useFastForward) {
        super(context);
        this.context = context;
        // inflateControls attaches the layout's children to this view and binds the child widgets,
        // overwriting rootView with the inflated root.
        inflateControls();
    }

    public MediaControllerView(Context context) {
        this(context, true);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public MediaControllerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        rootView = this;
        this.context = context;
        inflateControls();
    }

    /**
     * Walks up the parent chain and returns the first ViewPager ancestor, or null if there is
     * none.
     */
    private ViewParent getHScrollParent() {
        ViewParent p = this.getParent();
        while (p != null) {
            if (p instanceof ViewPager) {
                FastAppLog.debug(TAG, "Other cases.");
                return p;
            }
            p = p.getParent();
        }
        return null;
    }

    /**
     * Only ever disables the bar, and only when the player can seek neither way; setEnabled(true)
     * re-enables it first and then calls this, so a non-seekable player keeps the bar disabled.
     */
    private void updateSeekEnabled() {
        if (progressBar != null && !mediaPlayer.canSeekBackward() && !mediaPlayer.canSeekForward()) {
            progressBar.setEnabled(false);
        }
    }

    /**
     * Copies the player's position into the bar and time labels and returns the position in
     * milliseconds, or 0 with nothing updated when there is no player or a drag is in progress.
     * Example: position 30000, duration 120000 gives 1000 * 30000 / 120000 = 250 of the bar's
     * 1000.
     */
    private int updateProgress() {
        if (mediaPlayer == null || dragging) {
            return 0;
        }
        int position = mediaPlayer.getCurrentPosition();
        int duration = mediaPlayer.getDuration();
        if (progressBar != null) {
            // A zero or negative duration leaves the primary progress unchanged, which also avoids
            // dividing by zero.
            if (duration > 0) {
                // use long to avoid overflow
                long pos = 1000L * position / duration;
                progressBar.setProgress((int) pos);
            }
            int percent = mediaPlayer.getBufferPercentage();
            // The bar's max is 1000, so the buffer percentage is scaled by 10: 40 percent buffered
            // becomes 400.
            progressBar.setSecondaryProgress(percent * 10);
        }

        if (durationView != null) {
            durationView.setText(TimeFormatter.formatTime(duration));
        }

        if (currentTimeView == null) {
            return position;
        }

        currentTimeView.setText(TimeFormatter.formatTime(position));
        return position;
    }

    private boolean isPlayPauseKey(int keyCode) {
        return keyCode == KeyEvent.KEYCODE_HEADSETHOOK || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE
                || keyCode == KeyEvent.KEYCODE_SPACE;
    }

    /**
     * Records on a VideoHostView parent whether the pause came from the user before the player
     * changes state, then refreshes the icon to match.
     */
    private void togglePlayPause() {
        if (mediaPlayer.isPlaying()) {
            setUserPaused(true);
            mediaPlayer.pause();
        } else {
            setUserPaused(false);
            mediaPlayer.start();
        }
        updatePauseButton();
    }

    private void setShowFullScreenLock(boolean showLock) {
        if (showLock) {
            fullScreenLockButton.setVisibility(VISIBLE);
        } else {
            fullScreenLockButton.setVisibility(GONE);
        }
    }

    /**
     * Parents that are not a VideoHostView are ignored.
     */
    private void setUserPaused(boolean paused) {
        ViewParent parent = this.getParent();
        if (parent instanceof VideoHostView) {
            VideoHostView host = (VideoHostView) parent;
            host.setUserPaused(paused);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        // Only the first down event of a key acts; repeats and up events of the handled keys are
        // consumed without doing anything.
        boolean uniqueDown = (event.getRepeatCount() == 0) && (event.getAction() == KeyEvent.ACTION_DOWN);
        boolean ignore = !uniqueDown;

        if (isPlayPauseKey(keyCode)) {
            if (ignore) {
                return true;
            }

            togglePlayPause();
            showForTimeout(DEFAULT_TIMEOUT);
        } else if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY) {
            if (uniqueDown && !mediaPlayer.isPlaying()) {
                mediaPlayer.start();
                updatePauseButton();
                showForTimeout(DEFAULT_TIMEOUT);
            } else {
                FastAppLog.debug(TAG, "Other cases.");
            }
        } else if (keyCode == KeyEvent.KEYCODE_MEDIA_STOP || keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE) {
            if (ignore) {
                return true;
            }

            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                updatePauseButton();
                showForTimeout(DEFAULT_TIMEOUT);
            }
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP
                || keyCode == KeyEvent.KEYCODE_VOLUME_MUTE || keyCode == KeyEvent.KEYCODE_CAMERA) {
            return super.dispatchKeyEvent(event);
        } else if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU) {
            if (uniqueDown) {
                this.hide();
            }
            return true;
        } else {
            showForTimeout(DEFAULT_TIMEOUT);
            return super.dispatchKeyEvent(event);
        }
        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onTrackballEvent(MotionEvent ev) {
        // Restarts the hide timer but returns false, so the trackball event is not treated as
        // consumed.
        showForTimeout(DEFAULT_TIMEOUT);
        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        ViewParent parent = getParent();
        // Clears the disallow-intercept flag up the parent chain before dispatching ACTION_DOWN;
        // onInterceptTouchEvent then sets it again on an enclosing ViewPager.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            parent.requestDisallowInterceptTouchEvent(false);
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // On a down event the ViewPager ancestor is told not to intercept, so horizontal drags
        // such as seeking stay with this panel; up, cancel and outside events release it. The
        // return value is still the default one.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                ViewParent parent = getHScrollParent();
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                ViewParent pt = getHScrollParent();
                if (pt != null) {
                    pt.requestDisallowInterceptTouchEvent(false);
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public CharSequence getAccessibilityClassName() {
        // Accessibility services see this panel as the platform MediaController.
        return MediaController.class.getName();
    }

    /**
     * Set whether the controller can be shown
     *
     * @param canShow true for can be shown
     */
    public void setCanShow(boolean canShow) {
        this.canShow = canShow;
    }

    /**
     * Set the direction of the controller
     *
     * @param direction the direction of the controller: rtl, ltr, or anything else for the locale's direction.
     */
    public void setControllerDirection(String direction) {
        // rtl mirrors the bottom bar and title and rotates the pause, volume and back icons by 180
        // degrees so they point the other way; ltr and any other value reset rotation to 0 and
        // differ only in the layout direction constant.
        if ("rtl".equals(direction)) {
            applyLayoutDirection(bottomBar, View.LAYOUT_DIRECTION_RTL);
            setViewRotation(pauseButton, 180);
            setViewRotation(volumeButton, 180);
            setViewRotation(backButton, 180);
            applyLayoutDirection(titleView, View.LAYOUT_DIRECTION_RTL);
        } else if ("ltr".equals(direction)) {
            applyLayoutDirection(bottomBar, View.LAYOUT_DIRECTION_LTR);
            setViewRotation(pauseButton, 0);
            setViewRotation(volumeButton, 0);
            setViewRotation(backButton, 0);
            applyLayoutDirection(titleView, View.LAYOUT_DIRECTION_LTR);
        } else {
            applyLayoutDirection(bottomBar, View.LAYOUT_DIRECTION_LOCALE);
            setViewRotation(pauseButton, 0);
            setViewRotation(volumeButton, 0);
            setViewRotation(backButton, 0);
            applyLayoutDirection(titleView, View.LAYOUT_DIRECTION_LOCALE);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setEnabled(boolean enabled) {
        // pauseButton and progressBar are null-checked, but updateSeekEnabled reads the player
        // whenever the bar exists, so a player must already be set.
        if (pauseButton != null) {
            pauseButton.setEnabled(enabled);
        }
        if (progressBar != null) {
            progressBar.setEnabled(enabled);
        }
        updateSeekEnabled();
        super.setEnabled(enabled);
    }

    /**
     * Sets the listener to be notified when exiting full screen
     *
     * @param change the listener to be called
     */
    public void setExitFullChangeListener(ExitFullScreenListener change) {
        exitFullScreenListener = change;
    }

    /**
     * Sets the listener to be notified when switching to full screen
     *
     * @param change the listener to be called
     */
    public void setFullScreenChangeListener(FullScreenListener change) {
        fullScreenListener = change;
    }

    /**
     * Set media player
     *
     * @param player the media player to be controlled by this controller
     */
    public void setMediaPlayer(MediaController.MediaPlayerControl player) {
        mediaPlayer = player;
        // updatePauseButton calls isPlaying, so player must not be null here.
        updatePauseButton();
    }

    /**
     * Sets the listener to be called when the progress bar is dragged
     *
     * @param l the listener to be called
     */
    public void setOnSeekBarChangeListener(SeekCallback l) {
        seekListener = l;
    }

    /**
     * Sets whether the title bar can be displayed
     *
     * @param visible set true for visible
     */
    public void setTitleBarVisibility(boolean visible) {
        titleBarEnabled = visible;
    }

    /**
     * Sets the Text of the title
     *
     * @param title title text
     */
    public void setTitleBatText(String title) {
        titleView.setText(title);
    }

    /**
     * Sets the listener to be called when the volume is changed
     * @param listener the listener to be called
     */
    public void setVolumeChangeListener(VolumeListener listener) {
        volumeListener = listener;
    }

    /**
     * Shows the pause icon while playing and the start icon otherwise; it does nothing before the
     * layout is bound.
     */
    private void updatePauseButton() {
        if (rootView == null || pauseButton == null) {
            return;
        }

        if (mediaPlayer.isPlaying()) {
            pauseButton.setImageResource(R.drawable.fa_ic_player_pause);
        } else {
            pauseButton.setImageResource(R.drawable.fa_ic_player_start);
        }
    }

    /**
     * Shows the controller for a default 3 seconds
     */
    public void show() {
        showForTimeout(DEFAULT_TIMEOUT);
    }

    /**
     * Shows the volume state when volume is muted
     */
    public void showVolumeMuted() {
        volumeButton.setBackgroundResource(R.drawable.fa_ic_player_muted);
    }

    /**
     * Shows the volume state when volume is on
     */
    public void showVolumeOn() {
        volumeButton.setBackgroundResource(R.drawable.fa_ic_player_volume);
    }

    /**
     * Hides the controller
     */
    public void hide() {
        // Stops the progress loop along with hiding; calling it on a hidden panel does nothing.
        if (isShowing()) {
            try {
                handler.removeMessages(MSG_PROGRESS);
            } catch (IllegalArgumentException ex) {
                FastAppLog.warn(TAG, "already removed");
            }
            setVisibility(GONE);
        }
    }

    /**
     * Returns whether the controller is showing
     *
     * @return returns true if it is showing
     */
    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

    /**
     * Locks controls
     */
    public void lockControls() {
        // Cancels any pending auto-hide and lock-icon hide, hides both bars, switches to the
        // locked icon and hides that icon after the default timeout, while the panel itself stays
        // visible.
        try {
            handler.removeMessages(MSG_HIDE);
            handler.removeMessages(MSG_HIDE_LOCK);
        } catch (IllegalArgumentException ex) {
            FastAppLog.warn(TAG, "already removed");
        }
        this.bottomBar.setVisibility(View.GONE);
        this.titleBar.setVisibility(View.GONE);
        this.fullScreenLockButton.setImageResource(R.drawable.ic_lock);
        handler.sendMessageDelayed(handler.obtainMessage(MSG_HIDE_LOCK), DEFAULT_TIMEOUT);
        // Replaces any click listener on the whole panel: a tap hides a visible lock icon, or
        // shows a hidden one and schedules its hide again. unlockControls clears this listener.
        this.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handler.removeMessages(MSG_HIDE_LOCK);
                if (fullScreenLockButton.getVisibility() == View.VISIBLE) {
                    setShowFullScreenLock(false);
                } else {
                    setShowFullScreenLock(true);
                    handler.sendMessageDelayed(handler.obtainMessage(MSG_HIDE_LOCK), DEFAULT_TIMEOUT);
                }
            }
        });
        locked = true;
    }

    /**
     * Toggles the lock state of the controls
     */
    public void toggleLock() {
        if (!locked) {
            this.lockControls();
        } else {
            this.unlockControls();
        }
    }

    protected View inflateControls() {
        // Inflating with this as the root attaches the layout to this view and returns this view
        // itself.
        rootView = View.inflate(context, R.layout.media_controller, this);
        bindViews(rootView);
        return rootView;
    }

    /**
     * Switches the controller to normal screen
     */
    public void switchToNormalScreen() {
        fullScreenButton.setBackgroundResource(R.drawable.fa_ic_player_enlarge);
        // Runs while fullScreen is still true, so unlockControls may briefly show the lock icon
        // and title bar; the title bar call and setShowFullScreenLock(false) below then hide both
        // again.
        unlockControls();
        if (titleBarEnabled) {
            setTitleBarVisible(false);
        }
        this.fullScreen = false;
        setShowFullScreenLock(false);
    }


    /**
     * Unlocks controls
     */
    public void unlockControls() {
        try {
            handler.removeMessages(MSG_HIDE_LOCK);
        } catch (IllegalArgumentException ex) {
            FastAppLog.warn(TAG, "already removed");
        }
        // Clearing the listener leaves the view clickable, so it is also made non-clickable and
        // taps pass through the panel again.
        this.setOnClickListener(null);
        this.setClickable(false);
        this.bottomBar.setVisibility(View.VISIBLE);
        // The lock icon is brought back only if the panel was locked while in full screen.
        if (this.locked && this.fullScreen) {
            this.fullScreenLockButton.setVisibility(View.VISIBLE);
        }
        if (this.titleBarEnabled && this.fullScreen) {
            this.titleBar.setVisibility(View.VISIBLE);
        }
        this.fullScreenLockButton.setImageResource(R.drawable.ic_unlock);
        locked = false;
        // A playing video gets the normal auto-hide; a paused one keeps the panel up with timeout
        // 0.
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                showForTimeout(DEFAULT_TIMEOUT);
            } else {
                showForTimeout(0);
            }
        }
    }

    /**
     * The pause button and progress bar are optional and null-checked; the other views are assumed
     * to exist in the layout, and their listeners forward to whatever listener is set at click
     * time.
     */
    private void bindViews(View v) {
        pauseButton = (ImageButton) v.findViewById(R.id.pause);
        if (pauseButton != null) {
            // Focus goes to the pause button so key events reach this panel.
            pauseButton.requestFocus();
            pauseButton.setOnClickListener(playPauseClickListener);
        }

        progressBar = (ProgressBar) v.findViewById(R.id.mediacontroller_progress);
        if (progressBar != null) {
            if (progressBar instanceof SeekBar) {
                ((SeekBar) progressBar).setOnSeekBarChangeListener(seekBarListener);
            }
            // Progress is kept in thousandths of the duration; updateProgress and the seek
            // listener both rely on this scale.
            progressBar.setMax(1000);
        }

        durationView = (TextView) v.findViewById(R.id.time);
        currentTimeView = (TextView) v.findViewById(R.id.time_current);
        volumeButton = (ImageButton) v.findViewById(R.id.volume_muted);
        volumeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (volumeListener != null) {
                    volumeListener.onChange();
                }
            }
        });
        fullScreenButton = (ImageButton) v.findViewById(R.id.full_screen);
        fullScreenButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (fullScreenListener != null) {
                    fullScreenListener.onChange();
                }
            }
        });
        backButton = v.findViewById(R.id.iv_video_back);
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (exitFullScreenListener != null) {
                    exitFullScreenListener.onChange();
                }
            }
        });
        fullScreenLockButton = v.findViewById(R.id.full_screen_lock);
        fullScreenLockButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleLock();
            }
        });
        bottomBar = v.findViewById(R.id.bottom);
        // A clickable bottom bar consumes taps on its empty areas, so those taps stop at the bar.
        bottomBar.setClickable(true);
        titleBar = v.findViewById(R.id.ll_video_title_bar);
        titleView = v.findViewById(R.id.tv_video_title);
    }

    private void applyLayoutDirection(View v, int direction) {
        if (v != null) {
            v.setLayoutDirection(direction);
        }
    }

    private void setViewRotation(View v, int rotation) {
        if (v != null) {
            v.setRotation(rotation);
        }
    }

    /**
     * Switches the controller to full screen
     */
    public void switchToFullScreen() {
        // The lock icon is shown in whatever lock state it currently has.
        fullScreenButton.setBackgroundResource(R.drawable.fa_ic_player_shrink);
        if (titleBarEnabled) {
            setTitleBarVisible(true);
        }
        this.fullScreen = true;
        setShowFullScreenLock(true);
    }

    /**
     * Shows the controller for timeout milliseconds
     *
     * @param timeout the timeout value
     */
    public void showForTimeout(int timeout) {
        // The first show refreshes progress, focus and seek enablement. Every call refreshes the
        // icon, restarts the progress loop and resets the hide timer. Example: show() at t=0 and
        // again at t=2000 ms hides at t=5000, because the earlier MSG_HIDE is removed before the
        // new one is posted.
        if (!canShow) {
            return;
        }
        if (!isShowing()) {
            setVisibility(VISIBLE);
            updateProgress();
            if (pauseButton != null) {
                pauseButton.requestFocus();
            }
            updateSeekEnabled();
        }
        updatePauseButton();
        handler.sendEmptyMessage(MSG_PROGRESS);
        handler.removeMessages(MSG_HIDE);
        if (timeout != 0) {
            handler.sendMessageDelayed(handler.obtainMessage(MSG_HIDE), timeout);
        }
    }

    /**
     * Shows or hides the title bar
     *
     * @param visible set true for visible
     */
    public void setTitleBarVisible(boolean visible) {
        // The title bar is shown only when it is requested, enabled by the host and showing is
        // allowed; otherwise it is hidden.
        if (!visible || !titleBarEnabled || !canShow) {
            titleBar.setVisibility(View.GONE);
            return;
        }
        titleBar.setVisibility(View.VISIBLE);
    }

    public interface VolumeListener {
        void onChange();
    }

    public interface FullScreenListener {
        void onChange();
    }

    public interface ExitFullScreenListener {
        void onChange();
    }

    /**
     * onProgressPreview reports the dragged position in milliseconds during a drag, and onSeekTo
     * reports the final position once the drag is released.
     */
    public interface SeekCallback {
        void onSeekTo(int progress);

        void onProgressPreview(int progress);
    }

    class ProgressSeekListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
            // Changes made by code, such as updateProgress, are not reported to the listener.
            if (!fromUser) {
                return;
            }
            // use long to avoid overflow
            int newPosition = (int) (((long) mediaPlayer.getDuration() / 1000) * progress);
            if (currentTimeView != null) {
                currentTimeView.setText(TimeFormatter.formatTime(newPosition));
            }
            if (seekListener != null) {
                seekListener.onProgressPreview(newPosition);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar bar) {

            // showForTimeout(0) keeps the panel up during the drag and posts MSG_PROGRESS, which
            // the removeMessages call right after it drops, so no refresh runs against the moving
            // thumb.
            showForTimeout(0);
            dragging = true;
            handler.removeMessages(MSG_PROGRESS);

        }

        @Override
        public void onStopTrackingTouch(SeekBar bar) {
            dragging = false;
            // The same thousandths-to-milliseconds conversion as during the drag, so the final
            // seek matches the last previewed time.
            int newPosition = (int) ((((long) mediaPlayer.getDuration()) / 1000) * bar.getProgress());
            mediaPlayer.seekTo(newPosition);
            // Releasing the thumb starts playback if the player was paused.
            if (!mediaPlayer.isPlaying()) {
                mediaPlayer.start();
            }
            updatePauseButton();
            updateProgress();
            // Playing gets the normal auto-hide; if the player did not start, the panel stays up.
            if (mediaPlayer.isPlaying()) {
                showForTimeout(DEFAULT_TIMEOUT);
            } else {
                showForTimeout(0);
            }
            handler.sendEmptyMessage(MSG_PROGRESS);
            if (seekListener != null) {
                seekListener.onSeekTo(newPosition);
            }
        }
    }

    class TouchHideListener implements OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Hides on touch-down but returns false, so the event still reaches other handlers.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (isShowing()) {
                    hide();
                }
            }
            return false;
        }
    }

    class MessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            int pos;
            switch (msg.what) {
                case MSG_HIDE:
                    hide();
                    break;
                case MSG_PROGRESS:
                    pos = updateProgress();
                    if (dragging) {
                        break;
                    }
                    if (!isShowing()) {
                        break;
                    }
                    // The loop ends once the player pauses; showForTimeout starts it again.
                    if (!mediaPlayer.isPlaying()) {
                        break;
                    }
                    msg = obtainMessage(MSG_PROGRESS);
                    // Schedules the next tick at the next whole second of playback so the time
                    // label changes close to when the second rolls over: position 12345 waits 1000
                    // - 345 = 655 ms.
                    sendMessageDelayed(msg, 1000 - (pos % 1000));
                    break;
                case MSG_HIDE_LOCK:
                    setShowFullScreenLock(false);
                    break;
                default:
                    break;
            }
        }
    }

    class PlayPauseClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            togglePlayPause();
            // After toggling, playback gets the normal auto-hide and a pause keeps the panel
            // visible.
            if (mediaPlayer.isPlaying()) {
                showForTimeout(DEFAULT_TIMEOUT);
            } else {
                showForTimeout(0);
            }
        }
    }
}
