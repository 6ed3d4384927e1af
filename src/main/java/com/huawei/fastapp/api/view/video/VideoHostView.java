/*
 * Hosts a video component in one FrameLayout and drives its overlays. The layers are a lazily
 * created FastVideoView and poster image, the MediaControllerView, a loading spinner, and a
 * centered column holding the start button, error text and retry button. Listener setters keep
 * their callbacks in fields, so createVideoView can attach them to a video view built later, and
 * forward them at once when one already exists. State methods such as showLoading,
 * markPlaybackStarted, stopPlayback, showEndState and showError switch overlay visibility and pass
 * a state number to updateKeepScreenOn. Entering or leaving fullscreen goes through the root
 * component first, then notifies listeners and flips the fullscreen flag.
 */
package com.huawei.fastapp.api.view.video;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.fastapp.api.component.Image;
import com.huawei.fastapp.api.component.Video;
import com.huawei.fastapp.api.module.brightness.BrightnessManager;
import com.huawei.fastapp.api.view.FullscreenActivity;
import com.huawei.fastapp.api.view.image.ImageCreator;
import com.huawei.fastapp.runtime.FastRegistry;
import com.huawei.fastapp.sdk.R;
import com.huawei.fastapp.utils.FastAppLog;
import com.huawei.fastapp.utils.IntentUtils;
import com.taobao.weex.ui.component.AppearanceHelper;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.view.ComponentHost;
import com.taobao.weex.ui.view.ScrollView;
import com.taobao.weex.utils.WXResourceUtils;

/**
 * Host view of a video component: video surface, poster, loading/error overlays and media controller.
 */
public class VideoHostView extends FrameLayout
    implements ViewTreeObserver.OnGlobalLayoutListener, ComponentHost, GestureHelper.Listener {
    private static final String TAG = "VideoHostView";

    /**
     * Recorded by setFullScreenVisibility on entering fullscreen, so that exiting restores the
     * action bar only if it was visible before.
     */
    private boolean actionBarWasShown = false;

    /**
     * Starts true; setControlsEnabled compares against it and does nothing when the requested
     * value is the same.
     */
    private boolean controlsEnabled = true;

    private LinearLayout controlLayout;

    /**
     * Built on the first touch that needs gesture handling, then reused; this view is registered
     * as its listener.
     */
    private GestureHelper gestureHelper;

    /**
     * Whether the window already had FLAG_FULLSCREEN before entering fullscreen; the same value is
     * handed to ViewUtils on enter and on exit.
     */
    private boolean fullscreenFlagWasSet = false;

    private ImageView startPauseView;

    private TextView errorText;

    private Button retryButton;

    /**
     * Set right after a brightness request so further adjustBrightness calls return early; cleared
     * in the request's callback once brightness is reset.
     */
    private boolean brightnessAdjusted;

    private ProgressBar progressBar;

    /**
     * Null until createVideoView succeeds; resumeIfPlaying, pauseIfPlaying, the volume button and
     * exitFullscreenMode expect it to exist.
     */
    private FastVideoView videoView;

    private MediaControllerView mediaController;

    private Context context;

    /**
     * Told about each fullscreen change, in addition to the hosting context when that context is
     * itself a FullscreenActivity.
     */
    private FullscreenActivity fullscreenListener;

    /**
     * Last URI accepted by setVideoURI; compared against the video view's URI in autoStartIfReady
     * to choose between resuming and loading.
     */
    private Uri videoUri;

    /**
     * The playback listeners below are held here so createVideoView can attach them to a video
     * view created after their setters ran.
     */
    private FastVideoView.OnErrorListener errorListener;

    /**
     * Not attached to the video view; the controller's seek bar calls it from onSeekTo with the
     * chosen progress.
     */
    private FastVideoView.OnSeekListener seekedListener;

    private FastVideoView.OnStartListener startListener;

    private FastVideoView.OnPauseListener pauseListener;

    private FastVideoView.OnIdleListener idleListener;

    private FastVideoView.OnPlayingListener playingListener;

    private FastVideoView.OnPreparingListener preparingListener;

    private FastVideoView.OnPreparedListener preparedListener;

    /**
     * Called from the seek bar's onProgressPreview with the dragged progress, not with buffer
     * updates from the player.
     */
    private FastVideoView.OnBufferUpdateListener seekingListener;

    private Video component;

    private FastVideoView.OnCompletionListener completionListener;

    /**
     * Used only by the controller's fullscreen button; "portrait" gives portrait, any other value
     * including null gives landscape.
     */
    private String videoOrientation;

    /**
     * When true, shouldInterceptTouch always returns false.
     */
    private boolean lazyCreate;

    /**
     * Created by createVideoView together with the video view, from the registry's image factory;
     * null before that.
     */
    private ImageView posterView;

    private Uri posterUri;

    /**
     * Remembered so a video view or poster created later receives the same fit mode.
     */
    private String objectFitType = null;

    /**
     * Requested orientation of the activity captured on each enterFullscreenMode call; stays
     * portrait if fullscreen was never entered or the context is not an Activity.
     */
    private int originOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

    private boolean fullscreen;

    private boolean autoPlay;

    /**
     * Set when fullscreen is left; the next onSizeChanged re-enables AppearanceHelper's global
     * watch and clears it.
     */
    private boolean pendingWatchRestore;

    /**
     * Set only by markPlaybackStarted and not cleared in this class; shouldInterceptTouch requires
     * it.
     */
    private boolean playbackStarted;

    /**
     * Builds the fixed overlays right away, while the video view and poster wait for a visible
     * layout or for a URI, poster or autoplay request.
     */
    public VideoHostView(Context context) {
        super(context);
        this.context = context;
        fullscreen = false;
        pendingWatchRestore = false;
        autoPlay = false;
        playbackStarted = false;
        setBackgroundColor(WXResourceUtils.getColor("#000000"));
        initViews();
        // onGlobalLayout keeps firing until isViewReadyForVideo succeeds, then unregisters itself.
        getViewTreeObserver().addOnGlobalLayoutListener(this);
        // The back key only reaches this view after enterFullscreenMode made it focusable and
        // requested focus; back-down in fullscreen is consumed to leave fullscreen, and every
        // other key passes on.
        this.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                if (fullscreen && keyCode == KeyEvent.KEYCODE_BACK &&
                    keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    exitFullscreenMode(view.getContext());
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Returns the overlays to the idle look: start icon shown, spinner, error text and retry
     * hidden, and the poster shown when it exists.
     */
    private void showStartButton() {
        controlLayout.setVisibility(View.VISIBLE);
        startPauseView.setImageResource(R.drawable.ic_media_star_video);
        startPauseView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        errorText.setVisibility(View.GONE);
        retryButton.setVisibility(View.GONE);
        if (posterView != null) {
            posterView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Toggles only the media controller's visibility; playback itself is not touched.
     */
    private void togglePlayPause() {
        if (mediaController.isShowing()) {
            mediaController.hide();
        } else {
            mediaController.show();
        }
    }

    /**
     * False when no AppCompatActivity can be found from the context or it has no support action
     * bar.
     */
    private boolean hasVisibleActionBar() {
        boolean actionBarVisible = false;
        ActionBar actionBar;
        AppCompatActivity activity = ViewUtils.findAppCompatActivity(context);
        if (activity != null && ((actionBar = activity.getSupportActionBar()) != null)) {
            actionBarVisible = actionBar.isShowing();
        }
        return actionBarVisible;
    }

    /**
     * True only when the activity's window flags contain FLAG_FULLSCREEN.
     */
    private boolean isFullscreenFlagSet() {
        Activity activity = ViewUtils.findActivity(context);
        return activity != null &&
                (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN)
                    == WindowManager.LayoutParams.FLAG_FULLSCREEN;
    }

    /**
     * Decides whether drag gestures are handled outside fullscreen. The loop climbs from the
     * parent component's host view to the nearest ScrollView or RecyclerView, or stops at the
     * topmost ViewGroup. A RecyclerView, or a ScrollView whose first child is taller than itself,
     * gets false so the container keeps its scrolling. Example: ScrollView 800 high with a 1200
     * high child gives false; with a 600 high child it gives true.
     */
    private boolean shouldInterceptTouch() {
        if (component != null && playbackStarted && !lazyCreate) {
            ViewGroup group = IntentUtils.findAncestor(
                component.getParent().getHostView(), ViewGroup.class, true);
            while (!(group instanceof ScrollView) &&
                !(group instanceof RecyclerView) && (group.getParent() instanceof ViewGroup)) {
                group = IntentUtils.findAncestor(group.getParent(), ViewGroup.class, true);
            }

            return !(group instanceof ScrollView &&
                group.getChildCount() > 0 &&
                group.getChildAt(0).getMeasuredHeight() > group.getMeasuredHeight()
                || group instanceof RecyclerView);
        }
        return false;
    }

    private void onEnterFullscreen() {
        mediaController.switchToFullScreen();
    }

    private void onExitFullscreen() {
        mediaController.switchToNormalScreen();
    }

    /**
     * Synchronized with the listener setters, so each listener is either read here or applied by
     * its setter to the finished view. Does nothing when a video view exists.
     */
    private synchronized void createVideoView() {
        if (videoView == null) {
            Context context = getContext();
            final FastVideoView textureVideoView = new FastVideoView(context, this);
            textureVideoView.setMediaController(mediaController);
            mediaController.setMediaPlayer(textureVideoView);
            ImageCreator factory = FastRegistry.getInstance().getViewAdapter();
            // Without an image factory it returns before assigning videoView, so a later call
            // tries again.
            if (factory == null) {
                FastAppLog.error("Null Factory, createView failed!");
                return;
            }
            ImageView imageView = factory.create(context);
            // The poster starts hidden; setPoster and the state methods decide when it shows.
            imageView.setVisibility(GONE);
            FrameLayout.LayoutParams lp =
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            imageView.setLayoutParams(lp);
            // Poster and video view are both inserted at index 0, the video view second, so the
            // video ends at the bottom with the poster covering it until hidden; children added by
            // initViews stay above both.
            addView(imageView, 0);
            this.posterView = imageView;
            lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
            lp.gravity = Gravity.CENTER;
            textureVideoView.setLayoutParams(lp);
            addView(textureVideoView, 0);
            textureVideoView.setOnErrorListener(errorListener);
            textureVideoView.setOnPreparedListener(preparedListener);
            textureVideoView.setOnCompletionListener(completionListener);
            textureVideoView.setOnStartListener(startListener);
            textureVideoView.setOnPauseListener(pauseListener);
            textureVideoView.setOnPlayingListener(playingListener);
            textureVideoView.setOnPreparingListener(preparingListener);
            textureVideoView.setOnIdleListener(idleListener);
            // Applies a fit mode set before the video view existed.
            if (objectFitType != null) {
                textureVideoView.setObjectFitType(objectFitType);
            }

            videoView = textureVideoView;
        }
    }

    /**
     * Runs once from the constructor. After it, the child order is controller, spinner, control
     * column; the controller was inserted at index 0.
     */
    private void initViews() {
        ProgressBar progressBar = new ProgressBar(getContext());
        progressBar.setVisibility(View.GONE);
        progressBar.setIndeterminateDrawable(getResources().getDrawable(R.drawable.pg_media_loading));
        FrameLayout.LayoutParams lp =
            new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        addView(progressBar,lp);
        this.progressBar = progressBar;

        //initControlLayout
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setGravity(Gravity.CENTER);
        ImageView imageView = new ImageView(getContext());
        ViewGroup.LayoutParams imageplayLp =
            new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        imageView.setLayoutParams(imageplayLp);
        imageView.setImageResource(R.drawable.fa_ic_player_start);
        imageView.setScaleType(ImageView.ScaleType.CENTER);
        // Clears the user-paused mark before starting so the video view treats this as a user play
        // request.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (videoView != null) {
                    videoView.setUserPaused(false);
                }
                startVideo();
            }
        });
        linearLayout.addView(imageView);
        TextView textView = new TextView(getContext());
        textView.setVisibility(View.GONE);
        textView.setTextSize(14);
        // Leaves space between the start icon above and the retry button below.
        textView.setPadding(0, 15, 0 ,30);
        textView.setTextColor(0xffffffff);
        textView.setGravity(Gravity.CENTER);
        linearLayout.addView(textView);

        Button button = new Button(getContext());
        button.setLayoutParams(imageplayLp);
        button.setVisibility(View.GONE);
        button.setBackground(getResources().getDrawable(R.drawable.btn_media_controls_retry_bg));
        button.setTextSize(14);
        button.setTextColor(0xffffffff);
        button.setGravity(Gravity.CENTER);
        // Retry uses the same path as the start icon: clear user-paused, then start.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (videoView != null) {
                    videoView.setUserPaused(false);
                }
                startVideo();
            }
        });
        linearLayout.addView(button);

        FrameLayout.LayoutParams linearLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        linearLp.gravity = Gravity.CENTER;

        addView(linearLayout,linearLp);
        this.startPauseView = imageView;
        this.retryButton = button;
        this.errorText = textView;
        this.controlLayout = linearLayout;
        //end control view

        //initMediaController
        MediaControllerView controller = new MediaControllerView(getContext(), true);
        controller.setVisibility(GONE);
        FrameLayout.LayoutParams mediaLp =
            new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        controller.setLayoutParams(mediaLp);
        addView(controller, 0);

        // Flips the player's mute state and updates the icon to match.
        controller.setVolumeChangeListener(new MediaControllerView.VolumeListener() {
            @Override
            public void onChange() {
                if (videoView.getMuted()) {
                    videoView.setMuted(false);
                    mediaController.showVolumeOn();
                }
                else {
                    videoView.setMuted(true);
                    mediaController.showVolumeMuted();
                }
            }
        });
        // The same button both enters and leaves fullscreen, depending on the current flag.
        controller.setFullScreenChangeListener(new MediaControllerView.FullScreenListener() {
            @Override
            public void onChange() {
                if (fullscreen) {
                    exitFullscreenMode(getContext());
                }
                else {
                    enterFullscreenWithOrientation(getContext(), videoOrientation);
                }
            }
        });
        // Seek bar events go straight to the component's seek listeners; the player is not sought
        // here.
        controller.setOnSeekBarChangeListener(new MediaControllerView.SeekCallback() {
            @Override
            public void onSeekTo(int progress) {
                if (seekedListener != null) {
                    seekedListener.onSeek(progress);
                }
            }

            @Override
            public void onProgressPreview(int progress) {
                if (seekingListener != null) {
                    seekingListener.onBufferUpdate(progress);
                }
            }
        });
        controller.setExitFullChangeListener(new MediaControllerView.ExitFullScreenListener() {
            @Override
            public void onChange() {
                exitFullscreenMode(getContext());
            }
        });
        this.mediaController = controller;
        //end MediaController
    }

    /**
     * Clears keep-screen-on through state 9, hides the spinner and start column, shows the
     * controller through showForTimeout(0) with its controls unlocked, and brings back the poster.
     */
    public void showEndState() {
        updateKeepScreenOn(9);
        controlLayout.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        mediaController.showForTimeout(0);
        mediaController.unlockControls();
        if (posterView != null) {
            posterView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public WXComponent getComponent() {
        return component;
    }

    /**
     * 0 while no video view exists.
     */
    public int getCurrentPosition() {
        return videoView != null ? videoView.getCurrentPosition() : 0;
    }

    public MediaControllerView getMediaController() {
        return mediaController;
    }

    public int getOriginOrientation() {
        return this.originOrientation;
    }

    public Uri getPoster() {
        return this.posterUri;
    }

    public View getPosterView() {
        return this.posterView;
    }

    /**
     * Requires setComponent to have received a Video.
     */
    public boolean getPreIsInPlayingState() {
        return component.getPreIsInPlayingState();
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }

    public ImageView getStartPauseView() {
        return startPauseView;
    }

    /**
     * getVH and getVW report the video's own size from the player; getVideoHeight and
     * getVideoWidth report the laid-out view size. All return 0 before the video view exists.
     */
    public int getVH() {
        return videoView != null ? videoView.getVideoHeight() : 0;
    }

    public int getVW() {
        return videoView != null ? videoView.getVideoWidth() : 0;
    }

    public int getVideoHeight() {
        return videoView != null ? videoView.getHeight() : 0;
    }

    public FastVideoView getVideoView() {
        return videoView;
    }

    public int getVideoWidth() {
        return videoView != null ? videoView.getWidth() : 0;
    }

    /**
     * Shows the idle start overlay and clears keep-screen-on through state 1; the controller is
     * hidden until playback moves on.
     */
    public void showPreparingState() {
        showStartButton();
        updateKeepScreenOn(1);
        // hide media controller
        if (mediaController != null) {
            mediaController.hide();
        }
    }

    /**
     * Clears keep-screen-on through state 8, shows the controller, and stores the position before
     * the seek on the component.
     */
    public void onSeekStart() {
        updateKeepScreenOn(8);
        mediaController.showForTimeout(0);
        component.setLastPosition(getCurrentPosition());
    }

    /**
     * Hides every overlay and the poster, sets keep-screen-on through state 7, shows the
     * controller, and clears the remembered playing flag so resumeIfPlaying won't restart.
     */
    public void stopPlayback() {
        progressBar.setVisibility(View.GONE);
        controlLayout.setVisibility(View.GONE);
        if (posterView != null) {
            posterView.setVisibility(View.GONE);
        }
        updateKeepScreenOn(7);
        mediaController.show();
        component.setPreIsInPlayingState(false);
    }

    /**
     * Turns on touch interception through playbackStarted and keeps the screen on through state 6.
     */
    public void markPlaybackStarted() {
        playbackStarted = true;
        updateKeepScreenOn(6);
        controlLayout.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Clears keep-screen-on through state 5 while the spinner replaces the start column.
     */
    public void showLoading() {
        // show progressBar while video prepare
        updateKeepScreenOn(5);
        controlLayout.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Pairs with pauseIfPlaying: it starts the video only when a pause recorded it as playing and
     * the activity is not paused, then clears the flag so a second call does nothing.
     */
    public void resumeIfPlaying() {
        // Restart the video if it was playing before and the activity is not paused.
        if (component.getPreIsInPlayingState() && !component.isActivityPaused()) {
            videoView.start();
            component.setPreIsInPlayingState(false);
        }
    }

    /**
     * A ready but not yet playing video also counts, so it resumes once the host comes back.
     */
    public void pauseIfPlaying() {
        // Pause the video and remember that it was playing and where.
        if (videoView.isPlaying() || videoView.isReady()) {
            component.setPreIsInPlayingState(true);
            component.setLastPosition(getCurrentPosition());
            videoView.pause();
        }
    }

    /**
     * Leaves the controller untouched; only spinner, start column and poster are hidden.
     */
    public void hideOverlays() {
        progressBar.setVisibility(View.GONE);
        controlLayout.setVisibility(View.GONE);
        if (posterView != null) {
            posterView.setVisibility(View.GONE);
        }
    }

    /**
     * Creation of the video view waits for a layout pass that gives this view a non-empty visible
     * area.
     */
    @Override
    public void onGlobalLayout() {
        if (isViewReadyForVideo()) {
            getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    }

    /**
     * Runs on the first size change after leaving fullscreen, so the global watch resumes only
     * after the view has been resized back.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (pendingWatchRestore) {
            AppearanceHelper.setsGlobalWatch(true);
            pendingWatchRestore = false;
        }
    }

    /**
     * Touches do nothing while the player state is -1 or 5. Otherwise gestures go to the helper
     * when the page can't scroll the video or in fullscreen, and the helper's result replaces the
     * superclass result. A down event toggles the controller unless the state is 8, 1 or 9.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean consumed = super.onTouchEvent(event);
        if (videoView != null) {
            int state = videoView.getCurrentState();
            if (state != -1 && state != 5) {
                if (shouldInterceptTouch() || isFullscreen()) {
                    if (gestureHelper == null) {
                        gestureHelper = new GestureHelper(this);
                        gestureHelper.setListener(this);
                    }
                    consumed = gestureHelper.handleTouch(event);
                }
                if (event.getAction() == MotionEvent.ACTION_DOWN && (state != 8 && state != 1 && state != 9)) {
                    togglePlayPause();
                }
            }
        }

        return consumed;
    }

    /**
     * pauseVideo, resumeVideo and startVideo all do nothing while no video view exists.
     */
    public void pauseVideo() {
        if (videoView != null) {
            videoView.pause();
        }
    }

    public void resumeVideo() {
        if (videoView != null) {
            videoView.resumeIfAllowed();
        }
    }

    public void startVideo() {
        if (videoView != null) {
            videoView.start();
        }
    }

    /**
     * Builds the video view first if needed. With the same URI already loaded, it resumes only
     * when the state is -1 or 1. With a new URI it loads it unless the activity is paused, in
     * which case the URIs stay different and the next call tries again. If the state is 1
     * afterwards, the component is marked as playing so a later resumeIfPlaying starts it.
     */
    public void autoStartIfReady() {
        if (videoView == null) {
            createVideoView();
        }
        if (videoUri != null) {
            if (videoUri.equals(videoView.getVideoURI())) {
                if (videoView.getCurrentState() == -1 || videoView.getCurrentState() == 1) {
                    resumeVideo();
                }
            }
            else {
                if (!component.isActivityPaused()) {
                    videoView.setVideoURI(videoUri);
                }
                if (videoView.getCurrentState() == 1) {
                    component.setPreIsInPlayingState(true);
                }
            }
        }
    }

    /**
     * Components other than Video are ignored and the previous component stays.
     */
    @Override
    public void setComponent(WXComponent component) {
        if (component instanceof Video) {
            this.component = (Video) component;
        }
    }

    /**
     * "rtl" mirrors the start icon by rotating it 180 degrees; any other value resets it to 0.
     */
    public void setControllerViewDir(String rtl) {
        if (mediaController != null) {
            mediaController.setControllerDirection(rtl);
        }
        rotateControllerIcon(rtl);
    }

    /**
     * Seeks only while playing; otherwise the position is stored on the component for later use.
     */
    public void setCurrentTime(int position) {
        if (videoView != null && videoView.isPlaying()) {
            videoView.seekTo(position);
        }
        else {
            component.setLastPosition(position);
        }
    }

    /**
     * Immersive mode is applied on every enter call, but the action bar and flag state are
     * recorded only while fullscreen is still false, so values read during fullscreen never
     * overwrite them. Exit restores the bar using the recorded values, then leaves immersive mode.
     */
    public void setFullScreenVisibility(boolean fullScreen) {
        if (fullScreen) {
            ViewUtils.enableImmersiveMode(context);
            if (fullscreen) {
                return;
            }
            actionBarWasShown = hasVisibleActionBar();
            fullscreenFlagWasSet = isFullscreenFlagSet();
            if (actionBarWasShown) {
                ViewUtils.enterFullscreen(context, fullscreenFlagWasSet);
            }
        }
        else {
            if (actionBarWasShown) {
                ViewUtils.exitFullscreen(context, fullscreenFlagWasSet);
            }
            ViewUtils.disableImmersiveMode(context);
        }
    }

    public void setIsLazyCreate(boolean lazyCreate) {
        this.lazyCreate = lazyCreate;
    }

    public void setMuted(boolean muted) {
        if (videoView != null) {
            videoView.setMuted(muted);
            if (muted) {
                mediaController.showVolumeMuted();
            }
            else {
                mediaController.showVolumeOn();
            }
        }
    }

    /**
     * Turning autoplay on starts the current URI at once; turning it off stops nothing.
     */
    public void setNeedAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        if (this.autoPlay) {
            autoStartIfReady();
        }
    }

    /**
     * Applied to the video view and, when the poster is an ImageHostView, to its scale type; the
     * poster source is set again so the new scale takes effect.
     */
    public void setObjectFitType(String objectFitType) {
        this.objectFitType = objectFitType;
        if (videoView != null) {
            videoView.setObjectFitType(objectFitType);
        }

        if (posterView != null && posterView instanceof Image.ImageHostView) {
            Image.ImageHostView imageHostView = (Image.ImageHostView) posterView;
            if (this.objectFitType != null) {
                imageHostView.setImageScaleType(toScaleType(this.objectFitType));
            }
            if (posterUri != null) {
                imageHostView.setSource(posterUri);
            }
        }
    }

    /**
     * This setter and the other synchronized ones below share createVideoView's lock, so a
     * listener set during creation is not lost.
     */
    public synchronized void setOnCompletionListener(FastVideoView.OnCompletionListener completionListener) {
        this.completionListener = completionListener;
        if (videoView != null) {
            videoView.setOnCompletionListener(completionListener);
        }
    }

    public synchronized void setOnErrorListener(FastVideoView.OnErrorListener errorListener) {
        this.errorListener = errorListener;
        if (videoView != null) {
            videoView.setOnErrorListener(errorListener);
        }
    }

    public void setOnFullscreenChangeListener(FullscreenActivity fullscreenListener) {
        this.fullscreenListener = fullscreenListener;
    }

    public synchronized void setOnIdleListener(FastVideoView.OnIdleListener idleListener) {
        this.idleListener = idleListener;
        if (videoView != null) {
            videoView.setOnIdleListener(idleListener);
        }
    }

    public synchronized void setOnPauseListener(FastVideoView.OnPauseListener pauseListener) {
        this.pauseListener = pauseListener;
        if (videoView != null) {
            videoView.setOnPauseListener(pauseListener);
        }
    }

    public synchronized void setOnPlayingListener(FastVideoView.OnPlayingListener playingListener) {
        this.playingListener = playingListener;
        if (videoView != null) {
            videoView.setOnPlayingListener(playingListener);
        }
    }

    public synchronized void setOnPreparedListener(FastVideoView.OnPreparedListener preparedListener) {
        this.preparedListener = preparedListener;
        if (videoView != null) {
            videoView.setOnPreparedListener(preparedListener);
        }
    }

    public synchronized void setOnPreparingListener(FastVideoView.OnPreparingListener playingListener) {
        this.preparingListener = playingListener;
        if (videoView != null) {
            videoView.setOnPreparingListener(playingListener);
        }
    }

    public void setOnSeekedListener(FastVideoView.OnSeekListener seekedListener) {
        this.seekedListener = seekedListener;
    }

    public void setOnSeekingListener(FastVideoView.OnBufferUpdateListener bufferUpdateListener) {
        this.seekingListener = bufferUpdateListener;
    }

    public synchronized void setOnStartListener(FastVideoView.OnStartListener startListener) {
        this.startListener = startListener;
        if (videoView != null) {
            videoView.setOnStartListener(startListener);
        }
    }

    /**
     * Not stored: a listener passed before the video view exists is dropped.
     */
    public void setOnTimeUpdateListener(FastVideoView.OnTimeUpdateListener listener) {
        if (videoView != null) {
            videoView.setOnTimeUpdateListener(listener);
        }
    }

    /**
     * Both null: nothing. Same non-null URI with a poster: only shown again unless playing.
     * Otherwise the URI is stored, the views are created if needed, a null URI hides the poster,
     * and a new one is loaded with the current fit. Example: setPoster(a) then setPoster(a) loads
     * a once; setPoster(null) then hides it.
     */
    public void setPoster(Uri posterUrl) {
        if (posterUrl == null && posterUri == null) {
            return;
        }
        if (posterUrl != null && posterUrl.equals(posterUri) && posterView != null) {
            if (videoView == null || !videoView.isPlaying()) {
                posterView.setVisibility(View.VISIBLE);
            }
            return;
        }
        this.posterUri = posterUrl;
        if (posterView == null) {
            createVideoView();
        }
        if (posterUri == null) {
            posterView.setVisibility(View.GONE);
            return;
        }
        if (posterView instanceof Image.ImageHostView) {
            Image.ImageHostView imageHostView = (Image.ImageHostView) posterView;
            if (objectFitType != null) {
                imageHostView.setImageScaleType(toScaleType(this.objectFitType));
            }
            imageHostView.setSource(this.posterUri);
        }
        if (videoView == null || !videoView.isPlaying()) {
            posterView.setVisibility(View.VISIBLE);
        }
    }

    public void setPreIsInPlayingState(boolean state) {
        component.setPreIsInPlayingState(state);
    }

    public void setTitleText(String batText) {
        mediaController.setTitleBatText(batText);
    }

    public void setUserPaused(boolean userPaused) {
        if (videoView != null) {
            videoView.setUserPaused(userPaused);
        }
    }

    public void setVideoOrientation(String value) {
        videoOrientation = value;
    }

    public void setVideoTitleBarVisibility(boolean visible) {
        mediaController.setTitleBarVisibility(visible);
    }

    /**
     * A repeated or both-null URI is ignored; clearing to null stops current playback. A new URI
     * creates the video view when needed and starts only with autoplay on.
     */
    public void setVideoURI(Uri videoUrl) {
        if (videoUrl == null && videoUri == null) {
            return;
        }
        if (videoUrl != null && videoUrl.equals(videoUri)) {
            return;
        }
        if (videoUrl == null && videoView != null) {
            videoView.stopPlayback();
        }
        videoUri = videoUrl;
        if (videoView == null) {
            createVideoView();
        }
        if (autoPlay) {
            autoStartIfReady();
        }
    }

    private void rotateControllerIcon(String rtl) {
        if (startPauseView == null) {
            return;
        }
        if ("rtl".equals(rtl)) {
            startPauseView.setRotation(180);
        } else {
            startPauseView.setRotation(0);
        }
    }

    /**
     * Leaves fullscreen only once a video view exists.
     */
    public void exitFullscreen2(){
        if (videoView != null) {
            exitFullscreenMode(getContext());
        }
    }

    public boolean isFullscreen() {
        return fullscreen;
    }

    public void hideAllOverlays() {
        progressBar.setVisibility(View.GONE);
        controlLayout.setVisibility(View.GONE);
        if (posterView != null) {
            posterView.setVisibility(View.GONE);
        }
    }

    public void showLoadingOnly() {
        controlLayout.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Maps CSS-like object-fit values to ImageView scale types; null and unknown values fall back
     * to CENTER_CROP, the same as "cover".
     */
    private ImageView.ScaleType toScaleType(String objectFit) {
        if ("fill".equals(objectFit)) {
            return ImageView.ScaleType.FIT_XY;
        }
        else if ("cover".equals(objectFit)) {
            return ImageView.ScaleType.CENTER_CROP;
        }
        else if ("none".equals(objectFit)) {
            return ImageView.ScaleType.CENTER;
        }
        else if ("scale-down".equals(objectFit)) {
            return ImageView.ScaleType.CENTER_INSIDE;
        }
        else if ("contain".equals(objectFit)) {
            return ImageView.ScaleType.FIT_CENTER;
        }
        return ImageView.ScaleType.CENTER_CROP;
    }

    private void enterFullscreenWithOrientation(Context context, String orientation) {
        enterFullscreenMode(context, "portrait".equals(orientation) ?
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    /**
     * Covers hosts that are themselves a FullscreenActivity, separately from fullscreenListener.
     */
    private void notifyFullscreenChange(boolean isFullscreen) {
        if (context != null && context instanceof FullscreenActivity) {
            ((FullscreenActivity) context).onFullscreenChange(isFullscreen);
        }
    }

    /**
     * The original orientation is saved before any checks, even when entering is refused. The root
     * component does the actual switch; if it returns false, no flag, focus or listener changes.
     * Focus is requested so the back-key listener receives keys.
     */
    private void enterFullscreenMode(Context context, int orientation) {
        if (context instanceof Activity) {
            this.originOrientation = ((Activity) context).getRequestedOrientation();
        }
        if (!fullscreen && videoView != null) {
            // Keeps the video surface when the view is moved into fullscreen, so playback is not
            // interrupted.
            videoView.setShouldReleaseSurface(false);
            if (!getComponent().getRootComponent().enterFullscreen(getComponent(), orientation))
                return;
            onEnterFullscreen();
            setFocusableInTouchMode(true);
            this.requestFocus();
            if (fullscreenListener != null) {
                fullscreenListener.onFullscreenChange(true);
            }
            notifyFullscreenChange(true);

            fullscreen = true;
        }
    }

    /**
     * Does nothing unless the context is an Activity; state numbers not listed are ignored.
     */
    public void updateKeepScreenOn(int state) {
        if (getContext() instanceof Activity) {
            Activity activity = (Activity) getContext();
            // states 6 and 7 keep the screen on; -1, 1, 5, 8 and 9 release it
            switch (state) {
                case -1:
                case 1:
                case 5:
                case 8:
                case 9:
                    activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    break;
                case 6:
                case 7:
                    activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    break;
                default:
                    break;
            }
        }
    }
    /**
     * Frees the video view's surface texture when a video view exists.
     */
    public void stopPlaybackView() {
        if (videoView != null) {
            videoView.releaseSurfaceTexture();
        }
    }
    /**
     * Mirrors enterFullscreenMode: refused by the root component, nothing changes. On success
     * pendingWatchRestore defers the global watch until the next size change.
     */
    private void exitFullscreenMode(Context context) {
        if (fullscreen) {
            videoView.setShouldReleaseSurface(false);
            if (!getComponent().getRootComponent().exitFullscreen())
                return;
            onExitFullscreen();
            if (fullscreenListener != null) {
                fullscreenListener.onFullscreenChange(false);
            }
            notifyFullscreenChange(false);

            fullscreen = false;
            pendingWatchRestore = true;
        }
    }

    /**
     * Creates the video view only once this view has a non-empty visible rectangle on screen, and
     * returns true after that call.
     */
    public boolean isViewReadyForVideo() {
        Rect rect = new Rect();
        if (videoView == null) {
            if (getGlobalVisibleRect(rect) && !rect.isEmpty()) {
                createVideoView();
                return true;
            }
            else {
                return false;
            }
        }
        return true;
    }

    /**
     * percent and delta are not used. One brightness request is in flight at a time; its callback
     * resets the window brightness override to -1, the platform's follow-system value, releases
     * the request and allows the next one. An override already at -1 returns early.
     */
    @Override
    public void adjustBrightness(float percent, float delta) {
        if (brightnessAdjusted)
            return;
        BrightnessManager.requestBrightness(getContext(),
            new BrightnessManager.BrightnessListener() {
                @Override
                public void onBrightnessResult(boolean successful) {
                    Activity activity = (Activity) getContext();
                    WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
                    if (layoutParams.screenBrightness == -1) {
                        return;
                    }
                    layoutParams.screenBrightness = -1;
                    activity.getWindow().setAttributes(layoutParams);
                    BrightnessManager.releaseBrightness(getContext(), this);
                    brightnessAdjusted = false;
                }
            });
        brightnessAdjusted = true;
    }

    /**
     * Leaves fullscreen first so the error shows in the page. The message is the
     * invalid-progressive-playback text for that framework error and the generic text otherwise. A
     * position above 0 is saved so retry can resume there; always returns false.
     */
    public boolean showError(MediaPlayer mediaPlayer, int framework_err, int impl_err) {
        if (fullscreen) {
            exitFullscreen2();
        }

        updateKeepScreenOn(-1);
        controlLayout.setVisibility(View.VISIBLE);
        Resources resources = getContext().getResources();
        int messageId = (framework_err == MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK) ?
            android.R.string.VideoView_error_text_invalid_progressive_playback :
            android.R.string.VideoView_error_text_unknown;
        errorText.setText(resources.getString(messageId));
        errorText.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        startPauseView.setVisibility(View.GONE);
        retryButton.setText(resources.getString(R.string.fa_vp_tv_error_retry));
        retryButton.setVisibility(View.VISIBLE);
        if (posterView != null) {
            posterView.setVisibility(View.VISIBLE);
        }

        int position = mediaPlayer.getCurrentPosition();
        if (position > 0) {
            component.setLastPosition(position);
        }

        return false;
    }

    /**
     * Same error overlay as showError, with a fixed message and the caller's position instead of
     * the player's.
     */
    public void showErrorAt(int position) {
        if (fullscreen) {
            exitFullscreen2();
        }

        updateKeepScreenOn(-1);
        controlLayout.setVisibility(View.VISIBLE);
        errorText.setText("error");
        errorText.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        startPauseView.setVisibility(View.GONE);
        Resources resources = getContext().getResources();
        retryButton.setText(resources.getString(R.string.fa_vp_tv_error_retry));
        retryButton.setVisibility(View.VISIBLE);
        if (posterView != null) {
            posterView.setVisibility(View.VISIBLE);
        }

        if (position > 0) {
            component.setLastPosition(position);
        }
    }

    /**
     * Enters fullscreen in the given orientation, but only once a video view exists; "portrait"
     * gives portrait, any other value landscape.
     */
    public void setOrientationMode(String value) {
        if (videoView != null) {
            boolean isPortraitMode = "portrait".equals(value);
            int orientation = isPortraitMode ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            enterFullscreenMode(getContext(), orientation);
        }
    }

    /**
     * Enabling shows the start column and allows the controller to show; disabling blocks the
     * controller from showing and hides it along with the start column.
     */
    public void setControlsEnabled(boolean enabled) {
        if (controlsEnabled == enabled) {
            return;
        }
        controlsEnabled = enabled;
        if (controlLayout != null && mediaController != null) {
            if (enabled) {
                controlLayout.setVisibility(View.VISIBLE);
                mediaController.setVisibility(View.VISIBLE);
                mediaController.setCanShow(true);
            } else {
                controlLayout.setVisibility(View.GONE);
                mediaController.setCanShow(false);
                mediaController.setVisibility(View.GONE);
                mediaController.hide();
            }
        }
    }
}
