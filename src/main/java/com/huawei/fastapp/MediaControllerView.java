/*
 * A video playback overlay with a seek bar, time labels and play, volume, full-screen, back and
 * lock buttons that drives a MediaPlayerControl supplied through setMediaPlayer. initView inflates
 * one of two layouts depending on the app's restriction level, and bindViews wires the buttons,
 * forwarding volume, full-screen and back taps to listeners the host sets. setProgress makes the
 * overlay visible, starts a once-per-second refresh of the bar and labels through ControlsHandler,
 * and schedules an automatic hide after a timeout. A lock mode, entered by dismiss and left by
 * pause with release toggling between them, hides both bars and lets taps on the overlay only
 * toggle the lock button. Key and touch dispatch are overridden so media keys control playback and
 * a ViewPager ancestor does not take drags.
 */
package com.huawei.fastapp;

import com.huawei.appmarket.support.audio.TimeFormatter;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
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

import com.huawei.fastapp.core.FastAppRegistry;
import com.huawei.fastapp.sdk.R;
import com.huawei.fastapp.utils.FastLogUtils;

/**
 * The class of Video controller
 */
public class MediaControllerView extends FrameLayout implements VideoControllerView {
    private static final String TAG = "MediaController";
    /**
     * Messages handled by ControlsHandler: FADE_OUT hides the overlay, SHOW_PROGRESS refreshes the
     * bar and reschedules itself, HIDE_LOCK hides the lock button.
     */
    private static final int MSG_FADE_OUT = 1;
    private static final int MSG_SHOW_PROGRESS = 2;
    private static final int MSG_HIDE_LOCK = 3;
    // 3秒后 隐藏控制条
    private static final int DEFAULT_TIMEOUT_MS = 3000;

    private final Context context;

    private MediaController.MediaPlayerControl player;

    private View rootView;

    private ProgressBar progressBar;

    private View bottomBar;

    private ImageView lockButton;

    private ImageView backButton;

    private TextView timeTotalView;

    private TextView timeCurrentView;

    private ImageButton volumeButton;

    private ImageButton pauseButton;

    private ImageButton fullScreenButton;

    private TextView titleView;

    private LinearLayout titleBar;

    /**
     * True while the user drags the seek bar; updateProgress then leaves the bar and labels alone
     * and the refresh loop stops.
     */
    private boolean dragging;

    /**
     * When false, set by setCanShow, setProgress shows nothing and setFullScreen keeps the title
     * bar hidden.
     */
    private boolean canShow = true;

    /**
     * True while in lock mode after dismiss; release uses it to choose between entering and
     * leaving that mode.
     */
    private boolean lockShown = false;

    /**
     * Only stored by setTitleBarVisibility; read when full screen is entered or left and when lock
     * mode ends.
     */
    private boolean titleBarVisible = true;

    private boolean fullScreenMode = false;

    /**
     * Set by the card-view constructor; makes setProgress post the visibility change instead of
     * applying it at once.
     */
    private boolean postShowEnabled = false;

    private VideoControllerView.FullScreenChangeListener fullScreenListener;

    private VideoControllerView.VolumeChangeListener volumeListener;

    private VideoControllerView.ProgressListener seekListener;

    private VideoControllerView.ExitFullScreenListener exitFullScreenListener;

    /**
     * Created on the thread that constructs the view and bound to its Looper, so every scheduled
     * message runs there.
     */
    private final Handler handler = new ControlsHandler();

    private final View.OnClickListener pauseClickListener = new PauseClickListener();

    private final SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBarChangeListener();

    public MediaControllerView(Context context) {
        this(context, true);
    }

    /**
     * cardViewType only sets postShowEnabled, after initView has already run.
     */
    public MediaControllerView(Context context, boolean showControlNav, boolean cardViewType) {
        this(context, showControlNav);
        postShowEnabled = cardViewType;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public MediaControllerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        rootView = this;
        this.context = context;
        initView();
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public MediaControllerView(Context context, boolean showControlNav) {
        super(context);
        this.context = context;
        initView();
    }

    /**
     * Package-visible static access to the seek listener; null until setOnSeekBarChangeListener is
     * called.
     */
    static VideoControllerView.ProgressListener getSeekListener(MediaControllerView mediaControllerView) {
        return mediaControllerView.seekListener;
    }

    /**
     * 根据不同的主题，设置不同的控制器样式
     */
    private void applyThemeResources() {
        // Uses the bound views without null checks, so it must follow bindViews, as initView does.
        titleBar.setBackgroundResource(R.drawable.video_title_gradient_bg);
        backButton.setImageResource(R.drawable.ic_return);
        lockButton.setImageResource(R.drawable.ic_unlock);
        bottomBar.setBackgroundResource(R.drawable.video_bottom_gradient_bg);
        pauseButton.setImageResource(R.drawable.ic_media_pause);
        volumeButton.setBackgroundResource(R.drawable.fa_ic_player_volume);
        fullScreenButton.setBackgroundResource(R.drawable.fa_ic_player_enlarge);

        Resources res = getResources();
        if (res == null) {
            return;
        }
        titleView.setTextColor(res.getColor(R.color.video_title_white));
        timeCurrentView.setTextColor(res.getColor(R.color.video_secondary_color));
        progressBar.setProgressDrawable(res.getDrawable(R.drawable.skb_media_contorls_progress));
        if (progressBar instanceof SeekBar) {
            ((SeekBar) progressBar).setThumb(res.getDrawable(R.drawable.skb_media_controls_thumb));
            ((SeekBar) progressBar).setPadding(0, 0, 0, 0);
            ((SeekBar) progressBar).setThumbOffset(0);
        }
        timeTotalView.setTextColor(res.getColor(R.color.video_secondary_color));
    }

    /**
     * The layout must contain the volume, full-screen, back, lock and bottom views, since they are
     * used without null checks; the pause button and progress bar may be absent.
     */
    private void bindViews(final View view) {
        pauseButton = (ImageButton) view.findViewById(R.id.pause);
        if (pauseButton != null) {
            pauseButton.requestFocus();
            pauseButton.setOnClickListener(pauseClickListener);
        }
        progressBar = (ProgressBar) view.findViewById(R.id.mediacontroller_progress);
        if (progressBar != null) {
            if (progressBar instanceof SeekBar) {
                ((SeekBar) progressBar).setOnSeekBarChangeListener(seekBarListener);
            }
            // Progress is in thousandths of the duration; updateProgress and the seek listener
            // both rely on this scale.
            progressBar.setMax(1000);
        }
        timeTotalView = view.findViewById(R.id.time);
        timeCurrentView = view.findViewById(R.id.time_current);
        volumeButton = view.findViewById(R.id.volume_muted);
        volumeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (volumeListener != null) {
                    volumeListener.onVolumeChanged();
                }
            }
        });
        fullScreenButton = view.findViewById(R.id.full_screen);
        fullScreenButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fullScreenListener != null) {
                    fullScreenListener.onFullScreenChanged();
                }
            }
        });
        backButton = view.findViewById(R.id.iv_video_back);
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (exitFullScreenListener != null) {
                    exitFullScreenListener.onExitFullScreen();
                }
            }
        });
        lockButton = view.findViewById(R.id.full_screen_lock);
        lockButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the lock button toggles lock mode through release.
                release();
            }
        });

        bottomBar = view.findViewById(R.id.bottom);
        bottomBar.setClickable(true);
        titleBar = (LinearLayout) view.findViewById(R.id.ll_video_title_bar);
        titleView = (TextView) view.findViewById(R.id.tv_video_title);
    }

    /**
     * Keys that toggle playback; KEYCODE_MEDIA_PLAY, STOP and PAUSE are handled separately in
     * dispatchKeyEvent.
     */
    private boolean isMediaKey(final int keyCode) {
        if (keyCode == KeyEvent.KEYCODE_HEADSETHOOK
                || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE
                || keyCode == KeyEvent.KEYCODE_SPACE) {
            return true;
        }
        return false;
    }

    private void updateProgressEnabled() {
        // Only ever disables the bar, when the player can seek neither way; setEnabled re-enables
        // it before calling here.
        if (progressBar != null && !player.canSeekBackward() && !player.canSeekForward()) {
            progressBar.setEnabled(false);
        }
    }

    private int updateProgress() {
        int newPosition = 0;
        // Returns the playback position in ms, or 0 without touching any view while dragging or
        // with no player.
        if (player != null && !dragging) {
            newPosition = player.getCurrentPosition();
            final int duration = player.getDuration();
            if (progressBar != null) {
                if (duration > 0) {
                    // Scaled to the bar's 0..1000 range in long arithmetic, since 1000 times a
                    // position past about 35 minutes overflows int. Example: 45000 of 180000 gives
                    // 250.
                    final long pos = (long) 1000 * newPosition / duration;
                    progressBar.setProgress((int) pos);
                }
                final int percent = player.getBufferPercentage();
                // A buffer percentage of 0..100 times 10 fits the same 0..1000 scale.
                progressBar.setSecondaryProgress(percent * 10);
            }
            if (timeTotalView != null) {
                timeTotalView.setText(TimeFormatter.formatTime(duration));
            }
            if (timeCurrentView == null) {
                return newPosition;
            }
            timeCurrentView.setText(TimeFormatter.formatTime(newPosition));
        }
        return newPosition;
    }

    private void togglePlayPause() {
        if (player.isPlaying()) {
            // The parent is told the pause came from the user before the player changes state.
            setUserPaused(true);
            player.pause();
        } else {
            setUserPaused(false);
            player.start();
        }
        updatePauseIcon();
    }

    /**
     * Walks up the ancestors and returns the first ViewPager, or null when there is none.
     */
    private ViewParent getHScrollParent() {
        ViewParent parent = getParent();
        while (true) {
            if (parent == null) {
                return null;
            }
            if (parent instanceof ViewPager) {
                break;
            }
            parent = parent.getParent();
        }
        FastLogUtils.d(TAG, "Other cases.");
        return parent;
    }

    private void setShowFullScreenLock(boolean showLock) {
        if (lockButton == null) {
            return;
        }
        int mVisible = showLock ? View.VISIBLE : View.GONE;
        lockButton.setVisibility(mVisible);
    }

    /**
     * Passes the user pausing state to the parent player
     */
    private void setUserPaused(boolean isUserPause) {
        ViewParent parent = getParent();
        // Only a direct parent that is a PlayerHost is told; other ancestors are not searched.
        if (parent instanceof PlayerHost) {
            ((PlayerHost) parent).setUserPaused(isUserPause);
        }
    }

    /**
     * Sets rotation of the given view
     */
    private void setViewRotation(View view, int rotation) {
        if (view == null) {
            return;
        }
        view.setRotation(rotation);
    }

    /**
     * Sets layout direction of the given view
     */
    private void setViewLayoutDirection(View view, int layoutDirection) {
        if (view == null) {
            return;
        }
        view.setLayoutDirection(layoutDirection);
    }

    private void updatePauseIcon() {
        if (rootView == null || pauseButton == null) {
            return;
        }

        // Calls player without a null check, so setMediaPlayer must come first whenever the pause
        // button exists.
        if (player.isPlaying()) {
            pauseButton.setImageResource(R.drawable.fa_ic_player_pause);
        } else {
            pauseButton.setImageResource(R.drawable.fa_ic_player_start);
        }
    }

    // 初始化 view 控制,用来设置进度等.
    protected View initView() {
        // A NORMAL restriction level inflates media_controller; any other inflates the card
        // layout, and only that path applies theme resources. If the card inflation returns null,
        // no views are bound.
        if (FastAppRegistry.RestrictionLevel.NORMAL == FastAppRegistry.getRestrictionLevel()) {
            // Inflating with this as root attaches the layout and returns this view.
            rootView = View.inflate(context, R.layout.media_controller, this);
            bindViews(rootView);
        } else {
            rootView = ViewInflater.inflateWithContext(context, R.layout.media_controller_card, this);
            if (rootView != null) {
                bindViews(rootView);
                applyThemeResources();
            }
        }
        return rootView;
    }

    /**
     * Shows and refreshes the overlay; timeout is the delay in ms before FADE_OUT hides it, and 0
     * means no automatic hide. Nothing happens while canShow is false.
     */
    @Override
    public void setProgress(int timeout) {
        if (!canShow) {
            return;
        }
        if (!isShowing()) {
            // With postShowEnabled the visibility change is posted to run later, so isShowing
            // still reports false right after this call.
            if (postShowEnabled) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        setVisibility(VISIBLE);
                    }
                });
            } else {
                setVisibility(VISIBLE);
            }

            updateProgress();
            if (pauseButton != null) {
                pauseButton.requestFocus();
            }
            updateProgressEnabled();
        }

        updatePauseIcon();
        // 超时后隐藏控制条,MSG_SHOW_PROGRESS 会每秒更新进度条.
        handler.sendEmptyMessage(MSG_SHOW_PROGRESS);

        // The message is obtained before older FADE_OUT messages are removed; removal only affects
        // queued messages, so this one is still sent with the new delay, and each call restarts
        // the hide timer.
        Message msg = handler.obtainMessage(MSG_FADE_OUT);
        handler.removeMessages(MSG_FADE_OUT);
        if (timeout != 0) {
            handler.sendMessageDelayed(msg, timeout);
        }
    }

    // 隐藏控制条
    @Override
    public void hide() {
        // Stops the refresh loop but leaves any queued FADE_OUT in place; a hidden overlay ignores
        // it because hide returns early.
        if (!isShowing()) {
            return;
        }
        try {
            handler.removeMessages(MSG_SHOW_PROGRESS);
        } catch (IllegalArgumentException ex) {
            FastLogUtils.w(TAG, "already removed");
        }
        setVisibility(GONE);
    }

    @Override
    public void exitFullScreen() {
        // Switches the volume icon back to its normal image; start sets the muted one.
        if (volumeButton != null) {
            volumeButton.setBackgroundResource(R.drawable.fa_ic_player_volume);
        }
    }

    /**
     * Leaves lock mode: cancels the pending lock-button hide and removes the overlay-wide click
     * listener that dismiss installed.
     */
    @Override
    public void pause() {
        try {
            handler.removeMessages(MSG_HIDE_LOCK);
        } catch (IllegalArgumentException ex) {
            FastLogUtils.w(TAG, "already removed");
        }
        setOnClickListener(null);
        setClickable(false);
        if (bottomBar != null) {
            bottomBar.setVisibility(View.VISIBLE);
        }
        // The lock button and title bar reappear only in full-screen mode, and each only if its
        // flag says it was shown.
        if (lockButton != null && lockShown && fullScreenMode) {
            lockButton.setVisibility(View.VISIBLE);
        }
        if (titleBar != null && titleBarVisible && fullScreenMode) {
            titleBar.setVisibility(View.VISIBLE);
        }
        if (lockButton != null) {
            lockButton.setImageResource(R.drawable.ic_unlock);
        }
        lockShown = false;

        // Shows the controls for 3 s while playing, or with no timeout while paused; skipped
        // entirely without a player.
        int unpauseTime = DEFAULT_TIMEOUT_MS;
        if (player != null) {
            if (!player.isPlaying()) {
                unpauseTime = 0;
            }
            setProgress(unpauseTime);
        }
    }

    @Override
    public boolean dispatchKeyEvent(final KeyEvent event) {
        int keyCode = event.getKeyCode();
        // True only for the first ACTION_DOWN of a key press, so repeats and key-ups do not act
        // twice.
        final boolean uniqueDown = event.getRepeatCount() == 0 && event.getAction() == KeyEvent.ACTION_DOWN;
        if (isMediaKey(keyCode)) {
            // Repeats and key-ups of toggle keys are consumed without effect.
            if (!uniqueDown) {
                return true;
            }
            // headset 媒体键 event 发送的loop 中.
            togglePlayPause();
        } else {
            // Starts playback only on a first press while paused; otherwise the event is consumed
            // with no change.
            if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY) {
                if (uniqueDown && !player.isPlaying()) {
                    player.start();
                } else {
                    FastLogUtils.d(TAG, "Other cases.");
                    return true;
                }
                updatePauseIcon();
            } else if (keyCode == KeyEvent.KEYCODE_MEDIA_STOP
                    || keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE) {
                if (uniqueDown && player.isPlaying()) {
                    player.pause();
                } else {
                    return true;
                }
                updatePauseIcon();
            } else {
                // Volume, mute and camera keys pass to the default dispatch without resetting the
                // hide timer.
                if (!(keyCode == KeyEvent.KEYCODE_VOLUME_DOWN
                        || keyCode == KeyEvent.KEYCODE_VOLUME_UP
                        || keyCode == KeyEvent.KEYCODE_VOLUME_MUTE
                        || keyCode == KeyEvent.KEYCODE_CAMERA)) {
                    // Back and menu hide the overlay on first press and are consumed, never
                    // reaching super.dispatchKeyEvent; any other key restarts the 3 s timer and is
                    // dispatched normally.
                    if (!(keyCode == KeyEvent.KEYCODE_BACK
                            || keyCode == KeyEvent.KEYCODE_MENU)) {
                        setProgress(DEFAULT_TIMEOUT_MS);
                        return super.dispatchKeyEvent(event);
                    } else {
                        if (uniqueDown) {
                            hide();
                        }
                        return true;
                    }
                } else {
                    return super.dispatchKeyEvent(event);
                }
            }

            // 重新延迟3秒隐藏.
            setProgress(DEFAULT_TIMEOUT_MS);
        }
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Clears the disallow flag on ACTION_DOWN; onInterceptTouchEvent then sets it again. A
        // parent must be attached.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            getParent().requestDisallowInterceptTouchEvent(false);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void start() {
        // Sets the volume icon to its muted image; nothing else happens here.
        if (volumeButton != null) {
            volumeButton.setBackgroundResource(R.drawable.fa_ic_player_muted);
        }
    }

    /**
     * Marks full-screen mode and shows the lock button; the title bar appears only if
     * titleBarVisible and canShow are both true.
     */
    @Override
    public void enterFullScreen() {
        if (fullScreenButton != null) {
            fullScreenButton.setBackgroundResource(R.drawable.fa_ic_player_shrink);
        }
        if (titleBarVisible) {
            setFullScreen(true);
        }
        fullScreenMode = true;
        setShowFullScreenLock(true);
    }

    @Override
    public void stop() {
        if (fullScreenButton != null) {
            fullScreenButton.setBackgroundResource(R.drawable.fa_ic_player_enlarge);
        }
        // pause runs while fullScreenMode is still true, so it may re-show the lock button and
        // title bar; the lines below then hide them again.
        pause();
        if (titleBarVisible) {
            setFullScreen(false);
        }
        fullScreenMode = false;
        setShowFullScreenLock(false);
    }

    @Override
    public void setFullScreen(boolean showFullScreen) {
        if (titleBar == null) {
            return;
        }
        if (showFullScreen && titleBarVisible && canShow) {
            titleBar.setVisibility(VISIBLE);
        } else {
            titleBar.setVisibility(GONE);
        }
    }

    @Override
    public CharSequence getAccessibilityClassName() {
        // Accessibility services see this view as a MediaController.
        return MediaController.class.getName();
    }

    @Override
    public String getTitle() {
        if (titleView == null || titleView.getText() == null) {
            return null;
        }
        return titleView.getText().toString();
    }

    @Override
    public boolean getTitleBarVisibility() {
        return titleBarVisible;
    }

    /**
     * Enters lock mode: cancels the pending fade and lock-hide, hides both bars, shows the locked
     * icon and hides the lock button after 3 s. The overlay itself stays visible.
     */
    @Override
    public void dismiss() {
        try {
            handler.removeMessages(MSG_FADE_OUT);
            handler.removeMessages(MSG_HIDE_LOCK);
        } catch (IllegalArgumentException ex) {
            FastLogUtils.w(TAG, "already removed");
        }
        if (bottomBar != null) {
            bottomBar.setVisibility(View.GONE);
        }
        if (titleBar != null) {
            titleBar.setVisibility(View.GONE);
        }
        if (lockButton != null) {
            lockButton.setImageResource(R.drawable.ic_lock);
        }

        Message msg = handler.obtainMessage(MSG_HIDE_LOCK);
        handler.sendMessageDelayed(msg, DEFAULT_TIMEOUT_MS);

        // While locked, a tap anywhere on the overlay toggles the lock button; each time it is
        // shown, the old hide is cancelled and a new 3 s hide is scheduled.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.removeMessages(MSG_HIDE_LOCK);
                if (lockButton != null && lockButton.getVisibility() == View.VISIBLE) {
                    setShowFullScreenLock(false);
                } else {
                    setShowFullScreenLock(true);
                    Message msg = handler.obtainMessage(MSG_HIDE_LOCK);
                    handler.sendMessageDelayed(msg, DEFAULT_TIMEOUT_MS);
                }
            }
        });
        lockShown = true;
    }

    /**
     * Toggles lock mode: dismiss to enter it, pause to leave it.
     */
    @Override
    public void release() {
        if (!lockShown) {
            dismiss();
        } else {
            pause();
        }
    }

    @Override
    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

    /**
     * On ACTION_DOWN the nearest ViewPager ancestor is told not to intercept, so drags on the
     * controls are not taken as page swipes; UP, CANCEL and OUTSIDE lift that. Other actions such
     * as MOVE change nothing.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        ViewParent parent;
        int action = ev.getAction();
        if (action != MotionEvent.ACTION_UP
                && action != MotionEvent.ACTION_CANCEL
                && action != MotionEvent.ACTION_OUTSIDE) {
            if (action == MotionEvent.ACTION_DOWN) {
                parent = getHScrollParent();
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(true);
                }
            }
        } else {
            parent = getHScrollParent();
            if (parent != null) {
                parent.requestDisallowInterceptTouchEvent(false);
            }
        }
        // Still defers to FrameLayout, so children receive the events.
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onTrackballEvent(final MotionEvent ev) {
        // Trackball input re-shows the overlay for 3 s and is reported as not handled.
        setProgress(DEFAULT_TIMEOUT_MS);
        return false;
    }

    @Override
    public void setCanShow(boolean isCanShow) {
        // Applies visibility at once, unlike setProgress, and shows the overlay whenever the flag
        // is true.
        canShow = isCanShow;
        if (isCanShow) {
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }
    }

    @Override
    public void setControllerDirection(String direction) {
        // rtl mirrors the bottom bar and title and turns the pause, volume and back icons by 180
        // degrees; ltr sets them back explicitly, and any other value, null included, follows the
        // locale.
        if ("rtl".equals(direction)) {
            setViewLayoutDirection(bottomBar, LAYOUT_DIRECTION_RTL);
            setViewRotation(pauseButton, 180);
            setViewRotation(volumeButton, 180);
            setViewRotation(backButton, 180);
            setViewLayoutDirection(titleView, LAYOUT_DIRECTION_RTL);
        } else if ("ltr".equals(direction)) {
            setViewLayoutDirection(bottomBar, LAYOUT_DIRECTION_LTR);
            setViewRotation(pauseButton, 0);
            setViewRotation(volumeButton, 0);
            setViewRotation(backButton, 0);
            setViewLayoutDirection(titleView, LAYOUT_DIRECTION_LTR);
        } else {
            setViewLayoutDirection(bottomBar, LAYOUT_DIRECTION_LOCALE);
            setViewRotation(pauseButton, 0);
            setViewRotation(volumeButton, 0);
            setViewRotation(backButton, 0);
            setViewLayoutDirection(titleView, LAYOUT_DIRECTION_LOCALE);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        if (pauseButton != null) {
            pauseButton.setEnabled(enabled);
        }
        if (progressBar != null) {
            progressBar.setEnabled(enabled);
        }
        // Runs after the bar is set, so a player that cannot seek keeps the bar disabled even when
        // enabling; it calls player, so setMediaPlayer must come first.
        updateProgressEnabled();
        super.setEnabled(enabled);
    }

    @Override
    public void setExitFullChangeListener(
            final VideoControllerView.ExitFullScreenListener listener) {
        exitFullScreenListener = listener;
    }

    @Override
    public void setFullScreenChangeListener(
            final VideoControllerView.FullScreenChangeListener listener) {
        fullScreenListener = listener;
    }

    @Override
    public void setMediaPlayer(final MediaController.MediaPlayerControl playerControl) {
        player = playerControl;
        // playerControl must not be null when a pause button exists, since updatePauseIcon calls
        // it at once.
        updatePauseIcon();
    }

    @Override
    public void setOnSeekBarChangeListener(
            final VideoControllerView.ProgressListener listener) {
        seekListener = listener;
    }

    @Override
    public void setTitleBarVisibility(boolean isVisibility) {
        // Only stored; takes effect at the next full-screen change or unlock.
        titleBarVisible = isVisibility;
    }

    @Override
    public void setTitleBatText(String title) {
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    @Override
    public void setVolumeChangeListener(
            final VideoControllerView.VolumeChangeListener listener) {
        volumeListener = listener;
    }

    @Override
    public void show() {
        // Shows with the default 3 s hide delay.
        setProgress(DEFAULT_TIMEOUT_MS);
    }

    /**
     * Hides the overlay on a touch down while shown, and returns false so the touch is not
     * consumed.
     */
    class TouchHideListener implements View.OnTouchListener {
        TouchHideListener() {
        }

        @Override
        public boolean onTouch(final View view, final MotionEvent motionEvent) {
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN && isShowing()) {
                hide();
            }
            return false;
        }
    }

    class ControlsHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            int pos;
            switch (msg.what) {
                case MSG_FADE_OUT:
                    hide();
                    break;
                // Refreshes, then reschedules itself to land on the next whole second of playback:
                // position 45300 ms gives a 700 ms delay. The loop ends while dragging, hidden or
                // paused; setProgress restarts it.
                case MSG_SHOW_PROGRESS:
                    pos = updateProgress();
                    if (dragging) {
                        return;
                    } else if (!isShowing()) {
                        return;
                    } else if (!player.isPlaying()) {
                        return;
                    }
                    msg = obtainMessage(MSG_SHOW_PROGRESS);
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

    class SeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromuser) {
            // Programmatic progress changes are ignored; only user drags update the label and
            // listener.
            if (!fromuser) {
                return;
            }
            // Duration is divided by 1000 before multiplying, so sub-second remainders are
            // dropped: 180500 ms at progress 250 gives 180 * 250 = 45000 ms. The player is not
            // moved until the drag ends.
            long newPosition = (long) player.getDuration() / 1000 * progress;
            if (timeCurrentView != null) {
                timeCurrentView.setText(TimeFormatter.formatTime((int) newPosition));
            }
            if (seekListener != null) {
                seekListener.onProgressChanged((int) newPosition);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // setProgress(0) shows the overlay with no hide timer and queues a progress message;
            // dragging is set and that message removed afterwards so the thumb is not overwritten
            // mid-drag.
            setProgress(0);
            dragging = true;
            handler.removeMessages(MSG_SHOW_PROGRESS);
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Seeking also starts a paused player; then the overlay shows for 3 s if playing or
            // indefinitely if not, and the refresh loop restarts.
            dragging = false;
            long newPosition = (long) player.getDuration() / 1000 * seekBar.getProgress();
            player.seekTo((int) newPosition);
            if (!player.isPlaying()) {
                player.start();
            }
            updatePauseIcon();
            updateProgress();

            setProgress(player.isPlaying() ? DEFAULT_TIMEOUT_MS : 0);
            handler.sendEmptyMessage(MSG_SHOW_PROGRESS);
            if (seekListener != null) {
                seekListener.onSeekComplete((int) newPosition);
            }
        }
    }

    class PauseClickListener implements View.OnClickListener {
        PauseClickListener() {
        }

        @Override
        public void onClick(View view) {
            // After toggling, the overlay stays shown with no timeout when paused and hides after
            // 3 s when playing.
            togglePlayPause();

            setProgress(player.isPlaying() ? DEFAULT_TIMEOUT_MS : 0);
        }
    }
}
