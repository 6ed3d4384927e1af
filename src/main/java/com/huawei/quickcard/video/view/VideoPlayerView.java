/*
 * Builds a black frame holding a video texture view, with a poster image, a single-line title and
 * a clickable play/pause label layered on top. Attribute values are kept in fields so later
 * setters and playback callbacks can consult them. Setters forward to the texture view, which
 * reports playback back through the VideoStateListener methods here. Those methods update the
 * poster and the button label, and subclasses extend them. Full screen changes the hosting
 * activity's requested orientation and this view's system UI flags, then restores the saved
 * orientation on exit. While the view is attached, a scroll listener pauses playback once too
 * little of it is on screen.
 */
package com.huawei.quickcard.video.view;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

/**
 * Player part of the card video element: a VideoTextureView with its poster, title bar and a
 * play/pause control. Attributes are kept and applied to the texture view; playback events are
 * handed to the subclass through the VideoStateListener methods it overrides.
 */
public class VideoPlayerView extends FrameLayout implements VideoTextureView.VideoStateListener {
    /**
     * Any orientation other than this one, null included, selects landscape in full screen.
     */
    private static final String ORIENTATION_PORTRAIT = "portrait";

    /**
     * The texture view that plays the source.
     */
    protected final VideoTextureView textureView;

    private final ImageView posterView;

    private final TextView titleView;

    private final TextView playButton;

    /**
     * Never null: the initial value and setVideoURI both store "" for a missing source, so the
     * isEmpty checks need no null test.
     */
    private String src = "";

    /**
     * Never null, for the same reason as src; showPoster reads it to decide whether there is
     * anything to show.
     */
    private String poster = "";

    private boolean autoPlay;

    private boolean controls = true;

    private boolean titleBar = true;

    private boolean fullScreenEnable = true;

    private String orientation = "landscape";

    private int autoStopLength;

    /**
     * Flipped before the activity is touched, so isFullScreen and onFullScreenChanged agree even
     * when no activity is found.
     */
    private boolean fullScreen;

    /**
     * Saved on entering full screen and restored on leaving it.
     */
    private int orientationBeforeFullScreen = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;

    /**
     * Held in a field so the very same listener instance can be removed on detach.
     */
    private final ViewTreeObserver.OnScrollChangedListener scrollListener = this::checkAutoStop;

    public VideoPlayerView(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
        textureView = new VideoTextureView(context);
        textureView.setVideoStateListener(this);
        // Children are added in z-order: texture first, then poster, title and button above it, so
        // a visible poster covers the video.
        addView(textureView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));

        posterView = new ImageView(context);
        posterView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        posterView.setVisibility(GONE);
        addView(posterView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setVisibility(GONE);
        addView(titleView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));

        playButton = new TextView(context);
        playButton.setTextColor(Color.WHITE);
        playButton.setText("\u25B6");
        playButton.setGravity(Gravity.CENTER);
        // Decides from the texture view's playing state, not a field, so it follows changes made
        // by autoplay, completion or errors.
        playButton.setOnClickListener(v -> {
            if (textureView.isPlaying()) {
                pause();
            } else {
                start();
            }
        });
        addView(playButton, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // Long press toggles full screen; returning false when full screen is disabled leaves the
        // long click unconsumed.
        playButton.setOnLongClickListener(v -> {
            if (fullScreenEnable) {
                setFullScreen(!fullScreen);
            }
            return fullScreenEnable;
        });
    }

    /**
     * Sets the source; an empty source clears the player. Autoplay starts the new source.
     */
    public void setVideoURI(String uri) {
        // A repeat of the current source does nothing, so setting the same attribute again does
        // not restart playback.
        if (TextUtils.equals(src, uri)) {
            return;
        }
        src = uri == null ? "" : uri;
        // An empty source stops playback, clears the uri and shows the poster if one is set.
        if (src.isEmpty()) {
            textureView.stopPlayback();
            textureView.clearVideoUri();
            showPoster(true);
            return;
        }
        textureView.setVideoURI(Uri.parse(src));
        // With autoplay on, each new source is started right after it is set.
        if (autoPlay) {
            start();
        }
    }

    public String getVideoURI() {
        return src;
    }

    /**
     * The poster shows until playback starts.
     */
    public void setPoster(String poster) {
        this.poster = poster == null ? "" : poster;
        if (this.poster.isEmpty()) {
            posterView.setImageDrawable(null);
            posterView.setVisibility(GONE);
            return;
        }
        // Glide loads the image asynchronously into posterView; it is shown only while nothing
        // plays.
        Glide.with(getContext()).load(this.poster).into(posterView);
        showPoster(!textureView.isPlaying());
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        // Turning autoplay on also starts a source that is already set, unless it is playing.
        if (autoPlay && !src.isEmpty() && !textureView.isPlaying()) {
            start();
        }
    }

    public void setMuted(boolean muted) {
        textureView.setMuted(muted);
    }

    public void setObjectFit(String objectFit) {
        textureView.setObjectFitType(objectFit);
        // A layout pass is requested so the texture view is measured again under the new fit.
        textureView.requestLayout();
    }

    /**
     * The screen orientation used in full screen: "landscape" or "portrait".
     */
    public void setOrientation(String orientation) {
        // Only stored; it takes effect the next time full screen is entered.
        this.orientation = orientation;
    }

    public void setControls(boolean controls) {
        this.controls = controls;
        playButton.setVisibility(controls ? VISIBLE : GONE);
    }

    public void setTitleBar(boolean titleBar) {
        this.titleBar = titleBar;
        updateTitle();
    }

    public void setTitle(String title) {
        titleView.setText(title);
        updateTitle();
    }

    public void setFullScreenEnable(boolean fullScreenEnable) {
        this.fullScreenEnable = fullScreenEnable;
        // Disabling while in full screen leaves full screen at once.
        if (!fullScreenEnable && fullScreen) {
            setFullScreen(false);
        }
    }

    /**
     * Playback pauses when less than this many pixels of the player are left on screen (0: never).
     */
    public void setAutoStopLength(int autoStopLength) {
        this.autoStopLength = autoStopLength;
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    public String getOrientation() {
        return orientation;
    }

    public void start() {
        textureView.start();
    }

    public void pause() {
        textureView.pause();
    }

    /**
     * Enters or leaves full screen: the activity takes the set orientation and the player fills
     * the window.
     */
    public void setFullScreen(boolean enter) {
        // Repeat requests return early, so the saved orientation is never overwritten by the
        // full-screen one.
        if (enter == fullScreen) {
            return;
        }
        Activity activity = findActivity(getContext());
        // The state flips and onFullScreenChanged runs even without an activity; only orientation
        // and UI flags need one.
        fullScreen = enter;
        if (activity != null) {
            if (enter) {
                orientationBeforeFullScreen = activity.getRequestedOrientation();
                // Sensor variants let the device rotate within the chosen landscape or portrait
                // pair.
                activity.setRequestedOrientation(ORIENTATION_PORTRAIT.equals(orientation)
                        ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
                        : ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                setSystemUiVisibility(SYSTEM_UI_FLAG_FULLSCREEN | SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            } else {
                activity.setRequestedOrientation(orientationBeforeFullScreen);
                setSystemUiVisibility(SYSTEM_UI_FLAG_VISIBLE);
            }
        }
        onFullScreenChanged(enter);
    }

    /**
     * Called after full screen was entered or left.
     */
    protected void onFullScreenChanged(boolean fullScreen) {
    }

    private static Activity findActivity(Context context) {
        Context current = context;
        // Walks down the base contexts of wrappers until it reaches an Activity; returns null when
        // the chain ends in a context that is not a wrapper.
        while (current instanceof ContextWrapper) {
            if (current instanceof Activity) {
                return (Activity) current;
            }
            current = ((ContextWrapper) current).getBaseContext();
        }
        return null;
    }

    private void updateTitle() {
        // Shows the title only when the bar is on and the text is non-empty; both setters call
        // this, so they can be applied in either order.
        titleView.setVisibility(titleBar && titleView.getText().length() > 0 ? VISIBLE : GONE);
    }

    private void showPoster(boolean show) {
        posterView.setVisibility(show && !poster.isEmpty() ? VISIBLE : GONE);
    }

    private void checkAutoStop() {
        // Zero or a negative length disables the check, and a player that is not playing is
        // skipped.
        if (autoStopLength <= 0 || !textureView.isPlaying()) {
            return;
        }
        Rect visible = new Rect();
        // getLocalVisibleRect returns false when no part is on screen. Example: with
        // autoStopLength 100, a visible part 300 wide and 80 high pauses playback, while 120 high
        // keeps it playing.
        if (!getLocalVisibleRect(visible) || visible.height() < autoStopLength
                || visible.width() < autoStopLength) {
            pause();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The scroll listener is added on every attach, so checks run only while the view is in a
        // window.
        getViewTreeObserver().addOnScrollChangedListener(scrollListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removed before super so it is taken off the same observer it was added to.
        getViewTreeObserver().removeOnScrollChangedListener(scrollListener);
        super.onDetachedFromWindow();
    }

    @Override
    public void onVideoOpening() {
    }

    @Override
    public void onVideoStarted() {
        showPoster(false);
        // Switches the label away from the one set in the constructor while playing.
        playButton.setText("\u275A\u275A");
    }

    @Override
    public void onVideoReleased() {
        // Resets the button label to its initial text once the video is released.
        playButton.setText("\u25B6");
    }

    @Override
    public void onPrepared() {
    }

    @Override
    public void onCompletion() {
        // Resets the label when playback reaches the end.
        playButton.setText("\u25B6");
    }

    @Override
    public boolean onError(int what, int extra) {
        // Resets the label after an error; the view stays as it was otherwise.
        playButton.setText("\u25B6");
        return true;
    }

    @Override
    public void onInfo2(int what) {
    }

    @Override
    public void onPause() {
        // Resets the label whenever playback pauses, including pauses from checkAutoStop.
        playButton.setText("\u25B6");
    }
}
