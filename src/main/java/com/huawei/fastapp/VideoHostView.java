/*
 * Wraps a lazily created VideoPlayerView in a black frame with a poster image, a centred loading
 * spinner, a start/error overlay with a retry button and a VideoMediaController bar, and turns
 * player callbacks into overlay, keep-screen-on and controller changes. The player is built on the
 * first layout pass in which the view is on screen, or earlier when a source or poster is set.
 * Listeners, loop, mute and fit values set before that are stored in fields and handed to the
 * player in createPlayer. Full screen takes the view out of its parent, leaves a placeholder there
 * and replaces the activity content with this view; exiting undoes those steps in reverse. Touches
 * go to a MediaGestureHelper or to tap and double-tap handling, depending on play state and scroll
 * nesting.
 */
package com.huawei.fastapp;

import com.huawei.fastapp.utils.DisplayUtil;
import com.huawei.fastapp.video.GestureHost;
import com.huawei.fastapp.video.MediaGestureHelper;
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
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.huawei.fastapp.api.component.Image;
import com.huawei.fastapp.core.FastAppRegistry;
import com.huawei.fastapp.core.FoldingListener;
import com.huawei.fastapp.core.ImageViewFactory;
import com.huawei.fastapp.utils.CommonUtils;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.webapp.NativeComponent;
import com.huawei.webapp.R;
import com.taobao.weex.ui.component.AppearanceHelper;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.view.ScrollView;
import com.taobao.weex.utils.WXResourceUtils;

/**
 * Hosts a VideoPlayerView with its poster, loading bar, start/error overlay and VideoMediaController.
 * It creates the player lazily and moves itself into the activity's content view for full screen.
 */
public class VideoHostView extends FrameLayout implements ViewTreeObserver.OnGlobalLayoutListener, MediaGestureHelper.GestureChangeListener,
        GestureHost {
    private static final String TAG = "VideoHostView";
    private ImageView posterView;
    private ProgressBar loadingBar;
    private VideoPlayerView videoView;
    private VideoMediaController mediaController;
    private ImageView startPauseView;
    private Button retryButton;
    /**
     * Told about full-screen changes with the current direction: before the view is moved on
     * entry, and after it is put back on exit.
     */
    private VideoPlayerView.OnStateChangedListener fullScreenListener;
    private VideoPlayerView.OnPreparedListener preparedListener;
    private Context context;
    private MediaGestureHelper gestureHandler;
    private TextView messageText;
    private LinearLayout errorLayout;
    private VideoPlayerView.OnCompletionListener completionListener;
    private VideoPlayerView.OnErrorListener errorListener;
    private VideoPlayerView.OnPlayingListener playingListener;
    private VideoPlayerView.OnIdleListener idleListener;
    private VideoPlayerView.OnStartListener startListener;
    private VideoPlayerView.OnPreparingListener preparingListener;
    private VideoPlayerView.OnProgressListener loadedMetadataListener;
    private VideoPlayerView.OnAvailableListener waitingListener;
    private VideoPlayerView.OnBufferingUpdateListener seekingListener;
    private VideoPlayerView.OnSeekListener seekedListener;
    private VideoPlayerView.OnTimeUpdateListener timeUpdateListener;
    private VideoPlayerView.OnPauseListener pauseListener;
    /**
     * Returned by isPageGesture so the gesture helper can query it; this class never reads it
     * itself.
     */
    protected boolean pageGesture;
    protected boolean showProcessGesture = true;

    /**
     * When true, ACTION_DOWN goes through the tap and double-tap logic in onTouchEvent instead of
     * toggling the controller straight away.
     */
    protected boolean enablePlayGesture = false;
    /**
     * Keeps onGestureChange from registering a second brightness listener; the listener clears it
     * again once it has reset the window brightness.
     */
    private boolean brightnessAdjusted;
    protected boolean vSlideInFullScreen = true;

    private boolean isFullScreen;
    /**
     * Captured on full-screen entry and read on exit, so the action bar is shown again only if it
     * was visible before.
     */
    private boolean actionBarWasShown = false;
    private boolean controllerVisible = true;
    private boolean wasWindowFullscreen = false;
    /**
     * Set on full-screen exit; the next onSizeChanged turns the AppearanceHelper global watch back
     * on, which entry had turned off.
     */
    private boolean restoreGlobalWatch;
    /**
     * When set, isNestedInScrollView always reports true, so the gesture helper only gets touches
     * in full screen.
     */
    private boolean lazyCreate;
    /**
     * savedLayoutParams, indexInParent and parentGroup record where the view sat before full
     * screen, so exitFullScreenLayout can put it back in the same slot.
     */
    private ViewGroup.LayoutParams savedLayoutParams;
    private int indexInParent;
    private ViewGroup parentGroup;
    /**
     * Reused across full-screen entries; it holds the view's place in the page while the view
     * itself lives in the activity content.
     */
    private View placeholderView;
    /**
     * The activity content child that full screen replaced; showOtherViews puts it back.
     */
    private View previousContent;
    /**
     * Only updated once the player exists; it sets the poster's scale type.
     */
    private String objectFit = null;
    /**
     * Picks the orientation requested on full-screen entry; the default -1 falls to the
     * sensor-driven branch of setFullScreenVisibility.
     */
    private int direction = -1;
    private boolean loop = false;
    private String title = "";
    /**
     * Only "bottom" is tested in setPlayBtnPos; setShowCenterBtn shows the centre icon only for
     * "center".
     */
    private String playBtnPos = "bottom";
    private VideoComponent component;
    /**
     * Bound to the main looper, so delayed controller toggles always run on the UI thread.
     */
    private Handler handler;

    // auto play on init
    private boolean needAutoPlay;
    /**
     * Timestamps of the last ACTION_DOWN, used to spot a second tap within 500 ms; lastStopTapTime
     * is used only in play state 7.
     */
    private long lastTapTime = 0;
    private long lastStopTapTime = 0;

    // Deferred state: applied when videoView is created later
    private Boolean pendingMuted = null;
    private String pendingObjectFit = null;

    private Uri videoUri;
    private Uri posterUri;

    /**
     * Builds the overlay views and the controller, but not the player; the global layout listener
     * added below creates the player once the view is visible.
     */
    public VideoHostView(Context context) {
        super(context);
        this.context = context;
        isFullScreen = false;
        restoreGlobalWatch = false;
        needAutoPlay = false;
        setBackgroundColor(WXResourceUtils.getColor("#000000"));
        initViews();
        getViewTreeObserver().addOnGlobalLayoutListener(this);
        setFocusable(true);
        setFocusableInTouchMode(true);
        createHandler();
    }

    /**
     * progressListener is read when each callback runs, so a listener set after construction still
     * gets controller progress.
     */
    private void bindController() {
        mediaController.setProgressChangeListener(new VideoMediaController.ProgressChangeListener() {
            @Override
            public void onProgress(float progress) {
                if (progressListener != null) {
                    progressListener.onProgressChanged(progress);
                }
            }
        });
        // Pushes any title stored so far; setTitle keeps the controller up to date after this.
        mediaController.setTitleText(title);
    }

    /**
     * The context (normally the hosting activity) may implement either interface; when it
     * implements both, both are called.
     */
    private void notifyFullScreen(boolean isFullScreen) {
        if (context != null && context instanceof VideoPlayerView.OnStateChangedListener) {
            ((VideoPlayerView.OnStateChangedListener) context).onStateChanged(isFullScreen, direction);
        }
        if (context != null && context instanceof FoldingListener) {
            ((FoldingListener) context).onFoldingChanged(isFullScreen);
        }
    }

    private ProgressChangeListener progressListener;

    public interface ProgressChangeListener {
        void onProgressChanged(float progress);
    }

    /**
     * Cancels the toggle queued by scheduleAutoHide. Posted runnables carry message code 0, so a
     * double tap that calls this stops the first tap's delayed toggle from also flipping the
     * controller.
     */
    private void cancelPendingHide() {
        if (handler != null) {
            handler.removeMessages(0);
        }
    }

    /**
     * Defers the controller toggle by 600 ms so a second tap can cancel it. Example: a tap at t=0
     * queues a toggle for t=600; a second tap at t=300 is within the 500 ms window, runs the
     * playback action and removes the queued toggle.
     */
    private void scheduleAutoHide(int state) {
        // No delayed controller toggle for these states
        if (state == 8
                || state == 1
                || state == 9) {
            return;
        }
        if (handler != null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    toggleController();
                }
            }, 600);
        }
    }

    /**
     * Precondition: attachToActivityContent has stored previousContent. Swaps this view back out
     * of the content frame for the page it replaced.
     */
    private void showOtherViews() {
        FastLogUtils.i("showOtherViews");
        Activity activity = DisplayUtil.getActivity(context);
        if (activity != null) {
            ViewGroup vp = (ViewGroup) activity.findViewById(android.R.id.content);
            vp.removeView(this);
            vp.addView(previousContent);
        }
    }

    /**
     * Shows the overlay in its start-icon form and hides the spinner, error text and retry button;
     * the poster is shown only if createPlayer has made it.
     */
    private void showStartButton() {
        errorLayout.setVisibility(VISIBLE);
        startPauseView.setImageResource(R.drawable.webapp_ic_media_star_video);
        startPauseView.setVisibility(VISIBLE);
        loadingBar.setVisibility(GONE);
        messageText.setVisibility(GONE);
        retryButton.setVisibility(GONE);
        if (posterView != null) {
            posterView.setVisibility(VISIBLE);
        }
    }

    /**
     * Same state exclusions as scheduleAutoHide, but the controller toggles at once; this runs
     * when play gestures are off.
     */
    private void onTouchStateChanged(int playState) {
        switch (playState) {
            case 8:
            case 1:
            case 9:
                break;
            default: {
                toggleController();
            }
        }
    }

    /**
     * showWithTimeout is used when showing, so a controller shown by a tap can hide again by
     * itself.
     */
    private void toggleController() {
        if (mediaController.isShowing()) {
            mediaController.hide();
        } else {
            mediaController.showWithTimeout();
        }
    }

    /**
     * False when the context is not an AppCompat activity or has no support action bar.
     */
    private boolean isActionBarShowing() {
        androidx.appcompat.app.AppCompatActivity activity = DisplayUtil.getAppCompatActivity(context);
        if (activity != null) {
            ActionBar actionBar = activity.getSupportActionBar();
            if (actionBar != null && actionBar.isShowing()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Tests the FLAG_FULLSCREEN bit in the window attributes; false when no activity can be found.
     */
    private boolean isWindowFullScreen() {
        Activity activity = DisplayUtil.getActivity(context);
        return activity != null && (activity.getWindow().getAttributes().flags
                & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN;
    }

    /**
     * Reports whether a scrollable ScrollView encloses the component, so drags can scroll the page
     * rather than seek. A missing component, lazy creation or no container all count as nested.
     * The loop climbs parents until it hits a ScrollView or runs out of ViewGroup parents.
     * Example: a ScrollView 800 px tall whose child measures 1200 px gives true; a 600 px child
     * gives false.
     */
    private boolean isNestedInScrollView() {
        if (component == null || lazyCreate) {
            return true;
        }
        ViewGroup parent = component.getContainer();
        if (parent == null) {
            return true;
        }

        while (!(parent instanceof ScrollView) && parent.getParent() instanceof ViewGroup) {
            parent = (ViewGroup) parent.getParent();
        }

        if (parent instanceof ScrollView && parent.getChildCount() > 0) {
            return parent.getChildAt(0).getMeasuredHeight() > parent.getMeasuredHeight();
        } else {
            return false;
        }
    }

    private void enterFullScreen() {
        mediaController.showFullScreenExitButton();
        setFullScreenVisibility(true);
    }

    private void exitFullScreen() {
        mediaController.showFullScreenEnterButton();
        setFullScreenVisibility(false);
    }

    /**
     * Synchronized, and returns early when a player exists, so at most one player is ever created.
     * Player and controller are linked both ways before anything else. If no image factory is
     * registered it returns before adding any view, and videoView stays null.
     */
    private synchronized void createPlayer() {
        if (videoView != null) return;
        Context context = getContext();
        VideoPlayerView videoTextureView = new VideoPlayerView(context, this);
        videoTextureView.setMediaController(mediaController);
        mediaController.setMediaPlayer(videoTextureView);

        ImageViewFactory imageViewFactory = FastAppRegistry.getInstance().getImageViewFactory();
        if (imageViewFactory == null) {
            FastLogUtils.e("Null Factory, createView failed!");
            return;
        }
        ImageView poster = imageViewFactory.create(context);
        poster.setVisibility(View.GONE);
        FrameLayout.LayoutParams posterParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        poster.setLayoutParams(posterParams);
        // Poster and player are both inserted at index 0 after the controller, giving the child
        // order player, poster, controller, spinner, overlay; the poster paints over the video,
        // and the controls paint over both.
        addView(poster, 0);
        posterView = poster;

        FrameLayout.LayoutParams videoParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        videoParams.gravity = Gravity.CENTER;
        videoTextureView.setLayoutParams(videoParams);
        addView(videoTextureView, 0);
        // Hands over the listeners stored by the setters before the player existed; the setters
        // forward directly after this.
        videoTextureView.setOnErrorListener(errorListener);
        videoTextureView.setOnPreparedListener(preparedListener);
        videoTextureView.setOnCompletionListener(completionListener);
        videoTextureView.setOnStartListener(startListener);
        videoTextureView.setOnPauseListener(pauseListener);
        videoTextureView.setOnPlayingListener(playingListener);
        videoTextureView.setOnPreparingListener(preparingListener);
        videoTextureView.setOnIdleListener(idleListener);
        videoTextureView.setLoop(loop);
        videoView = videoTextureView;

        // Must come after videoView is assigned, because setMuted and setObjectFitType only reach
        // the player when it is non-null.
        applyPendingState();
    }

    /**
     * No-op when already full screen. The listener is told first. If the root view is not a
     * ViewGroup, the method stops there and isFullScreen stays false. Descendant focus is blocked
     * while the view moves, then reopened so that this view can take focus. isFullScreen is set
     * last, after the move.
     */
    private void enterFullScreenLayout(Context context) {
        if (isFullScreen) {
            return;
        }
        if (fullScreenListener != null) {
            fullScreenListener.onStateChanged(true, direction);
        }
        // Set before any detach, so the player has the flag while the view is moved between
        // parents.
        videoView.setShouldReleaseSurface(false);
        ViewGroup rootLayout = CommonUtils.castTo(getRootView(), ViewGroup.class, true);
        if (rootLayout == null) {
            FastLogUtils.e(TAG, "rootLayout is null");
            return;
        }
        rootLayout.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        // Turns off the AppearanceHelper global watch during full screen; onSizeChanged turns it
        // back on after exit.
        AppearanceHelper.setsGlobalWatch(false);

        ViewParent parent = getParent();
        if (parent != null) {
            ViewGroup parentViewGroup = (ViewGroup) parent;
            // Index, parent and layout params are recorded before removal; exitFullScreenLayout
            // uses them to reinsert the view.
            indexInParent = parentViewGroup.indexOfChild(this);
            parentGroup = parentViewGroup;
            savedLayoutParams = getLayoutParams();
            parentViewGroup.removeView(this);
            if (placeholderView == null) {
                placeholderView = new EmptyView(context);
            }
            // A view can have only one parent, so the placeholder is first taken from the parent
            // it joined on an earlier entry.
            ViewParent parentNow = placeholderView.getParent();
            if (parentNow != null) {
                ViewGroup hisParent = CommonUtils.castTo(parentNow, ViewGroup.class, false);
                hisParent.removeView(placeholderView);
            }
            // The placeholder is appended with the saved layout params, so the page keeps the
            // video's space.
            CommonUtils.castTo(parent, ViewGroup.class, false)
                    .addView(placeholderView, savedLayoutParams);
        }
        attachToActivityContent();
        enterFullScreen();
        rootLayout.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        setFocusableInTouchMode(true);
        requestFocus();
        notifyFullScreen(true);
        isFullScreen = true;
    }

    /**
     * Reverses enterFullScreenLayout, and relies on parentGroup, indexInParent and
     * savedLayoutParams saved there. The view leaves the content frame, the placeholder is
     * removed, the old content comes back, and the view is reinserted at its saved index. The
     * global watch is only flagged here for onSizeChanged to restore, not restored at once.
     */
    private void exitFullScreenLayout(Context context) {
        if (!isFullScreen) {
            return;
        }
        videoView.setShouldReleaseSurface(false);
        ViewGroup viewGroup = CommonUtils.castTo(getRootView(), ViewGroup.class, true);
        viewGroup.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        ViewParent parent = getParent();
        if (parent != null) {
            ViewGroup viewParent = CommonUtils.castTo(parent, ViewGroup.class, false);
            viewParent.removeView(this);
        }
        parentGroup.removeView(placeholderView);
        showOtherViews();
        parentGroup.addView(this, indexInParent, savedLayoutParams);
        exitFullScreen();
        viewGroup.setDescendantFocusability(viewGroup.getDescendantFocusability());
        if (fullScreenListener != null) {
            fullScreenListener.onStateChanged(false, direction);
        }
        notifyFullScreen(false);
        clearFocus();
        isFullScreen = false;
        restoreGlobalWatch = true;
    }

    /**
     * Maps CSS object-fit names to ImageView scale types for the poster; null or unknown names
     * fall back to CENTER_CROP, like "cover". Example: "scale-down" gives CENTER_INSIDE.
     */
    private ImageView.ScaleType toScaleType(String fit) {
        if ("fill".equals(fit)) {
            return ImageView.ScaleType.FIT_XY;
        } else if ("cover".equals(fit)) {
            return ImageView.ScaleType.CENTER_CROP;
        } else if ("none".equals(fit)) {
            return ImageView.ScaleType.CENTER;
        } else if ("scale-down".equals(fit)) {
            return ImageView.ScaleType.CENTER_INSIDE;
        } else if ("contain".equals(fit)) {
            return ImageView.ScaleType.FIT_CENTER;
        } else {
            return ImageView.ScaleType.CENTER_CROP;
        }
    }

    /**
     * Stores the first child of android.R.id.content as previousContent, clears the content frame
     * and adds this view filling it, with zero margins. Does nothing if no activity can be found
     * from the context.
     */
    private void attachToActivityContent() {
        Activity activity = DisplayUtil.getActivity(context);
        if (activity == null) {
            return;
        }
        ViewGroup contentParent = (ViewGroup) activity.findViewById(android.R.id.content);
        previousContent = contentParent.getChildAt(0);
        this.removeView(this);
        contentParent.removeAllViews();

        // Copies the view's last layout params as a base, then forces MATCH_PARENT and zero
        // margins so the video fills the screen.
        FrameLayout.LayoutParams layoutParam = new FrameLayout.LayoutParams(this.getLayoutParams());
        layoutParam.setMargins(0, 0, 0, 0);
        layoutParam.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParam.height = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParam.gravity = Gravity.FILL_HORIZONTAL;
        contentParent.addView(this, layoutParam);
    }

    /**
     * Each pending value is applied and then cleared, so it takes effect once, with the new
     * player.
     */
    private void applyPendingState() {
        if (pendingMuted != null) {
            setMuted(pendingMuted);
            pendingMuted = null;
        }
        if (pendingObjectFit != null) {
            setObjectFitType(pendingObjectFit);
            pendingObjectFit = null;
        }
    }

    /**
     * Builds every view except the player and poster: a hidden spinner, a vertical overlay with
     * start icon, message text and hidden retry button, and the controller. The controller is
     * added at index 0, so the spinner and overlay draw above it.
     */
    private void initViews() {
        ProgressBar progressBar = new ProgressBar(getContext());
        progressBar.setVisibility(View.GONE);
        progressBar.setIndeterminateDrawable(getResources().getDrawable(R.drawable.webapp_pg_media_loading));
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        progressBar.setLayoutParams(layoutParams);
        addView(progressBar);
        loadingBar = progressBar;

        LinearLayout errorLayout = new LinearLayout(getContext());
        errorLayout.setOrientation(LinearLayout.VERTICAL);
        errorLayout.setGravity(Gravity.CENTER);
        ImageView starPauseIcon = new ImageView(getContext());
        ViewGroup.LayoutParams layoutParams1 =
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        starPauseIcon.setLayoutParams(layoutParams1);
        starPauseIcon.setImageResource(R.drawable.webapp_fa_ic_player_start);
        starPauseIcon.setScaleType(ImageView.ScaleType.CENTER);
        // Both the start icon and the retry button clear the user-paused flag before starting, so
        // a manual start counts as a user action.
        starPauseIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(videoView != null) {
                    videoView.setUserPaused(false);
                }
                startPlayer();
            }
        });
        errorLayout.addView(starPauseIcon);

        TextView textView = new TextView(getContext());
        textView.setTextSize(14);
        textView.setPadding(0, 15, 0, 30);
        textView.setTextColor(Color.WHITE);
        textView.setGravity(Gravity.CENTER);
        errorLayout.addView(textView);

        Button retryButton = new Button(getContext());
        retryButton.setLayoutParams(layoutParams1);
        retryButton.setVisibility(View.GONE);
        retryButton.setBackground(getResources().getDrawable(R.drawable.webapp_btn_media_controls_retry_bg));
        retryButton.setTextSize(14);
        retryButton.setTextColor(Color.WHITE);
        retryButton.setGravity(Gravity.CENTER);
        retryButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (videoView != null) {
                    videoView.setUserPaused(false);
                }
                startPlayer();
            }
        });
        errorLayout.addView(retryButton);
        FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams2.gravity = Gravity.CENTER;
        errorLayout.setLayoutParams(layoutParams2);
        addView(errorLayout);

        startPauseView = starPauseIcon;
        this.retryButton = retryButton;
        messageText = textView;
        this.errorLayout = errorLayout;

        VideoMediaController controller = new VideoMediaController(getContext(), true);
        controller.setVisibility(VISIBLE);
        FrameLayout.LayoutParams controllerParams =
                new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        controller.setLayoutParams(controllerParams);
        addView(controller, 0);
        // Flips mute on the player and swaps the controller's icon to match.
        controller.setVolumeChangeListener(new VideoMediaController.VolumeChangeListener() {
            @Override
            public void onVolumeClick() {
                if (videoView.getMuted()) {
                    videoView.setMuted(false);
                    mediaController.showVolumeOn();
                } else {
                    videoView.setMuted(true);
                    mediaController.showVolumeMuted();
                }
            }
        });
        // One button serves both ways; isFullScreen picks the direction.
        controller.setFullScreenChangeListener(new VideoMediaController.FullScreenChangeListener() {
            @Override
            public void onFullScreenClick() {
                if (isFullScreen) {
                    exitFullScreenLayout(getContext());
                } else {
                    enterFullScreenLayout(getContext());
                }
            }
        });
        // Forwards controller seek events: seekedListener gets the final position, and
        // seekingListener, an OnBufferingUpdateListener, gets positions during the drag.
        controller.setOnSeekBarChangeListener(new VideoMediaController.SeekListener() {
            @Override
            public void onSeekComplete(int pos) {
                if (seekedListener != null) {
                    seekedListener.onSeek(pos);
                }
            }

            @Override
            public void onSeekProgress(int pos) {
                if (seekingListener != null) {
                    seekingListener.onBufferingUpdate(pos);
                }
            }
        });
        mediaController = controller;
        bindController();
    }

    private void createHandler() {
        handler = new Handler(Looper.getMainLooper());
    }

    public boolean isFullscreen() {
        return isFullScreen;
    }

    /**
     * Hides the spinner, overlay and poster; the same steps as hideLoading.
     */
    public void hideOverlays() {
        loadingBar.setVisibility(GONE);
        errorLayout.setVisibility(GONE);
        if (posterView != null) {
            posterView.setVisibility(GONE);
        }
    }

    public void showLoading() {
        errorLayout.setVisibility(GONE);
        loadingBar.setVisibility(VISIBLE);
    }

    /**
     * State 9 clears keep-screen-on. The poster is shown only if the player setup has made one.
     */
    public void resetToPoster() {
        setKeepScreenOn(9);
        errorLayout.setVisibility(GONE);
        loadingBar.setVisibility(GONE);
        mediaController.show(0);
        if (posterView != null) {
            posterView.setVisibility(VISIBLE);
        }
    }

    /**
     * Leaves full screen first, so the error shows in the page layout. Shows a fixed "error"
     * message with the retry button in place of the start icon. A positive pos is stored on the
     * component as the seek time, so retrying can go on from there; 0 is not stored.
     */
    public void showError(int pos) {
        if (isFullScreen) {
            restoreFromFullScreen();
        }
        setKeepScreenOn(-1);
        errorLayout.setVisibility(VISIBLE);
        messageText.setText("error");
        messageText.setVisibility(VISIBLE);
        loadingBar.setVisibility(GONE);
        startPauseView.setVisibility(GONE);
        Resources resources = getContext().getResources();
        retryButton.setText(resources.getString(R.string.webapp_fa_vp_tv_error_retry));
        retryButton.setVisibility(VISIBLE);
        if (posterView != null) {
            posterView.setVisibility(VISIBLE);
        }
        if (pos > 0) {
            component.setSeekTime(pos);
        }
    }

    /**
     * Same steps as showError, but the message comes from the framework VideoView strings: the
     * progressive-playback text for MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK, otherwise the
     * generic text. The seek time is read from the MediaPlayer passed in. Always returns false.
     */
    public boolean onError(MediaPlayer mp, int what, int extra) {
        if (isFullScreen) {
            restoreFromFullScreen();
        }
        setKeepScreenOn(-1);
        errorLayout.setVisibility(VISIBLE);
        Resources resources = getContext().getResources();
        int text = (what == MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK)
                ? android.R.string.VideoView_error_text_invalid_progressive_playback
                : android.R.string.VideoView_error_text_unknown;
        messageText.setText(resources.getString(text));
        messageText.setVisibility(VISIBLE);
        loadingBar.setVisibility(GONE);
        startPauseView.setVisibility(GONE);
        retryButton.setText(resources.getString(R.string.webapp_fa_vp_tv_error_retry));
        retryButton.setVisibility(VISIBLE);
        if (posterView != null) {
            posterView.setVisibility(VISIBLE);
        }
        int pos = mp.getCurrentPosition();
        if (pos > 0) {
            component.setSeekTime(pos);
        }
        return false;
    }

    /**
     * State 1 clears keep-screen-on; the controller is hidden when one exists.
     */
    public void onPlaying() {
        showStartButton();
        setKeepScreenOn(1);
        if (mediaController != null) {
            mediaController.hide();
        }
    }

    public void dispatchMetadataLoaded(int w, int h, long duration) {
        if (loadedMetadataListener != null) {
            loadedMetadataListener.onProgress(w, h, duration);
        }
    }

    /**
     * State 8 clears keep-screen-on; the stopped position is saved on the component.
     */
    public void onStopped() {
        setKeepScreenOn(8);
        mediaController.show(0);
        component.setSeekTime(getCurrentPosition());
    }

    /**
     * State 7 sets keep-screen-on. The resume flag is cleared, so onResume will not reopen a
     * finished video.
     */
    public void onPlaybackCompleted() {
        loadingBar.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
        if (posterView != null) {
            posterView.setVisibility(GONE);
        }
        setKeepScreenOn(7);
        mediaController.showWithTimeout();
        component.setResumeOnActivity(false);
    }

    /**
     * State 6 sets keep-screen-on and hides the spinner and overlay.
     */
    public void onStartPlaying() {
        setKeepScreenOn(6);
        errorLayout.setVisibility(GONE);
        loadingBar.setVisibility(GONE);
    }

    /**
     * State 5 clears keep-screen-on while the spinner is shown.
     */
    public void onBuffering() {
        setKeepScreenOn(5);
        errorLayout.setVisibility(GONE);
        loadingBar.setVisibility(VISIBLE);
    }

    /**
     * Works with onPause: reopens only if onPause or another caller flagged the component and the
     * app is in the foreground. The flag is then cleared, so a second resume does not reopen
     * again.
     */
    public void onResume() {
        if (component.shouldResumePlayback() && !component.isInBackground()) {
            videoView.reopenVideo();
            component.setResumeOnActivity(false);
        }
    }

    /**
     * Flags the component for resume and saves the position only when the player is playing or
     * preparing, so a paused video stays paused after the activity comes back.
     */
    public void onPause() {
        if (videoView != null && (videoView.isPlaying() || videoView.isPreparing())) {
            component.setResumeOnActivity(true);
            component.setSeekTime(getCurrentPosition());
        }
    }

    public void onTimeUpdate() {
        if (timeUpdateListener != null) {
            timeUpdateListener.onTimeUpdate();
        }
    }

    public void hideLoading() {
        loadingBar.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
        if (posterView != null) {
            posterView.setVisibility(GONE);
        }
    }

    public void onWaiting() {
        if (waitingListener != null) {
            waitingListener.onAvailable();
        }
    }

    public void pause() {
        if (videoView != null) {
            videoView.pause();
        }
    }

    /**
     * Ignored until the player exists.
     */
    public void onFullScreenRequested() {
        if (videoView != null) {
            enterFullScreenLayout(getContext());
        }
    }

    /**
     * Uses reopenVideo rather than start; prepareAndPlay and onResume reach the player the same
     * way.
     */
    public void startPlayback() {
        if (videoView != null) {
            videoView.reopenVideo();
        }
    }

    /**
     * The brightness and percent arguments are not used. The first call registers one listener;
     * the guard stops further ones. When that listener fires and the window has a brightness
     * override (not -1), it resets the override to -1, unregisters itself and allows registration
     * again. If the override is already -1, the listener stays registered.
     */
    @Override
    public void onGestureChange(float brightness, float percent) {
        if (brightnessAdjusted) {
            return;
        }
        BrightnessUtils.registerListener(getContext(), new BrightnessUtils.BrightnessListener() {
            @Override
            public void onChange2(boolean restore) {
                Activity activity = (Activity) getContext();
                WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
                if (layoutParams.screenBrightness != -1) {
                    layoutParams.screenBrightness = -1;
                    activity.getWindow().setAttributes(layoutParams);
                    BrightnessUtils.unregisterListener(getContext(), this);
                    brightnessAdjusted = false;
                }
            }
        });
        brightnessAdjusted = true;
    }

    public void startPlayer() {
        if (videoView != null) {
            videoView.start();
        }
    }

    /**
     * Creates the player if needed. For the same URI, it reopens only in player states -1 or 1.
     * For a new URI, it sets the source unless the app is in the background; if the player is then
     * in state 1, the component is flagged to resume later.
     */
    public void prepareAndPlay() {
        if (videoView == null) {
            createPlayer();
        }
        if (videoUri != null) {
            if (videoUri.equals(videoView.getVideoURI())) {
                if (videoView.getCurrentState() == -1
                        || videoView.getCurrentState() == 1) {
                    startPlayback();
                }
            } else {
                if (!component.isInBackground()) {
                    videoView.setVideoURI(videoUri);
                }
                if (videoView.getCurrentState() == 1) {
                    component.setResumeOnActivity(true);
                }
            }
        }
    }

    /**
     * Frees the player through releaseVideo; the player object is kept, so startPlayback can
     * reopen it.
     */
    public void suspend() {
        if (videoView != null) {
            videoView.releaseVideo();
        }
    }

    /**
     * Returns early when the value is unchanged. Hiding uses INVISIBLE rather than GONE, so layout
     * space is kept, and setCanShow(false) stops later showWithTimeout calls from bringing the
     * controller back.
     */
    public void setControllerVisible(boolean value) {
        if (controllerVisible == value) {
            return;
        }
        controllerVisible = value;
        if (this.errorLayout != null && mediaController != null) {
            if (controllerVisible) {
                this.errorLayout.setVisibility(VISIBLE);
                mediaController.setVisibility(VISIBLE);
                mediaController.setCanShow(true);
                mediaController.showWithTimeout();
            } else {
                this.errorLayout.setVisibility(View.INVISIBLE);
                mediaController.setCanShow(false);
                mediaController.setVisibility(View.INVISIBLE);
                mediaController.hide();
            }
        }
    }

    /**
     * Maps a play state to the window's keep-screen-on flag. States -1, 1, 5, 8 and 9 clear it, 6
     * and 7 set it, and any other value leaves it unchanged. Example: onBuffering passes 5, so the
     * screen may sleep while buffering. Nothing happens when the context is not an Activity.
     */
    public void setKeepScreenOn(int state) {
        if (getContext() instanceof Activity) {
            Activity activity = (Activity) getContext();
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
            }
        }
    }

    public WXComponent getComponent() {
        return null;
    }

    /**
     * Position and duration read 0 until the player exists.
     */
    public int getCurrentPosition() {
        return videoView != null ? videoView.getCurrentPosition() : 0;
    }

    public int getDuration() {
        return videoView != null ? videoView.getDuration() : 0;
    }

    public VideoMediaController getMediaController() {
        return mediaController;
    }

    public Uri getPoster() {
        return posterUri;
    }

    public View getPosterView() {
        return posterView;
    }

    public boolean getPreIsInPlayingState() {
        return component.shouldResumePlayback();
    }

    public ProgressBar getProgressBar() {
        return loadingBar;
    }

    public ImageView getStartPauseView() {
        return startPauseView;
    }

    /**
     * getVH and getVW give the decoded video size, while getVideoHeight and getVideoWidth below
     * give the player view's laid-out size.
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

    public VideoPlayerView getVideoView() {
        return videoView;
    }

    public int getVideoWidth() {
        return videoView != null ? videoView.getWidth() : 0;
    }

    /**
     * Stays registered and checks on every layout until attachPlayerIfVisible returns true, then
     * unregisters so later layouts cost nothing.
     */
    @Override
    public void onGlobalLayout() {
        if (attachPlayerIfVisible()) {
            getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Runs on the resize that follows leaving full screen, turning the global watch back on
        // once the view is back in the page.
        if (restoreGlobalWatch) {
            AppearanceHelper.setsGlobalWatch(true);
            restoreGlobalWatch = false;
        }
    }

    /**
     * Touch handling is skipped for play states -1 and 5. Gestures go to ComponentListener only in
     * full screen or when the view is not inside a scrollable ScrollView, so otherwise drags can
     * scroll the page. The result is ComponentListener's when it ran, else the superclass result.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The superclass runs first, so its result is used unless the gesture helper takes the
        // event.
        boolean handle = super.onTouchEvent(event);
        if (videoView != null) {
            int playState = videoView.getCurrentState();
            if (playState != -1 && playState != 5) {
                if (!isNestedInScrollView() || isFullscreen()) {
                    // The helper is created on first use and reused for later touches.
                    if (gestureHandler == null) {
                        gestureHandler = new MediaGestureHelper(this);
                        gestureHandler.setGestureListener(this);
                    }
                    handle = gestureHandler.onTouchEvent(event);
                }
                // Only ACTION_DOWN drives tap handling; moves and ups go only to the gesture
                // helper.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if(enablePlayGesture) {
                        // 处理触摸事件
                        long currentTime = System.currentTimeMillis();
                        // In play state 7, a second tap within 500 ms of the last one pauses.
                        // Example: taps at 1000 ms and 1350 ms differ by 350, so the second tap
                        // pauses and cancels the toggle the first tap queued.
                        if (playState == 7) {
                            if (currentTime - lastStopTapTime < 500) {
                                pause();
                                mediaController.updatePlayPauseIcon();
                                lastTapTime = 0;
                                cancelPendingHide();
                                return handle;
                            }
                            // A single tap in state 7 only records the time, then falls through to
                            // queue a delayed toggle.
                            lastStopTapTime = currentTime;
                        } else {
                            // 检测双击逻辑，500毫秒内第二次触发视为双击
                            if (currentTime - lastTapTime < 500) {
                                // 双击触发逻辑
                                setUserPaused(false);
                                // Starts playback and updates the controller icon to match.
                                startPlayer();
                                mediaController.updatePlayPauseIcon();
                                // Resetting the time means a third quick tap starts a new pair
                                // instead of counting as another double tap.
                                lastTapTime = 0;
                                cancelPendingHide();
                                return handle;
                            }
                            lastTapTime = currentTime;
                        }

                        // 延迟切换控制栏的显示状态
                        scheduleAutoHide(playState);
                    } else {
                        // Without play gestures, every tap outside states 8, 1 and 9 toggles the
                        // controller immediately.
                        onTouchStateChanged(playState);
                    }
                }
            }
        }
        return handle;
    }

    /**
     * Creates the player only once some part of the view is on screen with a non-empty visible
     * rect. Returns true once a player exists or a creation attempt was made, so the layout
     * listener can stop.
     */
    public boolean attachPlayerIfVisible() {
        Rect rect = new Rect();
        if (videoView == null) {
            if (getGlobalVisibleRect(rect) && !rect.isEmpty()) {
                createPlayer();
                return true;
            }
            return false;
        }
        return true;
    }

    /**
     * Non-VideoComponent values are ignored and the previous component is kept.
     */
    public void setComponent(NativeComponent component) {
        if (component instanceof VideoComponent) {
            this.component = (VideoComponent) component;
        }
    }

    /**
     * Clamps the target to the duration when the duration is known (greater than 0). Example:
     * duration 60000 and a request of 90000 seeks to 60000. When not playing, the value is also
     * saved on the component for the next start. With no player, only the component gets the raw
     * value.
     */
    public void setCurrentTime(int milliSeconds) {
        if (videoView == null || !videoView.isPlaying()) {
            if (videoView != null) {
                if (videoView.getDuration() > 0 && videoView.getDuration() < milliSeconds) {
                    milliSeconds = videoView.getDuration();
                }
                videoView.seekTo(milliSeconds);
            }
            component.setSeekTime(milliSeconds);
        } else {
            if (videoView.getDuration() > 0 && videoView.getDuration() < milliSeconds) {
                milliSeconds = videoView.getDuration();
            }
            videoView.seekTo(milliSeconds);
        }
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public void setDuration(int milliSeconds) {
        if (mediaController != null) {
            mediaController.setDuration(milliSeconds);
        }
    }

    public void setEnablePlayGesture(boolean enable) {
        this.enablePlayGesture = enable;
    }

    /**
     * Entering always calls DisplayUtil.enterFullScreen, but skips the rest when already full
     * screen. enterFullScreenLayout calls this before setting isFullScreen, so each real entry
     * saves the action bar and window state. Direction 0 maps to portrait, 90 to landscape and -90
     * to reverse landscape; any other value uses the sensor. Exit always requests portrait,
     * whatever the orientation was before entry.
     */
    @SuppressLint("SourceLockedOrientationActivity")
    public void setFullScreenVisibility(boolean value) {
        int re;
        if (value) {
            DisplayUtil.enterFullScreen(context);
            if (isFullScreen) {
                return;
            }
            actionBarWasShown = isActionBarShowing();
            wasWindowFullscreen = isWindowFullScreen();
            if (actionBarWasShown) {
                DisplayUtil.hideActionBar(context, wasWindowFullscreen);
            }
            Activity activity = DisplayUtil.getActivity(context);
            if (activity == null) {
                return;
            }
            // 按方向设置屏幕方向
            switch (this.direction) {
                case 0:
                    re = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
                case -90:
                    re = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                    break;
                case 90:
                    re = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
                default:
                    re = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
                    break;
            }
            activity.setRequestedOrientation(re);
        } else {
            if (actionBarWasShown) {
                DisplayUtil.showActionBar(context, wasWindowFullscreen);
            }
            DisplayUtil.exitFullScreen(context);
            Activity activity = DisplayUtil.getActivity(context);
            if (activity == null) {
                return;
            }
            // 切到竖屏
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        }
    }

    public void setIsLazyCreate(boolean value) {
        this.lazyCreate = value;
    }

    /**
     * Stored so createPlayer can apply it if the player does not exist yet.
     */
    public void setLoop(boolean value) {
        loop = value;
        if (videoView != null) {
            videoView.setLoop(value);
        }
    }

    /**
     * Before the player exists, the value is queued; the controller's volume icon is updated only
     * when it is applied to a player.
     */
    public void setMuted(boolean value) {
        if (videoView != null) {
            videoView.setMuted(value);
            if (value) {
                mediaController.showVolumeMuted();
            } else {
                mediaController.showVolumeOn();
            }
        } else {
            pendingMuted = value;
        }
    }

    /**
     * True starts preparation now, creating the player if needed. False only stops later
     * setVideoURI calls from starting playback.
     */
    public void setNeedAutoPlay(boolean value) {
        this.needAutoPlay = value;
        if (value) {
            prepareAndPlay();
        }
    }

    /**
     * objectFit, which drives the poster scale, is updated only when a player exists, so a value
     * queued before that affects the poster only after applyPendingState. The poster source is set
     * again here so the new scale type takes effect.
     */
    public void setObjectFitType(String fit) {
        if (videoView != null) {
            this.objectFit = fit;
            videoView.setObjectFitType(fit);
        } else {
            pendingObjectFit = fit;
        }

        if (posterView != null && posterView instanceof Image.HostViewApi) {
            Image.HostViewApi imageHost = (Image.HostViewApi) posterView;
            if (objectFit != null) {
                imageHost.setImageScaleType(toScaleType(objectFit));
            }
            if (posterUri != null) {
                imageHost.setSource(posterUri);
            }
        }
    }

    /**
     * The synchronized listener setters store the listener for createPlayer and forward it at once
     * if the player exists. The unsynchronized setters below store listeners that only this class
     * calls.
     */
    public synchronized void setOnCompletionListener(VideoPlayerView.OnCompletionListener completionListener) {
        this.completionListener = completionListener;
        if (videoView != null) {
            videoView.setOnCompletionListener(completionListener);
        }
    }

    public synchronized void setOnErrorListener(VideoPlayerView.OnErrorListener errorListener) {
        this.errorListener = errorListener;
        if (videoView != null) {
            videoView.setOnErrorListener(errorListener);
        }
    }

    public void setOnFullscreenChangeListener(VideoPlayerView.OnStateChangedListener listener) {
        this.fullScreenListener = listener;
    }

    public synchronized void setOnIdleListener(VideoPlayerView.OnIdleListener idleListener) {
        this.idleListener = idleListener;
        if (videoView != null) {
            videoView.setOnIdleListener(idleListener);
        }
    }

    public void setOnLoadedMetadataListener(VideoPlayerView.OnProgressListener loadedMetadataListener) {
        this.loadedMetadataListener = loadedMetadataListener;
    }

    public synchronized void setOnPauseListener(VideoPlayerView.OnPauseListener pauseListener) {
        this.pauseListener = pauseListener;
        if (videoView != null) {
            videoView.setOnPauseListener(pauseListener);
        }
    }

    public synchronized void setOnPlayingListener(VideoPlayerView.OnPlayingListener playingListener) {
        this.playingListener = playingListener;
        if (videoView != null) {
            videoView.setOnPlayingListener(playingListener);
        }
    }

    public synchronized void setOnPreparedListener(VideoPlayerView.OnPreparedListener preparedListener) {
        this.preparedListener = preparedListener;
        if (videoView != null) {
            videoView.setOnPreparedListener(preparedListener);
        }
    }

    public synchronized void setOnPreparingListener(VideoPlayerView.OnPreparingListener preparingListener) {
        this.preparingListener = preparingListener;
        if (videoView != null) {
            videoView.setOnPreparingListener(preparingListener);
        }
    }

    public void setOnProgressChangeListener(ProgressChangeListener listener) {
        this.progressListener = listener;
    }

    public void setOnSeekedListener(VideoPlayerView.OnSeekListener listener) {
        this.seekedListener = listener;
    }

    public void setOnSeekingListener(VideoPlayerView.OnBufferingUpdateListener listener) {
        this.seekingListener = listener;
    }

    public synchronized void setOnStartListener(VideoPlayerView.OnStartListener startListener) {
        this.startListener = startListener;
        if (videoView != null) {
            videoView.setOnStartListener(startListener);
        }
    }

    public void setOnTimeUpdateListener(VideoPlayerView.OnTimeUpdateListener listener) {
        this.timeUpdateListener = listener;
    }

    public void setOnWaitingListener(VideoPlayerView.OnAvailableListener listener) {
        this.waitingListener = listener;
    }

    public void setPageGesture(boolean pageGesture) {
        this.pageGesture = pageGesture;
    }

    /**
     * "bottom" shows the controller and hides the centre icon; any other value does the opposite.
     */
    public void setPlayBtnPos(String pos) {
        playBtnPos = pos;
        if (pos.equals("bottom")) {
            startPauseView.setVisibility(GONE);
            mediaController.setVisibility(VISIBLE);
        } else {
            startPauseView.setVisibility(VISIBLE);
            mediaController.setVisibility(GONE);
        }
    }

    /**
     * Both null: nothing to do. Same URI with a poster view: only shows it again, unless the video
     * is playing. Otherwise the URI is stored and the player is created if no poster view exists
     * yet, since createPlayer builds the poster. The source is loaded only when the poster
     * supports Image.HostViewApi. A null URI hides the poster.
     */
    public void setPoster(Uri poster) {
        if (poster == null && posterUri == null) {
            return;
        }
        if (poster != null && poster.equals(posterUri)
                && posterView != null) {
            if (videoView != null && videoView.isPlaying()) {
                return;
            }
            posterView.setVisibility(VISIBLE);
            return;
        }

        posterUri = poster;
        if (posterView == null) {
            createPlayer();
        }
        if (posterUri != null) {
            if (posterView instanceof Image.HostViewApi) {
                Image.HostViewApi imageHost = (Image.HostViewApi) posterView;
                if (objectFit != null) {
                    imageHost.setImageScaleType(toScaleType(objectFit));
                }
                imageHost.setSource(posterUri);
            }
            // also display
            if (videoView != null && videoView.isPlaying()) {
                return;
            }
            posterView.setVisibility(VISIBLE);
        } else {
            posterView.setVisibility(GONE);
        }
    }

    public void setPreIsInPlayingState(boolean value) {
        component.setResumeOnActivity(value);
    }

    /**
     * True shows the icon only when playBtnPos is "center"; with the default "bottom" it has no
     * effect.
     */
    public void setShowCenterBtn(boolean value) {
        if (!value) {
            startPauseView.setVisibility(GONE);
        } else {
            if (playBtnPos.equals("center")) {
                startPauseView.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the controller bar's layout stable when buttons are
     * toggled.
     */
    public void setShowFullBtn(boolean value) {
        if (mediaController != null) {
            if (!value) {
                mediaController.fullScreenButton.setVisibility(View.INVISIBLE);
            } else {
                mediaController.fullScreenButton.setVisibility(VISIBLE);
            }
        }
    }

    public void setShowMuteBtn(boolean value) {
        if (mediaController != null) {
            if (value) {
                mediaController.volumeButton.setVisibility(VISIBLE);
            } else {
                mediaController.volumeButton.setVisibility(View.INVISIBLE);
            }
        }
    }

    public void setShowPlayBtn(boolean value) {
        if (mediaController != null) {
            if (!value) {
                mediaController.pauseButton.setVisibility(View.INVISIBLE);
            } else {
                mediaController.pauseButton.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * Hiding also calls setProgressShow(false); showing only changes the bar's visibility.
     */
    public void setShowProcess(boolean value) {
        if (mediaController != null) {
            if (!value) {
                mediaController.progressBar.setVisibility(View.INVISIBLE);
                mediaController.setProgressShow(false);
            } else {
                mediaController.progressBar.setVisibility(VISIBLE);
            }
        }
    }

    public void setShowProcessGesture(boolean value) {
        this.showProcessGesture = value;
    }

    public void setSpeed(float speed) {
        if (videoView != null) {
            videoView.setSpeed(speed);
        }
    }

    public void setTitle(String title) {
        this.title = title;
        if (mediaController != null) {
            mediaController.setTitleText(this.title);
        }
    }

    public void setUserPaused(boolean value) {
        if (videoView != null) {
            videoView.setUserPaused(value);
        }
    }

    /**
     * Setting the same URI again is a no-op and does not restart playback. Clearing the source
     * stops the player. The player is created even without autoplay, but preparation starts only
     * when needAutoPlay is set.
     */
    public void setVideoURI(Uri src) {
        if (src == null && videoUri == null) {
            return;
        }
        if (src != null && src.equals(videoUri)) {
            return;
        }
        if (src == null && videoView != null) {
            videoView.stopPlayback();
        }
        videoUri = src;
        if (videoView == null) {
            createPlayer();
        }
        if (needAutoPlay) {
            prepareAndPlay();
        }
    }

    public void setVslideInfullScreenGesture(boolean value) {
        vSlideInFullScreen = value;
    }

    /**
     * No-op before the player exists; exitFullScreenLayout also does nothing when not in full
     * screen.
     */
    public void restoreFromFullScreen() {
        if (videoView != null) {
            exitFullScreenLayout(getContext());
        }
    }

    /**
     * The GestureHost methods answer the gesture helper's queries from this view's flags.
     */
    @Override
    public boolean isFullScreen() {
        return isFullscreen();
    }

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
        return vSlideInFullScreen;
    }
}
