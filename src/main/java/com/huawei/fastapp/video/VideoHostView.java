/*
 * Hosts an inline video player inside a FrameLayout and stacks a poster image, a loading spinner,
 * a centred status panel with start and retry controls, and a bottom MediaControllerView over it.
 * The player view is created lazily: on the first global layout where the host is visible, or when
 * a source, poster or autoplay request needs it. Listeners and settings given before that point
 * are kept in fields and copied onto the player when it is created. The owning VideoComponent
 * receives resume flags and seek positions through the show and remember callbacks, so
 * setComponent must run before any of them. Full screen moves this view out of its parent into the
 * activity content root and leaves a placeholder behind; exit reverses this using the saved
 * parent, index and layout params.
 */
package com.huawei.fastapp.video;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.huawei.fastapp.api.component.Image;
import com.huawei.fastapp.BrightnessUtils;
import com.huawei.fastapp.api.view.FullscreenActivity;
import com.huawei.fastapp.api.view.image.ImageCreator;
import com.huawei.fastapp.page.NativeComponent;
import com.huawei.fastapp.runtime.FastRegistry;
import com.huawei.fastapp.utils.FastAppLog;
import com.huawei.fastapp.utils.IntentUtils;
import com.huawei.webapp.R;
import com.taobao.weex.ui.component.AppearanceHelper;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.view.ScrollView;
import com.taobao.weex.utils.WXResourceUtils;

/**
 * Host view holding the video player view, the poster, the status layout and the media controller.
 */
public class VideoHostView extends FrameLayout
        implements ViewTreeObserver.OnGlobalLayoutListener, MediaGestureHelper.GestureChangeListener, GestureHost {
    private static final String TAG = "VideoHostView";

    /**
     * Read back through isPageGesture by the gesture helper. showProcessGesture feeds
     * isProgressGesture and vslideInFullScreenGesture feeds isFullScreenGesture in the same way.
     */
    protected boolean pageGesture;
    protected boolean showProcessGesture = true;
    /**
     * When true, onTouchEvent switches from single-tap controller toggling to double-tap play and
     * pause detection.
     */
    protected boolean enablePlayGesture = false;
    protected boolean vslideInFullScreenGesture = true;

    /**
     * full screen action bar status
     */
    private boolean actionBarShown = false;

    /**
     * mController bar visible status.
     */
    private boolean controlsVisible = true;

    /**
     * full screen window status
     */
    private boolean windowFullscreenFlag = false;
    /**
     * Assigned only when a player already exists. Both setPoster and setObjectFitType read it to
     * pick the poster's scale type through toScaleType.
     */
    private String objectFitType = null;
    /**
     * Construction context. The full-screen helpers resolve the activity from it, and
     * notifyFullScreenChanged checks which callback interfaces it implements.
     */
    private Context context;
    private VideoPlayerView videoView;
    private VideoComponent component;

    /**
     * Built in initViews during construction, so it is set before any other method can run.
     */
    private MediaControllerView mediaController;
    private ProgressBar loadingBar;
    private ImageView posterView;
    /**
     * Current source. prepareVideo compares it with the player's URI to choose between resuming
     * the same video and loading a new one.
     */
    private Uri videoUri;
    private Uri posterUri;

    // layout with the start button, the error text and the retry button
    private LinearLayout statusLayout;
    private ImageView startPauseView;
    private Button retryButton;
    private TextView errorText;
    private int lastSeekPosition = 0;

    /**
     * originalParent, originalIndex and originalLayoutParams are filled by enterFullScreen and
     * read by exitFullScreen. They put the view back into the same slot with the same params.
     */
    private ViewGroup originalParent;
    private int originalIndex;
    /**
     * A single placeholder is reused across full-screen entries. It holds the view's place in the
     * original parent while the video is full screen.
     */
    private View placeholderView;
    /**
     * The content root's first child, saved by attachToContentRoot before the root is cleared.
     * restoreOtherViews adds it back on exit.
     */
    private View originalContentView;
    private ViewGroup.LayoutParams originalLayoutParams;

    /**
     * the video direction
     */
    private int direction = -1;

    /**
     * whether show progress bar
     */
    private boolean showProgress = true;

    /**
     * whether show full-screen button
     */
    private boolean showFullButton = true;

    /**
     * whether show start-pause button
     */
    private boolean showPlayButton = true;

    /**
     * whether show center point button
     */
    private boolean showCenterButton = true;

    /**
     * whether show mute button
     */
    private boolean showMuteButton = true;

    private boolean showTitleBar = true;

    private boolean showControls = true;

    /**
     * whether play video in loop
     */
    private boolean loop = false;

    /**
     * the title of shown video.
     */
    private String title = "";


    /**
     * start-pause button position
     */
    private String playBtnPosition = "bottom";

    /**
     * Set to true only as the last step of enterFullScreen and back to false near the end of
     * exitFullScreen. Both methods, and setFullScreenVisibility, therefore still see the old value
     * while switching.
     */
    private boolean isFullScreenMode;
    /**
     * Raised by exitFullScreen. onSizeChanged then re-enables the global appearance watch once and
     * lowers the flag.
     */
    private boolean needsWatchRestore;
    /**
     * When true, setVideoURI goes straight on to prepareVideo, and setting it to true prepares at
     * once.
     */
    private boolean needAutoPlay;
    /**
     * Player listeners set before the player exists are held here and handed over in
     * createVideoView. The waiting, seeking, seeked, loaded-metadata and time-update listeners
     * never reach the player; this class calls them itself from the controller callbacks and the
     * notify methods.
     */
    private VideoPlayerView.CompletionListener completionListener;
    private VideoPlayerView.UpdateTickListener waitingListener;
    private VideoPlayerView.PauseListener pauseListener;
    private VideoPlayerView.ProgressListener seekingListener;
    private VideoPlayerView.BufferingPercentListener seekedListener;
    private VideoPlayerView.BufferUpdateListener loadedMetadataListener;
    private VideoPlayerView.TimeUpdateListener timeUpdateListener;
    private VideoPlayerView.PreparedListener preparedListener;
    private VideoPlayerView.StartListener startListener;
    private VideoPlayerView.PlayingListener playingListener;
    private VideoPlayerView.PreparingListener preparingListener;
    private VideoPlayerView.IdleListener idleListener;
    private VideoPlayerView.ErrorListener errorListener;

    /**
     * True while a brightness listener registered by onGestureChange is still waiting. This keeps
     * repeated gestures from registering more than one.
     */
    private boolean brightnessReset;
    /**
     * Called with true before the view is re-parented on entry, and with false after it is
     * restored on exit.
     */
    private VideoPlayerView.StateChangeListener fullScreenListener;
    private ProgressListener progressListener;

    /**
     * whether lazy create component video player.
     */
    private boolean lazyCreate;

    /**
     * Main-looper handler that runs the delayed controller toggles queued by taps in onTouchEvent.
     */
    private Handler uiHandler;
    /**
     * Built on the first touch that qualifies for gesture handling, then reused.
     */
    private MediaGestureHelper gestureHandler;

    /**
     * last tap time for check double tap.
     */
    private long lastFullTapTime = 0;
    /**
     * This and lastFullTapTime hold the previous ACTION_DOWN time for double-tap detection;
     * lastFullTapTime is used only while the player reports state 7. Both double-tap branches
     * reset lastTapTime to 0, so a third quick tap starts a new pair.
     */
    private long lastTapTime = 0;

    /**
     * Mute and object-fit values requested before the player exists. applyPendingSettings applies
     * and clears them right after creation, and null means nothing is pending.
     */
    private Boolean pendingMuted = null;
    private String pendingObjectFitType = null;

    /**
     * Interface to change progress in video component
     */
    public interface ProgressListener {
        /**
         * Receives the controller's progress value unchanged.
         */
        void onProgressChanged(float progress);
    }

    /**
     * forward controller progress changes and set the title
     */
    private void initControllerListeners() {
        // Forwards controller progress to progressListener. The field is read at call time, so a
        // listener set after this wiring still receives events, and a null listener just drops
        // them.
        mediaController.setProgressChangeListener(new MediaControllerView.ProgressListener() {
            @Override
            public void onProgress(float progress) {
                if (progressListener != null) {
                    progressListener.onProgressChanged(progress);
                }
            }
        });

        // Applies the title stored so far; setTitle pushes later changes.
        mediaController.setTitleText(title);
    }

    /**
     * create the player view and the poster view
     */
    private synchronized void createVideoView() {

        // The check sits inside a synchronized method, so two concurrent callers cannot both build
        // a player.
        if (videoView == null) {
            Context context = getContext();
            VideoPlayerView playerView = new VideoPlayerView(context, this);
            // Controller and player are linked both ways before either view is attached.
            playerView.setMediaController(mediaController);
            mediaController.setMediaPlayer(playerView);

            // Without an image factory no poster can be made, so creation stops before the player
            // is attached. videoView stays null, which lets a later call try again.
            ImageCreator provider = FastRegistry.getInstance().getViewAdapter();
            if (provider == null) {
                FastAppLog.error("Null Factory, createView failed!");
                return;
            }

            // The poster starts hidden; showStartState, showError, showPlaybackEnd and setPoster
            // reveal it.
            ImageView thumbView = provider.create(context);
            thumbView.setVisibility(View.GONE);
            thumbView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            // attach to container
            addView(thumbView, 0);
            posterView = thumbView;

            // The player is added at index 0 after the poster, which puts it underneath. Traced
            // through initViews, the children end up as player, poster, controller, spinner and
            // status panel from bottom to top, so a visible poster covers the video.
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            params.gravity = Gravity.CENTER;
            playerView.setLayoutParams(params);

            // attach custom view to container
            addView(playerView, 0);
            // Listeners stored before creation are copied on here; the setters below forward any
            // later changes directly.
            playerView.setOnErrorListener(errorListener);
            playerView.setOnPreparedListener(preparedListener);
            playerView.setOnCompletionListener(completionListener);
            playerView.setOnStartListener(startListener);
            playerView.setOnPauseListener(pauseListener);
            playerView.setOnPlayingListener(playingListener);
            playerView.setOnPreparingListener(preparingListener);
            playerView.setOnIdleListener(idleListener);
            playerView.setLoop(loop);

            // Assigned before applyPendingSettings because setMuted and setObjectFitType only
            // reach the player when videoView is non-null. Otherwise they would store the values
            // as pending again.
            videoView = playerView;
            applyPendingSettings();
        }
    }

    /**
     * Builds the overlay views at once but defers the player until the host is laid out visibly.
     */
    public VideoHostView(Context context) {
        super(context);
        this.context = context;
        isFullScreenMode = false;
        needsWatchRestore = false;
        needAutoPlay = false;

        setBackgroundColor(WXResourceUtils.getColor("#000000"));
        initViews();
        // onGlobalLayout tries to create the player on each layout pass and removes itself once a
        // player exists.
        getViewTreeObserver().addOnGlobalLayoutListener(this);

        setFocusable(true);
        setFocusableInTouchMode(true);
        initHandler();
    }

    /**
     * Maps an object-fit keyword to an ImageView scale type. For example, "contain" maps to
     * FIT_CENTER and "scale-down" to CENTER_INSIDE, while null or any unknown keyword falls back
     * to CENTER_CROP, the same as "cover".
     */
    private ImageView.ScaleType toScaleType(String value) {
        if ("fill".equals(value)) {
            return ImageView.ScaleType.FIT_XY;
        } else if ("cover".equals(value)) {
            return ImageView.ScaleType.CENTER_CROP;
        } else if ("none".equals(value)) {
            return ImageView.ScaleType.CENTER;
        } else if ("scale-down".equals(value)) {
            return ImageView.ScaleType.CENTER_INSIDE;
        } else if ("contain".equals(value)) {
            return ImageView.ScaleType.FIT_CENTER;
        } else {
            // "cover"
            return ImageView.ScaleType.CENTER_CROP;
        }
    }

    /**
     * init Views
     */
    private void initViews() {
        // The spinner starts hidden; showLoading and showBuffering reveal it and the other show
        // methods hide it.
        ProgressBar pb = new ProgressBar(getContext());
        // default hide
        pb.setVisibility(View.GONE);
        pb.setIndeterminateDrawable(getResources().getDrawable(R.drawable.webapp_pg_media_loading));
        LayoutParams pbPra = new LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        pbPra.gravity = Gravity.CENTER;
        addView(pb, pbPra);
        loadingBar = pb;

        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);

        ImageView statusControlView = new ImageView(getContext());
        ViewGroup.LayoutParams statusControlParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        statusControlView.setLayoutParams(statusControlParams);
        statusControlView.setImageResource(R.drawable.webapp_fa_ic_player_start);
        statusControlView.setScaleType(ImageView.ScaleType.CENTER);
        // Clears the user-paused mark first, then starts playback. Before a player exists, both
        // steps are skipped, so the tap does nothing.
        statusControlView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoView != null) {
                    videoView.setUserPaused(false);
                }
                playVideo();
            }
        });
        layout.addView(statusControlView);

        TextView errorTextView = new TextView(getContext());
        errorTextView.setTextSize(14.0f);
        errorTextView.setPadding(0, 15, 0, 30);
        errorTextView.setTextColor(Color.WHITE);
        errorTextView.setGravity(Gravity.CENTER);
        layout.addView(errorTextView);

        // The retry button reuses the start image's wrap-content params and stays hidden until an
        // error shows it. Its click does the same as the start image.
        Button retryTextView = new Button(getContext());
        retryTextView.setLayoutParams(statusControlParams);
        retryTextView.setVisibility(View.GONE);
        retryTextView.setBackground(getResources().getDrawable(R.drawable.webapp_btn_media_controls_retry_bg));
        retryTextView.setTextSize(14.0f);
        retryTextView.setTextColor(Color.WHITE);
        retryTextView.setGravity(Gravity.CENTER);
        retryTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoView != null) {
                    videoView.setUserPaused(false);
                }
                playVideo();
            }
        });
        layout.addView(retryTextView);

        LayoutParams videoControlsPra = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        videoControlsPra.gravity = Gravity.CENTER;
        addView(layout, videoControlsPra);
        startPauseView = statusControlView;
        retryButton = retryTextView;
        errorText = errorTextView;
        statusLayout = layout;
        // controller
        MediaControllerView controller = new MediaControllerView(getContext(), true);
        controller.setVisibility(VISIBLE);
        controller.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        addView(controller, 0);
        // Flips the player's mute state based on its current value, then swaps the controller icon
        // to match.
        controller.setVolumeChangeListener(new MediaControllerView.VolumeChangeListener() {
            @Override
            public void onChange() {
                if (videoView.getMuted()) {
                    videoView.setMuted(false);
                    // 显示音量打开后的图标
                    mediaController.setVolumeIconOn();
                } else {
                    videoView.setMuted(true);
                    // 显示音量静音之后的图标
                    mediaController.setVolumeIconMuted();
                }
            }
        });

        // The controller's full-screen button toggles between the two modes according to
        // isFullScreenMode.
        controller.setFullScreenChangeListener(new MediaControllerView.FullScreenChangeListener() {
            @Override
            public void onChange() {
                if (isFullScreenMode) {
                    exitFullScreen(getContext());
                } else {
                    enterFullScreen(getContext());
                }
            }
        });

        // The end of a seek-bar drag goes to seekedListener and intermediate positions go to
        // seekingListener. Both fields are read at call time and may be null.
        controller.setOnSeekBarChangeListener(new MediaControllerView.SeekBarListener() {
            @Override
            public void onSeekStop(int progress) {
                if (seekedListener != null) {
                    seekedListener.onBufferingPercent(progress);
                }
            }

            @Override
            public void onSeekProgress(int progress) {
                if (seekingListener != null) {
                    seekingListener.onProgress(progress);
                }
            }
        });

        // set mController
        mediaController = controller;

        // init mController Listener, control progress bar.
        initControllerListeners();
    }

    /**
     * init ui handler
     */
    private void initHandler() {
        // Bound to the main looper so toggles posted from touch handling run on the UI thread.
        uiHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * attach to content root
     */
    private void attachToContentRoot() {
        // Does nothing when the context does not resolve to an activity. Full screen then proceeds
        // without the view ever being attached to the content root.
        Activity activity = DisplayUtil.getActivity(context);
        if (activity != null) {
            ViewGroup root = (ViewGroup) activity.findViewById(android.R.id.content);
            // Saved so restoreOtherViews can add it back after the root is cleared.
            originalContentView = root.getChildAt(0);
            // remove self from the original view.
            removeView(this);
            // remove all child view
            root.removeAllViews();
            // the prarams should be an inherited type of container.
            LayoutParams params = new LayoutParams(getLayoutParams());
            // The copied params are forced to fill the root with no margins, so the video covers
            // the whole content area.
            params.setMargins(0, 0, 0, 0);
            params.width = LayoutParams.MATCH_PARENT;
            params.height = LayoutParams.MATCH_PARENT;
            params.gravity = Gravity.FILL_HORIZONTAL;

            root.addView(this, params);
        }
    }

    /**
     * Runs right after videoView is assigned. Each value is applied once and then cleared, so a
     * later setter call is not overwritten by a stale pending value.
     */
    private void applyPendingSettings() {
        if (pendingMuted != null) {
            setMuted(pendingMuted);
            pendingMuted = null;
        }
        if (pendingObjectFitType != null) {
            setObjectFitType(pendingObjectFitType);
            pendingObjectFitType = null;
        }
    }

    /**
     * set mediacontroller visible/invisible
     */
    private void togglePlayPause() {
        // Shows the controller with showDefault when it is hidden and hides it otherwise; playback
        // itself is not touched.
        if (mediaController.isShowing()) {
            mediaController.hide();
        } else {
            mediaController.showDefault();
        }
    }

    /**
     * check actionbar state
     *
     * @return true if action bar is shown, false in no action bar.
     */
    private boolean isActionBarShowing() {
        // Only an AppCompat activity with a showing support action bar yields true.
        // setFullScreenVisibility records the result so the same bar state can be restored.
        boolean isShowing = false;
        AppCompatActivity activity = DisplayUtil.getAppCompatActivity(context);

        if (activity != null) {
            ActionBar actionBar = activity.getSupportActionBar();

            if (actionBar != null && actionBar.isShowing()) {
                isShowing = true;
            }
        }

        return isShowing;
    }

    /**
     * check window fullscreen status
     *
     * @return true if window is full screen, false in no full screen.
     */
    private boolean isWindowFullscreen() {
        boolean isFullscreen = false;
        Activity activity = DisplayUtil.getActivity(context);

        if (activity != null) {
            Window window = activity.getWindow();
            WindowManager.LayoutParams params = window.getAttributes();

            // FLAG_FULLSCREEN is 0x400, so the masked value equals 1024 exactly when the flag is
            // set.
            if ((params.flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == 1024) {
                isFullscreen = true;
            }
        }

        return isFullscreen;
    }

    /**
     * Returns true when there is no component, lazy creation is on, or the component has no frame
     * layout. Otherwise it returns true only if an enclosing ScrollView exists whose first child
     * is taller than the ScrollView itself. onTouchEvent uses a true result to skip gesture
     * handling outside full screen.
     */
    private boolean isOutsideScrollView() {
        if (component == null || lazyCreate) {
            return true;
        }

        ViewGroup parent = component.getFrameLayout();
        if (parent == null) {
            return true;
        }

        // Walks up from the component's frame layout until it reaches a ScrollView or an ancestor
        // whose parent is not a ViewGroup. In the second case inScrollView stays false and the
        // method returns false.
        boolean inScrollView = parent instanceof ScrollView;
        while (!inScrollView && parent.getParent() instanceof ViewGroup) {
            parent = (ViewGroup) parent.getParent();
            inScrollView = parent instanceof ScrollView;
        }

        // Worked example: a first child measured at 2000 px inside a ScrollView measured at 800 px
        // gives true. Equal heights, or no children, give false.
        return inScrollView && parent.getChildCount() > 0 && parent.getChildAt(0).getMeasuredHeight() > parent.getMeasuredHeight();
    }


    /**
     * invoke full screen size change listener
     *
     * @param isFullScreen if video in full screen
     */
    private void notifyFullScreenChanged(boolean isFullScreen) {
        // Both checks test the construction context, so a context implementing both interfaces
        // gets both notifications.
        if (context != null && (context instanceof VideoPlayerView.StateChangeListener)) {
            ((VideoPlayerView.StateChangeListener) context).onStateChanged(isFullScreen, direction);
        }

        if (context != null && context instanceof FullscreenActivity) {
            ((FullscreenActivity) context).onFullscreenChange(isFullScreen);
        }
    }

    /**
     * States -1, 1, 5, 8 and 9 clear FLAG_KEEP_SCREEN_ON, while 6 and 7 set it; any other value
     * leaves the flag unchanged. Nothing happens when the context is not an Activity.
     */
    public void updateKeepScreenOn(int currentState) {
        if (getContext() instanceof Activity) {
            Activity activity = (Activity) getContext();
            switch (currentState) {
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
     * hide the loading, status and poster views and show the controller.
     */
    public void showCompleted() {
        // Hides every overlay and keeps the screen on through state 7. It then shows the
        // controller and clears the component's resume flag, so component must be set.
        loadingBar.setVisibility(View.GONE);
        statusLayout.setVisibility(View.GONE);

        if (posterView != null) {
            posterView.setVisibility(View.GONE);
        }

        updateKeepScreenOn(7);
        // mediaplayer display the mController with unlimited time
        mediaController.showDefault();
        component.setResumePending(false);
    }

    /**
     * show the controller without timeout and remember the current position.
     */
    public void showPaused() {
        // Clears keep-screen-on through state 8 and stores the current position in the component
        // as the pending seek time.
        updateKeepScreenOn(8);
        mediaController.showWithTimeout(0); // show mController forever!!
        component.setPendingSeekTime(getCurrentPosition());
    }

    /**
     * hide the status layout and the loading progressbar.
     */
    public void showPrepared() {
        // Keeps the screen on through state 6 and removes the status panel and spinner.
        updateKeepScreenOn(6);
        statusLayout.setVisibility(View.GONE);
        // loading progressbar set invisible.
        loadingBar.setVisibility(View.GONE);
    }

    /**
     * show the loading progressbar.
     */
    public void showLoading() {
        // Clears keep-screen-on through state 5 while the spinner is shown. showBuffering below
        // shows the same views but leaves the flag unchanged.
        updateKeepScreenOn(5);
        statusLayout.setVisibility(View.GONE);
        // set progressbar visible.
        loadingBar.setVisibility(View.VISIBLE);
    }

    /**
     * show the loading progressbar and hide the status layout.
     */
    public void showBuffering() {
        statusLayout.setVisibility(View.GONE);
        loadingBar.setVisibility(View.VISIBLE);
    }

    /**
     * show the poster and the controller without timeout.
     */
    public void showPlaybackEnd() {
        // Clears keep-screen-on through state 9, leaves the controller showing and brings the
        // poster back over the video.
        updateKeepScreenOn(9);
        statusLayout.setVisibility(View.GONE);
        loadingBar.setVisibility(View.GONE);
        mediaController.showWithTimeout(0);

        if (posterView != null) {
            posterView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * resume the video if it was playing before the activity paused.
     */
    public void resumeIfPreviouslyPlaying() {
        // Reopens the video only when component.layoutView() is true and the component's activity
        // is not paused. It then clears the resume flag so the same resume does not run twice.
        if (component.layoutView() && !component.isActivityPaused()) {
            videoView.reopenVideo();
            component.setResumePending(false);
        }
    }

    /**
     * remember that the video was playing and its position.
     */
    public void rememberPlayingState() {
        // Records resume intent only while playing or preparing, so an idle or paused player keeps
        // whatever the component already holds.
        if (videoView.isPlaying() || videoView.isPreparing()) {
            component.setResumePending(true);
            component.setPendingSeekTime(getCurrentPosition());
        }
    }


    /**
     * tell component current time is updated, then invoke the method on component.
     */
    public void notifyTimeUpdate() {
        // The notify methods relay player events to listeners that are never handed to the player;
        // each is a no-op while its listener is null.
        if (timeUpdateListener != null) {
            timeUpdateListener.onTimeUpdate();
        }
    }

    /**
     * tell component the video is waiting.
     */
    public void notifyWaiting() {
        if (waitingListener != null) {
            waitingListener.onTick();
        }
    }

    /**
     * when video error, error panel if visible.
     */
    public void showError(int position) {
        // Leaves full screen first, so the error panel appears in the inline layout. It then
        // clears keep-screen-on through state -1.
        if (isFullScreenMode) {
            exitFullScreenIfActive();
        }
        updateKeepScreenOn(-1);

        statusLayout.setVisibility(View.VISIBLE);
        errorText.setText("error");
        errorText.setVisibility(View.VISIBLE);
        loadingBar.setVisibility(View.GONE);
        startPauseView.setVisibility(View.GONE);

        Resources res = getContext().getResources();
        retryButton.setText(res.getString(R.string.webapp_fa_vp_tv_error_retry));
        retryButton.setVisibility(View.VISIBLE);

        if (posterView != null) {
            posterView.setVisibility(View.VISIBLE);
        }

        // Only positive positions are saved, so an error at position 0 does not overwrite a seek
        // time stored earlier.
        if (position > 0) {
            component.setPendingSeekTime(position);
        }
    }

    /**
     * when player is initialized and ready to play video.
     * reset to origin status
     */
    public void showStartState() {
        // error status layout
        statusLayout.setVisibility(View.VISIBLE);
        // Resets the status panel to show only the start image, with the error text and retry
        // button hidden and the poster on top.
        startPauseView.setImageResource(R.drawable.webapp_ic_media_star_video);
        startPauseView.setVisibility(View.VISIBLE);
        loadingBar.setVisibility(View.GONE);
        errorText.setVisibility(View.GONE);
        retryButton.setVisibility(View.GONE);

        if (posterView != null) {
            posterView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * enter full screen if the player view exists.
     */
    public void enterFullScreenIfReady() {
        // Guards the private enterFullScreen, which dereferences videoView.
        if (videoView != null) {
            enterFullScreen(getContext());
        }
    }

    public void exitFullScreenIfActive() {
        if (videoView != null) {
            exitFullScreen(getContext());
        }
    }

    /**
     * seek video to specific time of videoview.
     *
     * @param time specific time.
     */
    public void setCurrentTime(int time) {
        // While playing, a target beyond a known duration is clamped before seeking. For example,
        // with a duration of 60000 and a target of 90000, the player seeks to 60000; a duration of
        // 0 or less disables the clamp.
        if (videoView != null && videoView.isPlaying()) {
            if (videoView.getDuration() > 0 && videoView.getDuration() < time) {
                time = videoView.getDuration();
            }

            videoView.seekTo(time);
        } else {

            // When not playing, the same clamp applies. The time is also stored in the component
            // as the pending seek, which happens even before a player exists.
            if (videoView != null && videoView.getDuration() > 0 && videoView.getDuration() < time) {
                time = videoView.getDuration();
            }

            component.setPendingSeekTime(time);
            if (videoView != null) {
                videoView.seekTo(time);
            }
        }
    }

    /**
     * Same as showStartState, plus keep-screen-on is cleared through state 1 and the controller is
     * hidden.
     */
    public void showReady() {
        showStartState();
        updateKeepScreenOn(1);

        if (mediaController != null) {
            mediaController.hide();
        }
    }

    /**
     * put the original content view back into the activity content root.
     */
    private void restoreOtherViews() {
        // Removes this view from the content root again and re-adds the saved original content.
        // Nothing changes when the context does not resolve to an activity.
        FastAppLog.info("showOtherViews");

        Activity activity = DisplayUtil.getActivity(context);

        if (activity != null) {
            ViewGroup root = (ViewGroup) activity.findViewById(android.R.id.content);
            // remove the original view if exists.
            root.removeView(this);
            root.addView(originalContentView);
        }
    }

    /**
     * when activity pause or user press x button to exit fullscreen,
     * video return fatherView, then set full screen as normal length.
     */
    private void restoreNormalLayout() {
        // Switches the controller's button back to its enter icon, then undoes the window and
        // orientation changes.
        mediaController.showFullScreenEnter();

        setFullScreenVisibility(false);
    }

    /**
     * switch the controller to full screen mode and apply the full screen window mode.
     */
    private void applyFullScreenLayout() {
        // Switches the controller's button to its exit icon, then applies the full-screen window
        // mode.
        mediaController.showFullScreenExit();

        setFullScreenVisibility(true);
    }

    /**
     * apply or clear the full screen window mode and the screen orientation
     *
     * @param isFullScreen if true is full screen mode.
     */
    @SuppressLint("SourceLockedOrientationActivity")
    public void setFullScreenVisibility(boolean isFullScreen) {
        if (isFullScreen) {
            DisplayUtil.enterImmersiveMode(context);
            // Immersive mode is applied on every call, but the saved bar state and the orientation
            // are only set while isFullScreenMode is false. enterFullScreen calls this before
            // raising that flag, so its first call gets past this check.
            if (isFullScreenMode) {
                return;
            }

            // Recorded on entry so the exit branch can hand the same window-fullscreen value back
            // to DisplayUtil.
            actionBarShown = isActionBarShowing();
            windowFullscreenFlag = isWindowFullscreen();
            if (actionBarShown) {
                DisplayUtil.setFullScreenMode(context, windowFullscreenFlag);
            }
            Activity activity = DisplayUtil.getActivity(context);
            if (activity != null) {
                // A direction of -90 maps to reverse landscape, 0 to portrait and 90 to landscape.
                // Anything else, including the default -1, lets the sensor choose.
                switch (direction) {
                    case -90:
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                        break;
                    case 0:
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        break;
                    case 90:
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        break;
                    default:
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                        break;
                }
            }
        } else {
            // The bar state is cleared only if one was recorded on entry, and exit always requests
            // portrait, whatever the orientation was before.
            if (actionBarShown) {
                DisplayUtil.clearFullScreenMode(context, windowFullscreenFlag);
            }
            DisplayUtil.exitImmersiveMode(context);
            Activity activity = DisplayUtil.getActivity(context);
            if (activity != null) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
    }

    /**
     * set video to full screen by self-custom implement.
     */
    private void enterFullScreen(Context context) {
        // A repeated call while already full screen is ignored.
        if (isFullScreenMode) {
            return;
        }

        if (fullScreenListener != null) {
            fullScreenListener.onStateChanged(true, direction);
        }
        // Set to false before the view is detached from its parent, here and in exitFullScreen.
        videoView.setShouldReleaseSurface(false);

        // If the root cannot be cast to a ViewGroup, entry aborts before any view has moved. Only
        // the listener call and the surface flag above have already happened.
        ViewGroup rootLayout = IntentUtils.cast(getRootView(), ViewGroup.class, true);
        if (rootLayout == null) {
            FastAppLog.error(TAG, "rootLayout is null");
            return;
        }
        // Descendant focus is blocked while views are removed and re-added, then set back to
        // FOCUS_AFTER_DESCENDANTS after attachment.
        rootLayout.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        // Turns the global appearance watch off while the view is away from its parent.
        // onSizeChanged turns it back on after exit.
        AppearanceHelper.setsGlobalWatch(false);
        ViewParent parent = getParent();

        // With no parent, nothing is saved and no placeholder is inserted; the view only moves to
        // the content root.
        if (parent != null) {
            ViewGroup originViewGroup = (ViewGroup) parent;
            originalIndex = originViewGroup.indexOfChild(VideoHostView.this);
            originalParent = originViewGroup;
            originalLayoutParams = getLayoutParams();
            originViewGroup.removeView(VideoHostView.this);

            // replace fullscreen video view by a placeholder view.
            if (placeholderView == null) {
                // Android allows a view only one parent, so a reused placeholder is detached from
                // any earlier container before being added again.
                placeholderView = new MediaPlaceholderView(context);
            }

            ViewParent holder = placeholderView.getParent();
            if (holder != null) {
                ViewGroup holderContainer = IntentUtils.cast(holder, ViewGroup.class, false);
                holderContainer.removeView(placeholderView);
            }

            ViewGroup container = IntentUtils.cast(parent, ViewGroup.class, false);
            // The placeholder takes the saved params, so the surrounding page keeps its layout
            // while the video is away.
            container.addView(placeholderView, originalLayoutParams);
        }

        // The view is attached to the content root before applyFullScreenLayout switches the
        // window mode and orientation.
        attachToContentRoot();
        applyFullScreenLayout();

        rootLayout.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        setFocusableInTouchMode(true);
        requestFocus();
        notifyFullScreenChanged(true);

        isFullScreenMode = true;
    }

    /**
     * exit full screen by self-custom implement.
     *
     * @param context activity context
     */
    private void exitFullScreen(Context context) {
        // Does nothing unless enterFullScreen has completed, so originalParent and the placeholder
        // come from that entry.
        if (isFullScreenMode) {
            videoView.setShouldReleaseSurface(false);

            ViewGroup rootLayout = IntentUtils.cast(getRootView(), ViewGroup.class, true);
            rootLayout.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);

            ViewParent parent = getParent();
            if (parent != null) {
                ViewGroup maybeParent = IntentUtils.cast(parent, ViewGroup.class, false);
                // Detaches the view from the content root it was moved into.
                maybeParent.removeView(VideoHostView.this);
            }

            originalParent.removeView(placeholderView);

            // The original content goes back before this view re-enters its old parent. The saved
            // index is free again because the placeholder has just been removed from that slot.
            restoreOtherViews();
            originalParent.addView(VideoHostView.this, originalIndex, originalLayoutParams);
            restoreNormalLayout();

            rootLayout.setDescendantFocusability(rootLayout.getDescendantFocusability());

            if (fullScreenListener != null) {
                fullScreenListener.onStateChanged(false, direction);
            }

            notifyFullScreenChanged(false);
            clearFocus();

            isFullScreenMode = false;
            // onSizeChanged picks this up after the view is laid out at its inline size.
            needsWatchRestore = true;
        }
    }

    public boolean isFullScreen() {
        return isFullScreenMode;
    }

    /**
     * hide the loading, status and poster views.
     */
    public void hideStatusAndPoster() {
        loadingBar.setVisibility(View.GONE);
        statusLayout.setVisibility(View.GONE);

        if (posterView != null) {
            posterView.setVisibility(View.GONE);
        }
    }

    /**
     * start playing the video.
     */
    public void playVideo() {
        // These playback wrappers do nothing until createVideoView has succeeded.
        if (videoView != null) {
            videoView.start();
        }
    }

    /**
     * resume the video.
     */
    public void resumeVideo() {
        if (videoView != null) {
            videoView.reopenVideo();
        }
    }

    /**
     * pause the video.
     */
    public void pauseVideo() {
        if (videoView != null) {
            videoView.pause();
        }
    }

    /**
     * release the video player.
     */
    public void releaseVideo() {
        if (videoView != null) {
            videoView.releaseVideo();
        }
    }

    /**
     * set parent component
     *
     * @param component video component
     */
    public void setComponent(NativeComponent component) {
        // Any other NativeComponent type is ignored and the previous component stays in place.
        if (component instanceof VideoComponent) {
            this.component = (VideoComponent) component;
        }
    }

    public WXComponent getComponent() {
        return null;
    }

    /**
     * create the player if needed, then set the video source or resume the video.
     */
    public void prepareVideo() {
        // Creation may still leave videoView null when no image factory is registered.
        if (videoView == null) {
            createVideoView();
        }

        if (videoUri != null) {
            // Same source: only states -1 and 1 reopen the video; any other state is left alone.
            if (videoUri.equals(videoView.getVideoURI())) {
                if (videoView.getCurrentState() == -1
                        || videoView.getCurrentState() == 1) {
                    resumeVideo();
                }
            } else {
                // A new source is only handed to the player while the component's activity is
                // running. Otherwise the player keeps its old URI, and the next prepareVideo call
                // sees a mismatch and tries again.
                if (!component.isActivityPaused()) {
                    videoView.setVideoURI(videoUri);
                }

                // If the player is in state 1 after the source is set, the component is told to
                // resume later.
                if (videoView.getCurrentState() == 1) {
                    component.setResumePending(true);
                }
            }
        }
    }

    /**
     * Both getters return 0 before a player exists.
     */
    public int getCurrentPosition() {
        return videoView != null ? videoView.getCurrentPosition() : 0;
    }

    public int getDuration() {
        return videoView != null ? videoView.getDuration() : 0;
    }

    /**
     * set whether in loop.
     *
     * @param loop used to mark replay.
     */
    public void setLoop(boolean loop) {
        // Stored so createVideoView can apply it to a player created later.
        this.loop = loop;
        if (videoView != null) {
            videoView.setLoop(loop);
        }
    }

    /**
     * set the duration shown by the controller.
     */
    public void setDuration(int duration) {
        if (mediaController != null) {
            mediaController.setDuration(duration);
        }
    }

    /**
     * set if display the progress bar of the controller.
     */
    public void setShowProcess(boolean showProgress) {
        // Hiding also calls setProgressShow(false) on the controller, while showing only restores
        // the bar's visibility.
        this.showProgress = showProgress;

        if (mediaController != null) {
            if (!showProgress) {
                mediaController.progressBar.setVisibility(INVISIBLE);
                mediaController.setProgressShow(false);
            } else {
                mediaController.progressBar.setVisibility(VISIBLE);

            }
        }
    }

    /**
     * set if display center point button view.
     */
    public void setShowCenterBtn(final boolean showCenterBtn) {
        this.showCenterButton = showCenterBtn;

        if (!showCenterBtn) {
            startPauseView.setVisibility(GONE);
        } else {
            // playBtnPosition defaults to "bottom", so enabling the centre button only shows it
            // after setPlayBtnPos has set "center".
            if (playBtnPosition.equals("center")) {
                startPauseView.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * set if display full screen button.
     */
    public void setShowFullBtn(final boolean showFullBtn) {
        // INVISIBLE keeps the button's space in the controller layout, so the neighbouring
        // controls do not shift when it is hidden.
        showFullButton = showFullBtn;

        if (mediaController != null) {
            if (!showFullBtn) {
                mediaController.fullScreenButton.setVisibility(INVISIBLE);
            } else {
                mediaController.fullScreenButton.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * set if display start/pause button.
     */
    public void setShowPlayBtn(final boolean showPlayBtn) {
        showPlayButton = showPlayBtn;

        if (mediaController != null) {
            if (!showPlayBtn) {
                mediaController.pauseButton.setVisibility(INVISIBLE);
            } else {
                mediaController.pauseButton.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * set mute, when user click mute button, invoke this method to set data and update ui
     *
     * @param muted true/false
     */
    public void setMuted(boolean muted) {
        // Before a player exists, the value is queued in pendingMuted and the icon is left as it
        // is until applyPendingSettings calls this again.
        if (videoView != null) {
            videoView.setMuted(muted);

            if (muted) {
                mediaController.setVolumeIconMuted();
            } else {
                mediaController.setVolumeIconOn();
            }
        } else {
            pendingMuted = Boolean.valueOf(muted);
        }
    }

    /**
     * set if display mute button.
     */
    public void setShowMuteBtn(final boolean showMuteBtn) {
        showMuteButton = showMuteBtn;

        if (mediaController != null) {
            if (showMuteBtn) {
                mediaController.volumeMuteButton.setVisibility(VISIBLE);
            } else {
                mediaController.volumeMuteButton.setVisibility(INVISIBLE);
            }
        }
    }

    /**
     * set the playback speed.
     */
    public void setSpeed(float speed) {
        // A speed set before the player exists is not stored.
        if (videoView != null) {
            videoView.setSpeed(speed);
        }
    }

    /**
     * set the title shown by the controller
     *
     * @param title video title
     */
    public void setTitle(String title) {
        this.title = title;
        if (mediaController != null) {
            mediaController.setTitleText(title);
        }
    }


    /**
     * get video width in px
     */
    public int getVW() {
        // getVW and getVH report the media's dimensions, while getVideoWidth and getVideoHeight
        // further down report the player view's laid-out size.
        return videoView != null ? videoView.getVideoWidth() : 0;
    }

    /**
     * get video height in px
     *
     * @return video height
     */
    public int getVH() {
        return videoView != null ? videoView.getVideoHeight() : 0;
    }

    /**
     * set user play status, when user click play button. record as true.
     * when user click pause button, record as false.
     */
    public void setUserPaused(boolean isUserPaused) {
        if (videoView != null) {
            videoView.setUserPaused(isUserPaused);
        }
    }

    /**
     * hide the loading, status and poster views.
     */
    public void hideStatusViews() {
        // Hides the same three views as hideStatusAndPoster.
        loadingBar.setVisibility(View.GONE);
        statusLayout.setVisibility(View.GONE);

        if (posterView != null) {
            posterView.setVisibility(View.GONE);
        }
    }

    public void setOnCompletionListener(VideoPlayerView.CompletionListener completionListener) {
        // Locks the same monitor as the synchronized createVideoView. A listener set during
        // creation is therefore either copied there or forwarded here, never lost between the two.
        synchronized (this) {
            this.completionListener = completionListener;

            if (videoView != null) {
                videoView.setOnCompletionListener(completionListener);
            }
        }
    }

    /**
     * set the listener for the start of the video
     *
     * @param startListener start listener
     */
    public void setOnStartListener(VideoPlayerView.StartListener startListener) {
        synchronized (this) {
            this.startListener = startListener;

            if (videoView != null) {
                videoView.setOnStartListener(startListener);
            }
        }
    }

    /**
     * set the listener for waiting of the video
     *
     * @param waitingListener waiting listener
     */
    public void setOnWaitingListener(VideoPlayerView.UpdateTickListener waitingListener) {
        // Kept only here; notifyWaiting calls it.
        this.waitingListener = waitingListener;
    }

    /**
     * on loaded metadata
     *
     * @param listener loaded metadata listener
     */
    public void setOnLoadedMetadataListener(VideoPlayerView.BufferUpdateListener listener) {
        this.loadedMetadataListener = listener;
    }

    /**
     * set the listener for pausing of the video
     *
     * @param pauseListener pause listener
     */
    public void setOnPauseListener(VideoPlayerView.PauseListener pauseListener) {
        synchronized (this) {
            this.pauseListener = pauseListener;

            if (videoView != null) {
                videoView.setOnPauseListener(pauseListener);
            }
        }
    }

    /**
     * set the listener for playing of the video
     *
     * @param playingListener playing listener
     */
    public void setOnPlayingListener(VideoPlayerView.PlayingListener playingListener) {
        synchronized (this) {
            this.playingListener = playingListener;

            if (videoView != null) {
                videoView.setOnPlayingListener(playingListener);
            }
        }
    }

    public void setOnPreparedListener(VideoPlayerView.PreparedListener preparedListener) {
        synchronized (this) {
            this.preparedListener = preparedListener;

            if (videoView != null) {
                videoView.setOnPreparedListener(preparedListener);
            }
        }
    }

    public void setOnPreparingListener(VideoPlayerView.PreparingListener preparingListener) {
        synchronized (this) {
            this.preparingListener = preparingListener;

            if (videoView != null) {
                videoView.setOnPreparingListener(preparingListener);
            }
        }
    }

    /**
     * set the listener for the idle state of the player
     *
     * @param idleListener idle listener
     */
    public void setOnIdleListener(VideoPlayerView.IdleListener idleListener) {
        synchronized (this) {
            this.idleListener = idleListener;

            if (videoView != null) {
                videoView.setOnIdleListener(idleListener);
            }
        }
    }

    public void setOnFullscreenChangeListener(VideoPlayerView.StateChangeListener fullScreenListener) {
        this.fullScreenListener = fullScreenListener;
    }

    /**
     * callback on received error info from process
     *
     * @param e error listener
     */
    public synchronized void setOnErrorListener(VideoPlayerView.ErrorListener e) {
        // Synchronized on the same monitor as createVideoView, like the block-based setters above.
        this.errorListener = e;

        if (videoView != null) {
            videoView.setOnErrorListener(e);
        }
    }

    /**
     * on handle process progress change listener
     *
     * @param pcListener ProgressChangeListener
     */
    public void setOnProgressChangeListener(ProgressListener pcListener) {
        this.progressListener = pcListener;
    }

    /**
     * on handle video seeked
     *
     * @param seekedListener seeked listener
     */
    public void setOnSeekedListener(VideoPlayerView.BufferingPercentListener seekedListener) {
        this.seekedListener = seekedListener;
    }

    /**
     * on handle video seeking
     *
     * @param seekingListener seeking listener
     */
    public void setOnSeekingListener(VideoPlayerView.ProgressListener seekingListener) {
        this.seekingListener = seekingListener;
    }

    /**
     * on handle video timeupdate
     *
     * @param timeUpdateListener TimeUpdateListener
     */
    public void setOnTimeUpdateListener(VideoPlayerView.TimeUpdateListener timeUpdateListener) {
        this.timeUpdateListener = timeUpdateListener;
    }

    /**
     * While true, isOutsideScrollView returns true.
     */
    public void setIsLazyCreate(boolean isLazyCreate) {
        lazyCreate = isLazyCreate;
    }

    /**
     * Read by setFullScreenVisibility for the full-screen orientation and passed to every
     * full-screen listener.
     */
    public void setDirection(int direction) {
        this.direction = direction;
    }

    /**
     * Laid-out pixel size of the player view, not the media's own dimensions.
     */
    public int getVideoWidth() {
        return videoView != null ? videoView.getWidth() : 0;
    }

    public int getVideoHeight() {
        return videoView != null ? videoView.getHeight() : 0;
    }

    public VideoPlayerView getVideoView() {
        return videoView;
    }

    public Uri getPoster() {
        return posterUri;
    }

    public View getPosterView() {
        return posterView;
    }

    public ProgressBar getProgressBar() {
        return loadingBar;
    }

    /**
     * Both accessors delegate to the component, so setComponent must have run first.
     */
    public boolean getPreIsInPlayingState() {
        return component.layoutView();
    }

    public void setPreIsInPlayingState(boolean isPlaying) {
        component.setResumePending(isPlaying);
    }

    public void setNeedAutoPlay(boolean needAutoPlay) {
        this.needAutoPlay = needAutoPlay;

        // Turning autoplay on prepares at once, which creates the player if needed; turning it off
        // does nothing else.
        if (needAutoPlay) {
            prepareVideo();
        }
    }

    /**
     * return image view
     *
     * @return image view
     */
    public ImageView getStartPauseView() {
        return startPauseView;
    }

    public MediaControllerView getMediaController() {
        return mediaController;
    }

    /**
     * The player is created only when the host has a non-empty visible rectangle on screen. For
     * example, a host scrolled fully out of view returns false and the next layout pass tries
     * again.
     */
    public boolean createViewIfVisible() {
        boolean success = false;
        Rect sRect = new Rect();

        if (videoView == null) {

            if (getGlobalVisibleRect(sRect) && !sRect.isEmpty()) {
                createVideoView();
                success = true;
            }
        } else {
            success = true;
        }
        return success;
    }

    /**
     * Stays registered until createViewIfVisible reports a player, then removes itself so later
     * layouts cost nothing.
     */
    @Override
    public void onGlobalLayout() {
        if (createViewIfVisible()) {
            getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    }

    /**
     * Re-enables the global appearance watch on the first size change after leaving full screen,
     * once the view is back in its original layout.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (needsWatchRestore) {
            AppearanceHelper.setsGlobalWatch(true);
            needsWatchRestore = false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The super result is returned unless the gesture helper handles the event and replaces
        // it.
        boolean consume = super.onTouchEvent(ev);
        if (videoView != null) {
            int currentState = videoView.getCurrentState();
            // In states -1 and 5 only the default touch handling runs.
            if (currentState != -1
                    && currentState != 5) {
                // Gestures run when isOutsideScrollView is false, or always in full screen.
                if (!isOutsideScrollView() || this.isFullScreen()) {
                    if (gestureHandler == null) {
                        gestureHandler = new MediaGestureHelper(this);
                        gestureHandler.setGestureListener(this);
                    }
                    consume = gestureHandler.onTouchEvent(ev);
                }

                // Tap handling looks only at ACTION_DOWN, so a drag still counts as one tap.
                if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                    if (enablePlayGesture) {
                        long currentTime = System.currentTimeMillis();
                        // In state 7, a second tap within 500 ms pauses and cancels the pending
                        // toggle. Worked example: a tap at 1000 ms posts a toggle for 1600 ms, and
                        // a tap at 1300 ms (300 < 500) pauses before the toggle fires.
                        if (currentState == 7) {
                            if (currentTime - lastFullTapTime < 500) {
                                pauseVideo();
                                mediaController.updatePlayPauseIcon();
                                lastTapTime = 0;

                                // cancel the pending controller toggle.
                                cancelDelayedHide();
                            } else {
                                lastFullTapTime = currentTime;
                                scheduleTogglePlayPause(currentState);
                            }
                            // The state-7 branch returns here, so it never reaches the play branch
                            // below.
                            return consume;
                        }
                        // In any other handled state, a second tap within 500 ms clears the
                        // user-paused mark and starts playback.
                        if (currentTime - lastTapTime < 500) {
                            setUserPaused(false);
                            playVideo();
                            mediaController.updatePlayPauseIcon();
                            lastTapTime = 0;

                            // cancel the pending controller toggle.
                            cancelDelayedHide();
                        } else {
                            lastTapTime = currentTime;
                            scheduleTogglePlayPause(currentState);
                        }
                    } else {
                        // Without play gestures, each tap toggles the controller at once, subject
                        // to the same state filter.
                        togglePlayPauseOnState(currentState);
                    }
                }
            }
        }
        return consume;
    }

    /**
     * States 8, 1 and 9 never toggle the controller from a tap. The 600 ms delay is longer than
     * the 500 ms double-tap window, so a second tap can cancel the toggle before it runs.
     */
    private void scheduleTogglePlayPause(int state) {
        if (state == 8
                || state == 1
                || state == 9) {
            return;
        }
        if (uiHandler != null) {
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    togglePlayPause();
                }
            }, 600);
        }
    }

    private void togglePlayPauseOnState(int state) {
        if (state == 8
                || state == 1
                || state == 9) {
            return;
        }
        togglePlayPause();
    }

    /**
     * Registers a brightness listener once per round. When it fires and the window brightness is
     * not -1, it sets -1, which makes the window follow the system brightness, then unregisters
     * and lowers brightnessReset.
     */
    @Override
    public void onGestureChange(float lastX, float lastY) {
        if (!brightnessReset) {
            BrightnessUtils.registerListener(getContext(), new BrightnessUtils.BrightnessListener() {
                @Override
                public void onChange2(boolean isAutoMode) {
                    Activity activity = (Activity) getContext();
                    WindowManager.LayoutParams lpaCurrent = activity.getWindow().getAttributes();
                    if (lpaCurrent.screenBrightness != -1) {
                        lpaCurrent.screenBrightness = -1;
                        activity.getWindow().setAttributes(lpaCurrent);
                        BrightnessUtils.unregisterListener(getContext(), this);
                        brightnessReset = false;
                    }
                }
            });
            brightnessReset = true;
        }
    }

    /**
     * Mirrors showError, but picks the error text from the MediaPlayer error code. It reads the
     * position from the MediaPlayer passed in rather than from videoView.
     */
    public boolean onPlaybackError(MediaPlayer mediaPlayer, int what, int extra) {
        if (isFullScreenMode) {
            exitFullScreenIfActive();
        }
        updateKeepScreenOn(-1);

        statusLayout.setVisibility(View.VISIBLE);
        Resources res = getContext().getResources();

        String text;
        // Only MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK gets its own message; every other
        // code shows the generic unknown-error text.
        if (what == MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK) {
            text = res.getString(android.R.string.VideoView_error_text_invalid_progressive_playback);
        } else {
            text = res.getString(android.R.string.VideoView_error_text_unknown);
        }

        errorText.setText(text);
        errorText.setVisibility(View.VISIBLE);
        loadingBar.setVisibility(View.GONE);
        startPauseView.setVisibility(View.GONE);
        retryButton.setText(res.getString(R.string.webapp_fa_vp_tv_error_retry));
        retryButton.setVisibility(View.VISIBLE);

        if (posterView != null) {
            posterView.setVisibility(VISIBLE);
        }

        // As in showError, only a positive position is saved as the component's pending seek time.
        int pendingSeekPos = mediaPlayer.getCurrentPosition();
        if (pendingSeekPos > 0) {
            component.setPendingSeekTime(pendingSeekPos);
        }
        // Always reports false to its caller.
        return false;
    }

    /**
     * set page gesture
     */
    public void setPageGesture(boolean pageGesture) {
        this.pageGesture = pageGesture;
    }

    /**
     * whether display progress cursur gesture in videocomphost view
     */
    public void setShowProcessGesture(boolean isShowProcessGesture) {
        this.showProcessGesture = isShowProcessGesture;
    }

    /**
     * set vslide in fullscreen gesture
     */
    public void setVslideInfullScreenGesture(boolean vslideInfullScreenGesture) {
        this.vslideInFullScreenGesture = vslideInfullScreenGesture;
    }

    /**
     * Read on each ACTION_DOWN in onTouchEvent, so a change applies from the next tap.
     */
    public void setEnablePlayGesture(boolean playGesture) {
        enablePlayGesture = playGesture;
    }

    /**
     * set the position of the start-pause button, "bottom" shows the controller instead.
     */
    public void setPlayBtnPos(String playBtnPosition) {
        // The value must be non-null. "bottom" hides the centre image and shows the controller;
        // any other value does the opposite and does not check showCenterButton.
        this.playBtnPosition = playBtnPosition;
        if (playBtnPosition.equals("bottom")) {
            startPauseView.setVisibility(View.GONE);
            mediaController.setVisibility(View.VISIBLE);
        } else {
            startPauseView.setVisibility(View.VISIBLE);
            mediaController.setVisibility(View.GONE);
        }
    }

    /**
     * set controls visible status.
     */
    public void setControlsVisible(final boolean isVisible) {
        // Repeating the current value returns at once; the initial value is true.
        if (controlsVisible == isVisible) {
            return;
        }
        controlsVisible = isVisible;

        if (statusLayout != null && mediaController != null) {
            if (controlsVisible) {
                statusLayout.setVisibility(View.VISIBLE);
                mediaController.setVisibility(VISIBLE);
                // setCanShow is set before showing and before hiding, so the controller's own show
                // calls follow the new state.
                mediaController.setCanShow(true);
                mediaController.showDefault();
            } else {
                statusLayout.setVisibility(INVISIBLE);
                mediaController.setCanShow(false);
                mediaController.setVisibility(INVISIBLE);
                mediaController.hide();
            }
        }
    }

    /**
     * when media metadata load change listener
     */
    public void notifyLoadedMetadata(int w, int h, long duration) {
        // Arguments are passed through unchanged to onBufferProgress.
        if (loadedMetadataListener != null) {
            loadedMetadataListener.onBufferProgress(w, h, duration);
        }
    }

    /**
     * set poster
     *
     * @param poster poster uri
     */
    public void setPoster(Uri poster) {
        // Nothing happens when both the new and the stored poster are null.
        if (poster != null || posterUri != null) {
            // The same non-null poster only re-shows the existing image, and only while the video
            // is not playing.
            if (poster != null && poster.equals(posterUri) && posterView != null) {
                if (videoView == null || !videoView.isPlaying()) {
                    posterView.setVisibility(View.VISIBLE);
                }
            } else {
                posterUri = poster;
                // Creating the player also creates the poster view, since both come from
                // createVideoView.
                if (posterView == null) {
                    createVideoView();
                }

                // Clearing the poster hides the image and stores null, so a later non-null poster
                // loads again.
                if (posterUri == null) {
                    posterView.setVisibility(View.GONE);
                    return;
                }

                // Scale type and source apply only when the factory returned an
                // Image.HostViewApi.
                if (posterView instanceof Image.HostViewApi) {
                    Image.HostViewApi imageView = (Image.HostViewApi) posterView;
                    if (objectFitType != null) {
                        imageView.setImageScaleType(toScaleType(objectFitType));
                    }
                    imageView.setSource(posterUri);
                }

                // A new poster is shown only while the video is not playing, so it does not cover
                // active playback.
                if (videoView == null || !videoView.isPlaying()) {
                    posterView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Without a player, the value is only queued and objectFitType is not updated. The poster
     * below then keeps the previous scale type until applyPendingSettings calls this again.
     */
    public void setObjectFitType(String objectFit) {
        if (videoView != null) {
            this.objectFitType = objectFit;
            videoView.setObjectFitType(objectFit);
        } else {
            pendingObjectFitType = objectFit;
        }

        // Only a poster view implementing Image.HostViewApi can take a scale type and source; any
        // other ImageView is left unchanged.
        if (posterView != null && (posterView instanceof Image.HostViewApi)) {
            Image.HostViewApi imageView = (Image.HostViewApi) posterView;
            if (objectFitType != null) {
                imageView.setImageScaleType(toScaleType(objectFitType));
            }
            if (posterUri != null) {
                imageView.setSource(posterUri);
            }
        }
    }

    /**
     * remove pending controller toggles
     */
    private void cancelDelayedHide() {
        // Removes queued handler messages whose what is 0. Runnables posted with postDelayed carry
        // what 0, so this drops the toggles queued by scheduleTogglePlayPause.
        if (uiHandler != null) {
            uiHandler.removeMessages(0);
        }
    }

    /**
     * set video source
     *
     * @param uri video uri
     */
    public void setVideoURI(Uri uri) {
        // Nothing happens when both the new and the stored URI are null, or when the URI equals
        // the stored one.
        if (uri != null || videoUri != null) {
            if (uri == null || !uri.equals(videoUri)) {
                // Clearing the source stops the current playback before the null is stored.
                if (uri == null && videoView != null) {
                    videoView.stopPlayback();
                }

                videoUri = uri;
                if (videoView == null) {
                    createVideoView();
                }

                // Without autoplay, the new URI waits until prepareVideo is called, for example
                // through setNeedAutoPlay(true).
                if (needAutoPlay) {
                    prepareVideo();
                }
            }
        }
    }


    /**
     * GestureHost accessors that expose the gesture flags set through the setters above.
     */
    @Override
    public boolean isPageGesture() {
        return pageGesture;
    }

    @Override
    public boolean isProgressGesture() {
        return showProcessGesture;
    }

    @Override
    public boolean isFullScreenGesture() {
        return vslideInFullScreenGesture;
    }
}
