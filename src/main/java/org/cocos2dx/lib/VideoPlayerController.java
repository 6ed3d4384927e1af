/*
 * Builds and drives an embedded video player. It inflates a cover layout into the given parent and
 * wires the video view's progress, buffer and buffering callbacks to a thin bottom progress bar, a
 * loading view and the control bar. Touches go to a gesture controller for taps, seeking, volume
 * and brightness. The control bar is inflated lazily from a ViewStub the first time layoutVideo
 * finds the cover already attached, so controlBar and controlBarView are null until then and
 * callbacks check for that. The fullscreen flag decides whether controls auto-hide after six
 * seconds, whether the volume and brightness overlays appear, and which orientation the activity
 * requests.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cocos.game.VideoGestureController;
import com.cocos.game.GestureValueListener;
import com.cocos.game.ResourceLookup;
import com.cocos.game.VolumePercentIndicator;
import com.cocos.loopj.android.http.d;

public final class VideoPlayerController implements View.OnTouchListener {

    String videoPath;
    Context context;
    Cocos2dxVideoView videoView;
    View controlBarView;
    VideoControlBar controlBar;
    /**
     * When false, initControlBar never inflates the bar, so controlBar stays null.
     */
    boolean showControls = true;
    // 全屏状态
    private boolean fullScreen = false;
    private ViewGroup parentView;
    private int scaleType;
    private VideoGestureController gestureHandler;
    /**
     * Captured at construction and restored whenever fullscreen is turned off.
     */
    private int originalOrientation;
    private TextView progressText;
    private ViewStub controlBarStub;
    ViewGroup coverRoot;
    // 视频总时长
    TextView totalTimeText;
    private View loadingView;
    View coverArea;
    ImageView coverPoster;
    private View playButton;
    boolean ready = false;
    boolean replayEnabled = false;
    d httpClient;
    private Handler mainHandler;
    private View adjustLayout;
    private TextView adjustText;
    private ImageView adjustIcon;
    private VolumePercentIndicator adjustIndicator;
    /**
     * Set at drag start when playback was running, so onSeekEnd knows to restart it.
     */
    private boolean resumeAfterSeek = false;
    /**
     * Gesture seeking is ignored while this is false, and it starts false.
     */
    boolean progressEnabled = false;
    // 底部处于非控制状态下的进度条
    View bottomProgressRoot;
    /**
     * Six seconds in milliseconds, the delay before hideControlsTask runs.
     */
    final private static long HIDE_TIME = 1000 * 6;
    View progressBarFront;
    /**
     * Swaps the full control bar for the thin bottom progress bar; it does nothing while the bar
     * has not been inflated.
     */
    private Runnable hideControlsTask = new Runnable() {
        @Override
        public void run() {
            if (controlBarView == null) {
                return;
            }
            controlBarView.setVisibility(View.INVISIBLE);
            bottomProgressRoot.setVisibility(View.VISIBLE);
        }
    };

    public VideoPlayerController(Context context, ViewGroup parentView, int scaleType) {
        this.context = context;
        this.scaleType = scaleType;

        // The requested orientation is read once here, so later changes made elsewhere are not
        // what setFullScreen(false) restores.
        Activity activity = (Activity) O000000000.d();
        this.originalOrientation = activity.getRequestedOrientation();

        ResourceLookup lookup = ResourceLookup.getInstance();
        this.parentView = parentView;
        ResourceLookup lk = ResourceLookup.getInstance();
        // The cover layout is looked up by name; if it is missing (id 0) all view setup is skipped
        // and every view field, including videoView, stays null.
        int coverRootId = lk.resources.getIdentifier("runtime_video_cover_container", "layout", lk.packageName);
        if (coverRootId != 0) {
            coverRoot = (ViewGroup) LayoutInflater.from(context).inflate(coverRootId, null);

            int playerBottomProgressRoot = lk.getIdRes("runtime_player_bottom_progress_root");
            bottomProgressRoot = coverRoot.findViewById(playerBottomProgressRoot);

            int playerBottomProgressBarFront = lk.getIdRes("runtime_player_bottom_progress_bar_front");
            progressBarFront = coverRoot.findViewById(playerBottomProgressBarFront);

            int loadingViewId = lk.getIdRes("runtime_video_loading");
            loadingView = coverRoot.findViewById(loadingViewId);

            int coverAreaId = lookup.getIdRes("runtime_cover_area_layout");
            coverArea = coverRoot.findViewById(coverAreaId);

            int coverPosterId = lk.getIdRes("runtime_cover_poster");
            coverPoster = coverRoot.findViewById(coverPosterId);

            int coverTotalTimeId = lookup.getIdRes("runtime_cover_total_time");
            totalTimeText = coverRoot.findViewById(coverTotalTimeId);

            int coverPlayBtnId = lookup.getIdRes("runtime_cover_play_btn");
            playButton = coverRoot.findViewById(coverPlayBtnId);
            // Hides the cover, resets the bar's clock to 00:00 and shows the control bar before
            // starting playback.
            playButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (coverArea == null) {
                        return;
                    }
                    coverArea.setVisibility(View.GONE);
                    if (controlBar != null) {
                        controlBar.updateProgress(0);
                    }
                    if (controlBarView != null) {
                        controlBarView.setVisibility(View.VISIBLE);
                    }
                    videoView.start();
                }
            });

            int videoAdjustId = lookup.getIdRes("runtime_volume_adjust_layout");
            adjustLayout = coverRoot.findViewById(videoAdjustId);

            int coverVideoAdjustContentId = lk.getIdRes("runtime_adjust_content");
            adjustText = coverRoot.findViewById(coverVideoAdjustContentId);

            int videoAdjustIconId = ResourceLookup.getInstance().getIdRes("runtime_adjust_icon");
            adjustIcon = coverRoot.findViewById(videoAdjustIconId);

            int videoAdjustIndicatorId = ResourceLookup.getInstance().getIdRes("runtime_adjust_percent_indicator");
            adjustIndicator = coverRoot.findViewById(videoAdjustIndicatorId);
            adjustIndicator.setDotsNum(8);

            int coverVideoProgressId = lk.getIdRes("runtime_progress_tv");
            progressText = coverRoot.findViewById(coverVideoProgressId);

            int coverVideoViewId = lk.getIdRes("runtime_video_view");
            videoView = coverRoot.findViewById(coverVideoViewId);

            videoView.a(Cocos2dxHelper.getCocos2dxActivity(), scaleType);
            videoView.setOnTouchListener(this);
            videoView.setOnProgressChangeListener(new Cocos2dxVideoView.O000000() {
                @Override
                public void a(final int progress) {
                    // Posted to the main looper before touching views. Progress is treated as
                    // seconds, matching getDuration() / 1000: 45 s of a 180 s video on a 360 px
                    // bottom bar gives a width of 90.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            FrameLayout.LayoutParams progressLp = (FrameLayout.LayoutParams) progressBarFront.getLayoutParams();
                            int duration = videoView.getDuration() / 1000;
                            if (progress >= 0) {
                                if (duration == 0) {
                                    progressLp.width = 0;
                                } else {
                                    progressLp.width = progress * bottomProgressRoot.getWidth() / duration;
                                }
                                progressBarFront.setLayoutParams(progressLp);
                            }
                            if (controlBar == null) {
                                return;
                            }
                            controlBar.updateProgress(progress);
                        }
                    });
                }
            });
            videoView.setOnVideoBufferChangeListener(new Cocos2dxVideoView.O00000000() {
                @Override
                public void a(int percent) {
                    if (controlBar == null) {
                        return;
                    }
                    FrameLayout.LayoutParams bufferLp = (FrameLayout.LayoutParams) controlBar.progressBuffer.getLayoutParams();
                    // percent runs 0 to 100: 50 on a 400 px background gives a buffer width of
                    // 200.
                    bufferLp.width = percent * controlBar.progressBackground.getWidth() / 100;
                    controlBar.progressBuffer.setLayoutParams(bufferLp);
                }
            });
            videoView.setOnBufferStateChangeListener(new Cocos2dxVideoView.O000000000() {
                @Override
                public void a(boolean buffering) {
                    // INVISIBLE rather than GONE keeps the loading view's space in the layout.
                    loadingView.setVisibility(buffering ? View.VISIBLE : View.INVISIBLE);
                }
            });
            int coverVideoControlBoxId = lk.getIdRes("runtime_bottom_control_bar");
            // Only inflated later, in initControlBar.
            controlBarStub = (ViewStub) coverRoot.findViewById(coverVideoControlBoxId);

            // Initial placement at 100,100 with size 500x500; coverRoot has no parent yet, so this
            // call adds it to parentView and does not build the control bar.
            layoutVideo(100, 100, 500, 500);

            // 设置手势控制器
            gestureHandler = new VideoGestureController(this.context, videoView);
            // A tap shows the controls for HIDE_TIME, but only in fullscreen.
            gestureHandler.onTapListener = new Runnable() {
                @Override
                public void run() {
                    showControlsTemporarily();
                }
            };
            // 手势快进、快退的处理
            gestureHandler.seekListener = new GestureValueListener<Integer>() {
                @Override
                public void accept(Integer to) {
                    if (videoView == null || !progressEnabled) return;

                    // to is in milliseconds: 75000 in a 300000 ms video shows 01:15/05:00 and
                    // fills a quarter of the bottom bar.
                    int toSeconds = to / 1000;
                    int total = videoView.getDuration() / 1000;
                    final String progress = String.format("%02d:%02d/%02d:%02d",
                            toSeconds / 60, toSeconds % 60,
                            total / 60, total % 60);
                    progressText.setText(progress);
                    progressText.setVisibility(View.VISIBLE);
                    FrameLayout.LayoutParams progressLp = (FrameLayout.LayoutParams) progressBarFront.getLayoutParams();
                    int duration = videoView.getDuration() / 1000;
                    if (toSeconds >= 0) {
                        if (duration == 0) {
                            progressLp.width = 0;
                        } else {
                            progressLp.width = toSeconds * bottomProgressRoot.getWidth() / duration;
                        }
                        progressBarFront.setLayoutParams(progressLp);
                    }
                    // Also moves the control bar's point when the bar exists.
                    seekTo(to);
                }
            };
            // 手势调音量的处理
            gestureHandler.volumeListener = new GestureValueListener<Float>() {
                @Override
                public void accept(Float percent) {
                    // The overlay appears only in fullscreen; onTouch hides it again on ACTION_UP.
                    if (!fullScreen) {
                        return;
                    }
                    adjustLayout.setVisibility(View.VISIBLE);
                    adjustIndicator.setPercent(percent);
                    adjustText.setText("音量");
                    adjustIcon.setImageResource(ResourceLookup.getInstance().getDrawableRes("ic_runtime_volume_adjust"));
                }
            };
            // 手势调亮度的处理
            gestureHandler.brightnessListener = new GestureValueListener<Float>() {
                @Override
                public void accept(Float percent) {
                    if (!fullScreen) {
                        return;
                    }
                    adjustLayout.setVisibility(View.VISIBLE);
                    adjustIndicator.setPercent(percent);
                    adjustText.setText("亮度");
                    adjustIcon.setImageResource(ResourceLookup.getInstance().getDrawableRes("ic_runtime_brightness_adjust"));
                }
            };
        }
        // Created after the listeners above are assigned; they only use it when they fire later,
        // after construction has finished.
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Clamps a negative left or top to 0. When width + videoView.k_2 exceeds the screen width,
     * width becomes screen width minus left; height is treated the same way with videoView.l and
     * top. Example: screen 1080, left 700, width 500, k_2 700 gives 1200 > 1080, so width becomes
     * 380.
     */
    private void layoutVideo(int left, int top, int width, int height) {
        left = left < 0 ? 0 : left;
        top = top < 0 ? 0 : top;

        // 屏幕宽度
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        width = width + videoView.k_2 > dm.widthPixels ? dm.widthPixels - left : width;

        height = height + videoView.l > dm.heightPixels ? dm.heightPixels - top : height;

        RelativeLayout.LayoutParams coverLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        coverLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        coverLp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        coverLp.leftMargin = left;
        coverLp.topMargin = top;
        coverLp.width = width;
        coverLp.height = height;
        coverRoot.setLayoutParams(coverLp);
        // The first call attaches coverRoot. Each later call, from refreshLayout or setFullScreen,
        // finds it attached and runs initControlBar instead.
        if (coverRoot.getParent() == null) {
            parentView.addView(coverRoot, coverLp);
        } else {
            initControlBar();
        }
    }

    /**
     * Outside fullscreen this only cancels a pending hide and leaves visibility as it is. In
     * fullscreen it shows the bar and hides the thin bottom bar. Removing the old callback before
     * posting keeps only one hide pending, so each tap restarts the six-second timer.
     */
    private void showControlsTemporarily() {
        if (!fullScreen) {
            mainHandler.removeCallbacks(hideControlsTask);
            return;
        }
        if (showControls && controlBarView != null) {
            controlBarView.setVisibility(View.VISIBLE);
            controlBarView.invalidate();
            bottomProgressRoot.setVisibility(View.INVISIBLE);
            bottomProgressRoot.invalidate();
            mainHandler.removeCallbacks(hideControlsTask);
            mainHandler.postDelayed(hideControlsTask, HIDE_TIME);
        }
    }

    /**
     * Re-lays out from the video view's stored position and size; after the first layout this also
     * makes sure the control bar exists.
     */
    public void refreshLayout() {
        if (videoView == null) {
            return;
        }
        layoutVideo(videoView.k_2, videoView.l, videoView.m, videoView.n);
    }

    /**
     * The controlBar null check makes the stub inflate only once, which matters because a ViewStub
     * is removed from its parent when inflated and cannot be inflated again.
     */
    private void initControlBar() {
        loadingView.setVisibility(View.INVISIBLE);
        if (!this.showControls) {
            return;
        }
        if (controlBar == null) {
            controlBarView = controlBarStub.inflate();
            if (gestureHandler != null) {
                // Touches on the bar pass through the same gesture routing as the video.
                controlBarView.setOnTouchListener(this);
            }
            // The bar's views are searched under coverRoot, where the inflated stub content now
            // sits.
            controlBar = new VideoControlBar(coverRoot);
            controlBar.playAction = new Runnable() {
                @Override
                public void run() {
                    boolean isPlaying = videoView.isPlaying();
                    // The icon is set before the state changes, so a playing video gets the play
                    // image as it is paused.
                    controlBar.updatePlayIcon(!isPlaying);
                    if (videoView.isPlaying()) {
                        videoView.pause();
                    } else {
                        boolean stopped = videoView.a == 4;
                        if (stopped) {
                            videoView.c();
                        } else {
                            videoView.start();
                        }
                    }
                }
            };
            controlBar.listener = new VideoControlBar.ControlBarListener() {
                @Override
                public void onSeekStart() {
                    // Playback pauses for the whole drag and resumes in onSeekEnd only if it was
                    // running when the drag began.
                    resumeAfterSeek = videoView.isPlaying();
                    if (resumeAfterSeek) {
                        videoView.pause();
                    }
                }

                @Override
                public void onSeekProgress(float progress) {
                    if (videoView == null) {
                        return;
                    }
                    // progress is a 0..1 fraction of the duration in milliseconds: 0.25 of 200000
                    // ms seeks to 50000.
                    float to = videoView.getDuration() * progress;
                    videoView.seekTo((int) to);
                }

                @Override
                public void onSeekEnd() {
                    if (resumeAfterSeek) {
                        resumeAfterSeek = false;
                        videoView.c();
                    }
                }
            };
            // Duration is read once here and converted to seconds; a duration of 0 at this moment
            // keeps the bar's point at the left edge in updateProgress.
            controlBar.setTotalTime(videoView.getDuration() / 1000);
            // Both the back icon and the fullscreen button toggle fullscreen through this action.
            this.controlBar.backAction = new Runnable() {
                @Override
                public void run() {
                    setFullScreen(!fullScreen);
                }
            };
        }
    }

    /**
     * to is in milliseconds; the bar gets whole seconds, so 61500 shows 01:01.
     */
    public void seekTo(int to) {
        if (videoView == null) {
            return;
        }
        videoView.seekTo(to);
        if (controlBar == null) {
            return;
        }
        controlBar.updateProgress(to / 1000);
    }

    /**
     * The flag is stored before the null check, so showControlsTemporarily and the overlay
     * listeners see the new state even if the video view is absent. The relayout below also
     * inflates the control bar once the cover is attached.
     */
    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
        if (videoView == null) {
            return;
        }
        videoView.setFullScreenEnabled(fullScreen);
        layoutVideo(videoView.k_2, videoView.l, videoView.m, videoView.n);

        if (fullScreen) {
            // Landscape and a cover that fills its parent are applied only when videoView.d >
            // videoView.e and the activity did not start in landscape; otherwise fullscreen keeps
            // the current orientation and the size from layoutVideo.
            if (videoView.d > videoView.e && this.originalOrientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                Activity act = (Activity) O000000000.d();
                act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                ViewGroup.LayoutParams lp = coverRoot.getLayoutParams();
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
                coverRoot.setLayoutParams(lp);
            }
        } else {
            // Leaving fullscreen restores the orientation saved at construction; the size was
            // already reset by layoutVideo above.
            Activity act = (Activity) O000000000.d();
            act.setRequestedOrientation(this.originalOrientation);
        }
        if (controlBar == null) {
            return;
        }

        int resId = fullScreen ? ResourceLookup.getInstance().getDrawableRes("ic_runtime_video_exit_fullscreen") : ResourceLookup.getInstance().getDrawableRes("ic_runtime_video_fullscreen");
        controlBar.fullscreenButton.setImageResource(resId);
        // The back row is visible only in fullscreen.
        int backLayoutVisibility = fullScreen ? View.VISIBLE : View.INVISIBLE;
        controlBar.backLayout.setVisibility(backLayoutVisibility);
        // Outside fullscreen this cancels any pending hide; in fullscreen it shows the controls
        // and starts the timer.
        showControlsTemporarily();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (gestureHandler != null) {
            boolean consumed = gestureHandler.gestureDetector.onTouchEvent(event);
            if (consumed) {
                return true;
            }
        }

        if (event.getAction() == MotionEvent.ACTION_UP) {
            adjustLayout.setVisibility(View.INVISIBLE);
            progressText.setVisibility(View.INVISIBLE);
        }

        return false;
    }
}
