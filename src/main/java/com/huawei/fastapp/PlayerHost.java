/*
 * Builds its four children once in the constructor and keeps the playback state that the video
 * view itself does not keep. The muted and autoUnmuteAllowed flags track sound, while userPaused
 * and resumeOnSurface decide whether the automatic resume paths restart the video. The fullScreen
 * flag records whether the page root accepted the last full-screen request. The source and poster
 * Uris gate startVideo and showPoster, so nothing plays before setVideoURI gives a source.
 * Full-screen state can change through enterFullscreen and exitFullscreen, through the page
 * calling setVideoViewIsFullScreen, or through card code calling updateCardFullScreen.
 */
package com.huawei.fastapp;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.huawei.fastapp.api.component.Video;
import com.huawei.fastapp.api.view.FullscreenActivity;
import com.huawei.fastapp.core.PageConfig;
import com.huawei.fastapp.utils.FastLogUtils;
import com.taobao.weex.ui.component.RootComponent;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.view.ComponentHost;

import java.util.HashMap;
import java.util.Map;

/**
 * Host view of the video component: the FastVideoView, its poster, a loading indicator and the
 * MediaControllerView. FastVideoView reports its states here (onPreparing ... onError); the
 * component's listeners are handed on to the video view, seeking is reported from the controller's
 * seek bar, and full screen goes through the page's RootComponent.
 */
public class PlayerHost extends FrameLayout implements ComponentHost {
    private static final String TAG = "PlayerHost";

    /**
     * Only "portrait" is compared in enterFullscreen; any other value, "landscape" included, is
     * treated as landscape.
     */
    private static final String ORIENTATION_PORTRAIT = "portrait";

    private static final String ORIENTATION_LANDSCAPE = "landscape";

    /**
     * True in quick-card rendering. Together with cardFullScreen it sends enterFullscreen to the
     * card root instead of the window, and it is also passed on to the controller.
     */
    private final boolean quickCardRender;

    private final FastVideoView videoView;

    private final ImageView posterView;

    private final ProgressBar loadingView;

    private final MediaControllerView controllerView;

    private final MediaGestureHelper gestureHelper;

    private Video component;

    /**
     * When the page itself is full screen, leaving video full screen keeps the system bars hidden.
     */
    private PageConfig displayInfo;

    /**
     * Starts true, so card rendering uses card full screen unless setCardFullScreen(false) turns
     * it off.
     */
    private boolean cardFullScreen = true;

    private boolean isLazyCreate;

    private boolean muted;

    /**
     * Starts true and turns false for good once the sound is unmuted through setMuted(false) or
     * toggled from the controller. Nothing in this class sets it back to true.
     */
    private boolean autoUnmuteAllowed = true;

    private boolean preIsInPlayingState;

    /**
     * A user pause blocks resume(), so neither an audio-focus return nor a surface return restarts
     * a video the user stopped.
     */
    private boolean userPaused;

    private boolean needAutoPlay;

    /**
     * Shared by touch handling, by gesture checks and by the computed style. When false, the
     * controller cannot be shown and gestures are off.
     */
    private boolean controlsVisible = true;

    private boolean titleBarVisible = true;

    private boolean gestureEnabled = true;

    /**
     * Turns true only when the root accepts enterFullscreen. It is cleared by exitFullscreen, by a
     * card exit, or by the page through setVideoViewIsFullScreen(false).
     */
    private boolean fullScreen;

    /**
     * Set only when pauseIfPlaying actually paused a running video; resumeIfPlaying uses it once
     * and then clears it.
     */
    private boolean resumeOnSurface;

    /**
     * Written only by setVideoViewIsFullScreen, so it reflects what the page reported rather than
     * what this host requested.
     */
    private boolean videoViewIsFullScreen;

    /**
     * The orientation used by the controller's full-screen button and by enterFullscreen(null).
     */
    private String videoOrientation = ORIENTATION_LANDSCAPE;

    /**
     * Null whenever no card full screen is active.
     */
    private String cardFullScreenOrientation;

    /**
     * The activity's requested orientation, saved on each enterFullscreen attempt; it stays
     * UNSPECIFIED until the first attempt.
     */
    private int originOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;

    private int autoStopLength = -1;

    /**
     * While this is null, startVideo does nothing and applyAutoPlay never starts playback.
     */
    private Uri videoUri;

    /**
     * The poster view is shown only while this is non-null.
     */
    private Uri posterUri;

    /**
     * Receives seek progress both from the controller's seek bar and from setCurrentTime; it may
     * be null, in which case the events are dropped.
     */
    private FastVideoView.ProgressListener seekingListener;

    /**
     * Receives the position once a seek finishes, either from the controller's seek bar or from
     * the video view's onSeekComplete.
     */
    private FastVideoView.BufferUpdateListener seekedListener;

    /**
     * Told of every full-screen change that the page reports through setVideoViewIsFullScreen.
     */
    private FullscreenActivity fullscreenChangeListener;

    public PlayerHost(Context context, boolean quickCardRender) {
        super(context);
        this.quickCardRender = quickCardRender;
        setBackgroundColor(Color.BLACK);
        videoView = new FastVideoView(context, this);
        // Children are added in drawing order: the video at the bottom, then the poster, the
        // loading indicator, and the controller on top. This lets the poster cover the video while
        // the controller stays above everything.
        addView(videoView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));

        posterView = new ImageView(context);
        posterView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Hidden until a poster Uri is set and the video is not playing.
        posterView.setVisibility(GONE);
        addView(posterView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        loadingView = new ProgressBar(context);
        loadingView.setVisibility(GONE);
        addView(loadingView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        controllerView = new MediaControllerView(context, true, quickCardRender);
        controllerView.setMediaPlayer(videoView);
        // The full-screen button toggles. It leaves full screen when the host is in it, or else
        // enters full screen in the current videoOrientation.
        controllerView.setFullScreenChangeListener(() -> {
            if (fullScreen) {
                exitFullscreen();
            } else {
                enterFullscreen(videoOrientation);
            }
        });
        controllerView.setExitFullChangeListener(this::exitFullscreen);
        controllerView.setVolumeChangeListener(() -> {
            // The user chose the sound state, so the volume keys no longer unmute by themselves.
            autoUnmuteAllowed = false;
            setMuted(!muted);
        });
        // Seek bar events are forwarded to whichever seeking and seeked listeners the component
        // has set.
        controllerView.setOnSeekBarChangeListener(new VideoControllerView.ProgressListener() {
            @Override
            public void onProgressChanged(int progress) {
                if (seekingListener != null) {
                    seekingListener.onProgress(progress);
                }
            }

            @Override
            public void onSeekComplete(int position) {
                if (seekedListener != null) {
                    seekedListener.onBufferUpdate(position);
                }
            }
        });
        addView(controllerView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // The controller and the video view are linked both ways: the controller drives the
        // player, and the player reports to the controller.
        videoView.setMediaController(controllerView);
        // Built last, after every child exists; onTouchEvent passes events to it while gestures
        // are enabled.
        gestureHelper = new MediaGestureHelper(this);
    }

    @Override
    public Video getComponent() {
        return component;
    }

    @Override
    public void setComponent(WXComponent component) {
        // Cast without a check, so any component that is not a Video throws a ClassCastException
        // here.
        this.component = (Video) component;
    }

    public FastVideoView getVideoView() {
        return videoView;
    }

    public ProgressBar getProgressBar() {
        return loadingView;
    }

    public int getCurrentPosition() {
        return videoView.getCurrentPosition();
    }

    public int getVideoWidth() {
        return videoView.getVideoWidth();
    }

    public int getVideoHeight() {
        return videoView.getVideoHeight();
    }

    /**
     * Width of the host as laid out (the view width the video is fitted in).
     */
    public int getVW() {
        return getWidth();
    }

    /**
     * Height of the host as laid out.
     */
    public int getVH() {
        return getHeight();
    }

    public int getOriginOrientation() {
        return originOrientation;
    }

    public boolean getPreIsInPlayingState() {
        return preIsInPlayingState;
    }

    public void setPreIsInPlayingState(boolean preIsInPlayingState) {
        this.preIsInPlayingState = preIsInPlayingState;
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    public boolean getVideoViewIsFullScreen() {
        return videoViewIsFullScreen;
    }

    /**
     * Told by the page when full screen was entered or left; shows the controller's full screen
     * state and reports the change.
     */
    public void setVideoViewIsFullScreen(boolean isFullScreen) {
        // Both flags follow the page's report, so a later enterFullscreen or exitFullscreen acts
        // on the state the page reported.
        videoViewIsFullScreen = isFullScreen;
        fullScreen = isFullScreen;
        if (isFullScreen) {
            controllerView.enterFullScreen();
        } else {
            controllerView.exitFullScreen();
        }
        // The system bars follow the new state, though on exit they stay hidden when the page
        // itself is full screen.
        setFullScreenVisibility(isFullScreen);
        if (fullscreenChangeListener != null) {
            fullscreenChangeListener.onFullscreenChange(isFullScreen);
        }
        // The unwrapped context is notified directly when it is a FullscreenActivity, in addition
        // to the registered listener.
        Context context = FullScreenUtils.unwrapContext(getContext());
        if (context instanceof FullscreenActivity) {
            ((FullscreenActivity) context).onFullscreenChange(isFullScreen);
        }
    }

    public boolean isGestureEnabled() {
        // Gestures need both the gesture flag and visible controls, so hiding the controls also
        // turns gestures off.
        return gestureEnabled && controlsVisible;
    }

    public void setCardFullScreen(boolean cardFullScreen) {
        this.cardFullScreen = cardFullScreen;
    }

    /**
     * Card full screen entered (with the orientation asked for) or left.
     */
    public void updateCardFullScreen(String orientation, boolean enter) {
        // Leaving clears both the orientation and the fullScreen flag without calling the root.
        // Entering leaves fullScreen as it was.
        cardFullScreenOrientation = enter ? orientation : null;
        if (!enter) {
            fullScreen = false;
        }
    }

    public void setDisplayInfo(PageConfig displayInfo) {
        this.displayInfo = displayInfo;
    }

    public void setIsLazyCreate(boolean isLazyCreate) {
        this.isLazyCreate = isLazyCreate;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
        videoView.setMuted(muted);
        // Any unmute, whether from script or from the controller's toggle, ends automatic unmuting
        // for good.
        if (!muted) {
            autoUnmuteAllowed = false;
        }
    }

    public boolean isMutedState() {
        return muted;
    }

    /**
     * A video muted by its attribute may be unmuted once by the volume keys, until the user chose
     * the sound state himself.
     */
    public boolean isAutoUnmuteAllowed() {
        return autoUnmuteAllowed;
    }

    public void setOnPreparedListener(FastVideoView.PreparedListener listener) {
        videoView.setOnPreparedListener(listener);
    }

    public void setOnStartListener(FastVideoView.StartListener listener) {
        videoView.setOnStartListener(listener);
    }

    public void setOnPlayingListener(FastVideoView.PlayingListener listener) {
        videoView.setOnPlayingListener(listener);
    }

    public void setOnErrorListener(FastVideoView.ErrorListener listener) {
        videoView.setOnErrorListener(listener);
    }

    public void setOnPauseListener(FastVideoView.PauseListener listener) {
        videoView.setOnPauseListener(listener);
    }

    public void setOnCompletionListener(FastVideoView.CompletionListener listener) {
        videoView.setOnCompletionListener(listener);
    }

    public void setOnTimeUpdateListener(FastVideoView.TimeUpdateListener listener) {
        videoView.setOnTimeUpdateListener(listener);
    }

    public void setOnSeekingListener(FastVideoView.ProgressListener listener) {
        seekingListener = listener;
    }

    public void setOnSeekedListener(FastVideoView.BufferUpdateListener listener) {
        seekedListener = listener;
    }

    public void setOnFullscreenChangeListener(FullscreenActivity listener) {
        fullscreenChangeListener = listener;
    }

    public void setUserPaused(boolean userPaused) {
        this.userPaused = userPaused;
        videoView.setUserPaused(userPaused);
    }

    public void setNeedAutoPlay(boolean needAutoPlay) {
        this.needAutoPlay = needAutoPlay;
    }

    /**
     * Starts the video when autoplay is set and a source is there.
     */
    public void applyAutoPlay() {
        // Skipped while the video is already playing, so calling this again, as setVideoURI does,
        // never restarts the video.
        if (needAutoPlay && videoUri != null && !videoView.isPlaying()) {
            startVideo();
        }
    }

    public void startVideo() {
        // Without a source the video view is never asked to start.
        if (videoUri == null) {
            return;
        }
        videoView.start();
    }

    public void pauseVideo() {
        videoView.pause();
    }

    /**
     * Pause asked by the audio focus; resumed by resume().
     */
    public void pause() {
        // Does not set userPaused, so a later resume() starts playback again unless the user has
        // paused separately.
        videoView.pause();
    }

    public void resume() {
        // A user pause always wins over this automatic resume.
        if (!userPaused) {
            videoView.start();
        }
    }

    /**
     * The surface went away: a playing video is paused and resumed when the surface is back.
     */
    public void pauseIfPlaying() {
        if (videoView.isPlaying()) {
            // The flag is set only when the video was really playing, so resumeIfPlaying will not
            // start a video that was already paused.
            resumeOnSurface = true;
            videoView.pause();
        }
    }

    public void resumeIfPlaying() {
        if (resumeOnSurface) {
            // Cleared before resuming, so a second surface return does nothing, and resume() still
            // honours a user pause.
            resumeOnSurface = false;
            resume();
        }
    }

    public void release() {
        // The controller is released first, then everything the video view holds.
        controllerView.release();
        videoView.releaseAll();
    }

    public void setCurrentTime(int position) {
        // The seeking listener hears the target position before the seek. The seeked listener
        // hears the reached position later, from onSeekComplete.
        if (seekingListener != null) {
            seekingListener.onProgress(position);
        }
        videoView.seekTo(position);
    }

    public void setVideoURI(Uri uri) {
        videoUri = uri;
        // A null Uri stops playback, forgets the source and brings the poster back (if one is
        // set), and autoplay is not tried.
        if (uri == null) {
            videoView.stopPlayback();
            videoView.clearVideoUri();
            showPoster(true);
            return;
        }
        videoView.setVideoURI(uri);
        // A new source starts at once when autoplay was requested and the video is not already
        // playing.
        applyAutoPlay();
    }

    public void setPoster(Uri uri) {
        posterUri = uri;
        if (uri == null) {
            posterView.setImageDrawable(null);
            posterView.setVisibility(GONE);
            return;
        }
        Glide.with(getContext()).load(uri).into(posterView);
        // Glide loads the image asynchronously; the poster view is made visible only if the video
        // is not playing right now.
        showPoster(!videoView.isPlaying());
    }

    public void setObjectFitType(String objectFit) {
        videoView.setObjectFitType(objectFit);
        // Asks for a relayout so the video view is measured again with the new fit.
        videoView.requestLayout();
    }

    public void setControlsVisibility(boolean visible) {
        // Besides the controller itself, this flag decides whether touches bring up the controller
        // and whether gestures run.
        controlsVisible = visible;
        controllerView.setCanShow(visible);
        if (!visible) {
            controllerView.hide();
        }
    }

    public void setVideoOrientation(String orientation) {
        // Used by the next full-screen request; a full screen that is already showing keeps its
        // orientation.
        videoOrientation = orientation;
    }

    public void setVideoTitleBarVisibility(boolean visible) {
        titleBarVisible = visible;
        controllerView.setTitleBarVisibility(visible);
    }

    public void setTitleText(String title) {
        controllerView.setTitleBatText(title);
    }

    public void setControllerViewDir(String direction) {
        controllerView.setControllerDirection(direction);
    }

    /**
     * When the host is scrolled so far that less than this height of it is left on screen in a
     * half-screen page, full screen playback is not kept.
     */
    public void setAutoStopLength(int length) {
        autoStopLength = length;
    }

    /**
     * Hides the system bars in full screen and shows them again after.
     */
    public void setFullScreenVisibility(boolean isFullScreen) {
        // Entering always hides the system bars. Leaving shows them only when no page config is
        // set or the page is not full screen itself.
        if (isFullScreen) {
            FullScreenUtils.hideSystemUi(getContext());
        } else if (displayInfo == null || !displayInfo.isFullScreen()) {
            FullScreenUtils.showSystemUi(getContext());
        }
    }

    /**
     * Full screen through the page: the card root in card rendering, else the whole window in the
     * given orientation ("portrait" or "landscape").
     */
    public void enterFullscreen(String orientation) {
        // Ignored before a component is attached and while the host is already full screen, so a
        // repeated request has no effect.
        if (component == null || fullScreen) {
            return;
        }
        RootComponent root = component.getRootComponent();
        if (root == null) {
            return;
        }
        Activity activity = FullScreenUtils.toActivity(FullScreenUtils.unwrapContext(getContext()));
        if (activity != null) {
            // Saved on every attempt that reaches this point, even one that then fails.
            originOrientation = activity.getRequestedOrientation();
        }
        // Example: enterFullscreen(null) with videoOrientation "portrait" asks the window for
        // SENSOR_PORTRAIT, while "landscape" or any other string gives SENSOR_LANDSCAPE.
        String target = orientation == null ? videoOrientation : orientation;
        boolean entered;
        // Card rendering with card full screen allowed passes the orientation string to the card
        // root. Otherwise the root is asked to make the window full screen with a sensor
        // orientation.
        if (quickCardRender && cardFullScreen) {
            entered = root.enterCardFullScreen(component, target);
        } else {
            entered = root.enterFullscreen(component, ORIENTATION_PORTRAIT.equals(target)
                    ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
                    : ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
        // The fullScreen flag turns true only when the root accepted, so a failed attempt can be
        // retried later.
        if (entered) {
            fullScreen = true;
        } else {
            FastLogUtils.w(TAG, "enter full screen failed");
        }
    }

    public void exitFullscreen() {
        // Acts only when this host believes it is full screen. If the root refuses to exit,
        // fullScreen stays true.
        if (component == null || !fullScreen) {
            return;
        }
        RootComponent root = component.getRootComponent();
        if (root != null && root.exitFullscreen()) {
            fullScreen = false;
        }
    }

    /**
     * The style values the host adds to the component's computed style.
     */
    public Map<String, Object> getComputedStyle() {
        // Builds a fresh map on every call, holding the five keys muted, objectFit, controls,
        // titlebar and orientation.
        Map<String, Object> style = new HashMap<>();
        style.put("muted", videoView.getMutedComputedStyle());
        style.put("objectFit", videoView.getObjectFitType());
        style.put("controls", controlsVisible);
        style.put("titlebar", titleBarVisible);
        style.put("orientation", videoOrientation);
        return style;
    }

    public int getVideoCurrentState() {
        return videoView.getCurrentState();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch shows the controller when controls are enabled, even a touch the gesture
        // helper then consumes.
        if (controlsVisible) {
            controllerView.show();
        }
        // When the gesture helper consumes the event, touch handling ends here.
        if (isGestureEnabled() && gestureHelper.onTouchEvent(event)) {
            return true;
        }
        // With visible controls the touch is claimed even when the FrameLayout did not handle it,
        // so the rest of that gesture's events keep arriving here.
        return super.onTouchEvent(event) || controlsVisible;
    }

    private void showPoster(boolean show) {
        // The poster appears only when a poster Uri is set, whatever the show argument says.
        posterView.setVisibility(show && posterUri != null ? VISIBLE : GONE);
    }

    private void showLoading(boolean show) {
        loadingView.setVisibility(show ? VISIBLE : GONE);
    }

    // The states FastVideoView reports.

    public void onPreparing() {
        showLoading(true);
    }

    public void onPrepared() {
        showLoading(false);
    }

    public void onStart() {
        // The spinner stays up while start has been requested but playback has not begun yet.
        showLoading(!videoView.isPlaying());
    }

    public void onPlaying() {
        showLoading(false);
        showPoster(false);
        controllerView.start();
    }

    public void onFirstFrame() {
        showPoster(false);
    }

    public void onBuffering() {
        showLoading(true);
    }

    public void onReady() {
        showLoading(false);
    }

    /**
     * Reports the position the video view actually reached, which may differ from the requested
     * target.
     */
    public void onSeekComplete() {
        if (seekedListener != null) {
            seekedListener.onBufferUpdate(videoView.getCurrentPosition());
        }
    }

    public void onPause() {
        showLoading(false);
        controllerView.pause();
    }

    public void onIdle() {
        showLoading(false);
        // Going idle brings the poster back, if one is set.
        showPoster(true);
        controllerView.stop();
    }

    public void onCompletion() {
        showLoading(false);
        controllerView.stop();
        // After completion the controller is shown again when controls are allowed.
        if (controlsVisible) {
            controllerView.show();
        }
    }

    /**
     * Playback failed at the given position.
     */
    public void onError(int position) {
        showLoading(false);
        controllerView.stop();
        FastLogUtils.e(TAG, "playback error at " + position);
    }
}
