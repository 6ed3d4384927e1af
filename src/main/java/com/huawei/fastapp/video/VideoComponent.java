/*
 * Connects a page-level video element to a native VideoHostView. applyAttribute parses attribute
 * strings and passes them to setters, most of which act only once the view exists. Player
 * callbacks registered in bindListeners become JSON events named play, pause, ended, timeupdate
 * and so on. onPause and onResume, together with the prepared listener, share the state in
 * pendingSeekTime, savedPosition, resumePending and autoPlay. onPause writes that state, and the
 * next onPrepared reads it to decide whether to seek and whether to start playing.
 */
package com.huawei.fastapp.video;

import android.annotation.TargetApi;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.core.view.ViewCompat;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.page.EventFlags;
import com.huawei.fastapp.page.NativeComponent;
import com.huawei.fastapp.util.DebugLog;
import com.huawei.fastapp.account.FilePathUtils;
import com.huawei.fastapp.utils.FastAppLog;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.dom.flex.Attributes;

import java.io.File;
import java.math.BigDecimal;
import java.util.Map;

/**
 * Native component whose view type is VideoHostView; the view is built by createView and reached
 * through getView(), which can be null, so setters check it first.
 */
public class VideoComponent extends NativeComponent<VideoHostView> {
    private static final String TAG = "VideoComponent";

    // minimal saved position to seek to on auto play.
    private static final int MIN_SEEK_POSITION = 5;

    /**
     * Last value passed to setSrc; setSrc compares against it to decide whether a new source
     * should clear the saved positions.
     */
    private String currentSrc; // current multimedia resource

    /**
     * boolean value indicating if autoPlay has been configured.
     */
    private boolean autoPlay;

    /**
     * indicating that perhaps we should resume
     */
    private boolean resumePending;

    // flag to indicate whether the hosting activity is paused
    private boolean activityPaused;

    // video size
    private int videoWidth;
    /**
     * videoWidth and videoHeight stay 0 until onPrepared reads them from the view; tryAdjustLayout
     * does nothing while either is 0.
     */
    private int videoHeight;

    // flag to indicate whether pause video on navigating to other page or open native page.
    // by default, this flag is false
    private boolean autoPauseIfNavigate;

    // positions to seek to once the player is prepared
    private int pendingSeekTime = -1;
    /**
     * pendingSeekTime above and this field use -1 to mean no position. onPause fills both from the
     * current position; resetPlayback puts both back to -1.
     */
    private int savedPosition = -1;

    /**
     * Set from the "id" attribute and null until then; sent with the insert and remove
     * notifications and matched by hasFeatures.
     */
    private String elementId = null;

    /**
     * Skips the update in full screen and before the size is known, for example while videoWidth
     * is still 0 before the first prepare.
     */
    private void tryAdjustLayout() {
        if (getView() != null && !getView().isFullScreen() && videoHeight > 0 && videoWidth > 0) {
            requestLayoutUpdate();
        }
    }

    /**
     * Only reads the view's layout parameters without changing them; callers must ensure getView()
     * is non-null, as tryAdjustLayout does.
     */
    private void requestLayoutUpdate() {
        // Retrieve video params
        getView().getLayoutParams();
    }

    /**
     * Create Native Video View
     *
     * @return the created video view
     */
    private VideoHostView createVideoView() {
        final VideoHostView videoView = new VideoHostView(appInstance.getContext());
        videoView.setIsLazyCreate(false);
        // Runs once the player is ready; this is where the pending or saved position is applied,
        // so positions stored earlier take effect only at the next prepare.
        videoView.setOnPreparedListener(new VideoPlayerView.PreparedListener() {
            @Override
            @TargetApi(Build.VERSION_CODES.KITKAT)
            public void onPrepared(com.google.android.exoplayer2.ExoPlayer mediaPlayer) {
                // A player that finishes preparing after its view has left the window neither
                // seeks nor starts.
                if (getView() == null || !ViewCompat.isAttachedToWindow(getView())) {
                    return;
                }

                // recalculate view size
                if (getView() != null) {
                    videoWidth = getView().getVideoWidth();
                    videoHeight = getView().getVideoHeight();
                }

                tryAdjustLayout();

                // A pending seek takes precedence over the saved position and starts playback even
                // when autoPlay is off. Example: initialTime "3" stores 3000, so the player seeks
                // to 3000 and plays.
                int initSeekTime = getPendingSeekTime();
                if (initSeekTime > -1) {
                    mediaPlayer.seekTo(initSeekTime);
                    // Cleared after use so a later prepare of the same view does not jump back to
                    // this position.
                    setPendingSeekTime(-1);
                    videoView.playVideo();
                } else {
                    // set saved position if have
                    // check if need auto player firstly
                    if (autoPlay) {
                        // This local shadows the field of the same name.
                        int savedPosition = getSavedPosition();
                        // Example: a saved value of 5 skips the seek, while 1200 seeks to 1200;
                        // either way autoplay then starts.
                        if (savedPosition > MIN_SEEK_POSITION) {
                            mediaPlayer.seekTo(savedPosition);
                        }
                        videoView.playVideo();
                    }
                }
            }
        });

        // Event listeners are attached before the view is handed back, so callbacks from the first
        // load are already forwarded.
        bindListeners(videoView);

        videoView.setComponent(this);
        return videoView;
    }

    private int getPendingSeekTime() {
        return pendingSeekTime;
    }

    private int getSavedPosition() {
        return savedPosition;
    }

    /**
     * Reset internal states
     */
    private void resetPlayback() {
        // Clears the resume flag and both positions so the next prepare neither seeks nor resumes.
        // autoPlay and currentSrc are kept.
        resumePending = false;
        pendingSeekTime = -1;
        savedPosition = -1;
    }

    private void setShowProcessGesture(boolean showGesture) {
        if (getView() != null) {
            getView().setShowProcessGesture(showGesture);
        }
    }

    /**
     * Set the play button position
     * @param position
     */
    private void setPlayBtnPosition(String position) {
        if (getView() != null) {
            getView().setPlayBtnPos(position);
        }
    }

    private void setTitle(String title) {
        if (getView() != null) {
            getView().setTitle(title);
        }
    }


    private void setShowMuteBtn(boolean showMuteBtn) {
        if (getView() != null) {
            getView().setShowMuteBtn(showMuteBtn);
        }
    }

    private void setShowPlayBtn(boolean showPlayBtn) {
        if (getView() != null) {
            getView().setShowPlayBtn(showPlayBtn);
        }

    }



    /**
     * Show video process switch
     * @param showProgress
     */
    private void setShowProgress(boolean showProgress) {
        if (getView() != null) {
            getView().setShowProcess(showProgress);
        }
    }

    /**
     * Autoplay the video
     *
     * @param autoplay
     */
    private void setAutoPlay(boolean autoplay) {
        // The flag is stored even without a view, because onPrepared reads it later; the view
        // itself is updated only when present.
        this.autoPlay = autoplay;
        if (getView() != null) {
            if (autoplay) {
                // Enabling autoplay clears an earlier user pause so the view can start on its own.
                getView().setUserPaused(false);
            }
            getView().setNeedAutoPlay(autoplay);
            getView().createViewIfVisible();
        }
    }

    private void setPageGesture(boolean bEnablePageGesture) {
        if (getView() != null) {
            getView().setPageGesture(bEnablePageGesture);
        }
    }

    /**
     * Saves the position into both fields. Because onPrepared prefers pendingSeekTime, a player
     * that prepares again after this pause seeks there and plays regardless of autoPlay.
     */
    @Override
    public void onPause() {
        activityPaused = true;
        if (getView() != null) {
            FastAppLog.debug(TAG, "Video component on activity pause called.");
            setSavedPosition(getView().getCurrentPosition());
            setPendingSeekTime(getView().getCurrentPosition());
            TextureVideoView textureVideoView = getView().getVideoView();
            // resumePending is set only when the player was playing or still preparing. A
            // preparing player is released, so it must prepare again later, and onPrepared then
            // applies the saved pendingSeekTime.
            if (textureVideoView != null && (textureVideoView.isPlaying() || textureVideoView.isPreparing())) {
                // should resume after resume called.
                resumePending = true;

                // release a player that is still preparing
                if (textureVideoView.isPreparing()) {
                    textureVideoView.releaseVideo();
                }

            }

            // Pauses whenever a view exists, even if nothing was playing.
            getView().pauseVideo();
        }
    }

    /**
     * resumePending is not cleared here; it stays set until resetPlayback or setResumePending
     * changes it.
     */
    @Override
    public void onResume() {
        FastAppLog.debug(TAG, "Video component on activity resume called.");
        activityPaused = false;
        if (getView() != null) {
            // Reapplies the full-screen visibility state the view already reports.
            getView().setFullScreenVisibility(getView().isFullScreen());
            if (resumePending) {
                getView().playVideo();
            }
        }
    }

    @Override
    public void onAttached() {
        // elementId is null if no "id" attribute has been applied yet.
        notifyStateChange("video", "insert", elementId);
    }

    @Override
    public void onDetached() {
        notifyStateChange("video", "remove", elementId);
    }

    /**
     * Callable from script; its only effect is leaving full screen.
     */
    @JSMethod
    public void updateViewPosition() {

        if (getView() != null) {
            // Leave full screen mode
            getView().exitFullScreenIfActive();
        }
    }

    /**
     * Returns the resume flag set by onPause.
     */
    public boolean layoutView() {
        return resumePending;
    }

    /**
     * Set to true in onPause and back to false in onResume.
     */
    boolean isActivityPaused() {
        return activityPaused;
    }

    /**
     * Pause the video on user request
     */
    public void pause() {
        if (getView() != null) {
            // Marking the pause as the user's lets the view tell it apart from lifecycle pauses;
            // play() and setAutoPlay(true) clear the mark.
            getView().setUserPaused(true);
            getView().pauseVideo();
        }
    }

    public void play() {
        if (getView() != null) {
            getView().setUserPaused(false);
            getView().playVideo();
        }
    }

    public void stop() {
        if (getView() != null) {
            // State is cleared before the player is released, so a later prepare starts without
            // any stored position.
            resetPlayback();
            getView().releaseVideo();
        }
    }

    /**
     * Only clears the playback state; the player is not released here.
     */
    @Override
    public void destroyView() {
        resetPlayback();
    }

    /**
     * The back press is consumed only while full screen, so it first leaves full screen and
     * otherwise goes to the page.
     */
    @Override
    public boolean onBackPressed() {
        if (getView() != null && getView().isFullScreen()) {
            getView().exitFullScreenIfActive();
            return true;
        }
        return false;
    }

    /**
     * Set loop video
     *
     * @param shouldLoop
     */
    private void setLoop(boolean shouldLoop) {
        if (getView() != null) {
            getView().setLoop(shouldLoop);
        }
    }

    /**
     * Set object fit
     *
     * @param objFit
     */
    private void setObjectFit(String objFit) {
        if (getView() != null) {
            getView().setObjectFitType(objFit);
        }
    }

    /**
     * Show or hide media controls
     *
     * @param controls
     */
    private void setControls(boolean controls) {
        if (getView() != null) {
            getView().setControlsVisible(controls);
        }
    }

    @Override
    public VideoHostView createView() {
        FastAppLog.debug(TAG, "Create VideoComponent instance");
        VideoHostView videoHostView = createVideoView();
        return videoHostView;
    }

    /**
     * Every payload that carries data wraps it under "detail". play, pause and ended send no
     * payload at all.
     */
    private void bindListeners(final VideoHostView videoView) {
        // bind these callbacks in createView
        videoView.setOnErrorListener(new VideoPlayerView.ErrorListener() {
            @Override
            public boolean onError(int what, int extra) {
                // Sends the player's what and extra codes both as fields and as a combined text
                // message, then returns true.
                JSONObject params = new JSONObject();
                params.put("what", what);
                params.put("extra", extra);

                JSONObject postValue = new JSONObject();
                postValue.put("detail", params);
                postValue.put("errMsg", "what = " + what + "   extra = " + extra);
                sendEvent("error", postValue);
                return true;

            }
        });
        videoView.setOnStartListener(new VideoPlayerView.StartListener() {
            @Override
            public void onStart() {
                sendEvent("play", null);
            }
        });
        videoView.setOnPauseListener(new VideoPlayerView.PauseListener() {
            @Override
            public void onPause() {
                sendEvent("pause", null);
            }
        });
        videoView.setOnCompletionListener(new VideoPlayerView.CompletionListener() {
            @Override
            public void onCompletion() {
                sendEvent("ended", null);
            }
        });
        videoView.setOnTimeUpdateListener(new VideoPlayerView.TimeUpdateListener() {
            @Override
            public void onTimeUpdate() {
                // Converts both values by dividing by 1000. Example: position 2500 and duration
                // 60000 give currenttime 2.5 and duration 60.0. Division by 1000 always
                // terminates, so BigDecimal.divide without a rounding mode cannot throw here.
                if (getView() != null) {
                    JSONObject params = new JSONObject();
                    BigDecimal currentTime = new BigDecimal(getView().getCurrentPosition());
                    BigDecimal currentParam = new BigDecimal(1000.0);
                    BigDecimal durationTime = new BigDecimal(getView().getDuration());
                    float currentValue = currentTime.divide(currentParam).floatValue();
                    float durationValue = durationTime.divide(currentParam).floatValue();
                    params.put("currenttime", currentValue);
                    params.put("duration", durationValue);

                    JSONObject postValue = new JSONObject();
                    postValue.put("detail", params);
                    sendEvent("timeupdate", postValue);
                }
            }
        });
        videoView.setOnFullscreenChangeListener(new VideoPlayerView.StateChangeListener() {
            @Override
            public void onStateChanged(boolean isFullScreen, int screenDirect) {
                // The direction is forwarded as the integer the view reports.
                JSONObject params = new JSONObject();
                params.put("fullscreen", isFullScreen);
                params.put("direction", screenDirect);

                JSONObject postValue = new JSONObject();
                postValue.put("detail", params);
                sendEvent("fullscreenchange", postValue);
            }
        });
        videoView.setOnProgressChangeListener(new VideoHostView.ProgressListener() {
            @Override
            public void onProgressChanged(float buffer) {
                JSONObject params = new JSONObject();
                params.put("buffered", buffer);

                JSONObject postValue = new JSONObject();
                postValue.put("detail", params);
                sendEvent("progress", postValue);
            }
        });
        // Unlike timeupdate, the duration is passed on exactly as the view reports it, with no
        // division.
        videoView.setOnLoadedMetadataListener(new VideoPlayerView.BufferUpdateListener() {
            @Override
            public void onBufferProgress(int width, int height, long duration) {
                JSONObject params = new JSONObject();
                params.put("width", width);
                params.put("height", height);
                params.put("duration", duration);

                JSONObject postValue = new JSONObject();
                postValue.put("detail", params);
                sendEvent("loadedmetadata", postValue);
            }
        });

        videoView.setOnWaitingListener(new VideoPlayerView.UpdateTickListener() {
            @Override
            public void onTick() {
                // Sends an empty object rather than null, unlike the play and pause events.
                JSONObject params = new JSONObject();
                sendEvent("waiting", params);
            }
        });
    }


    /**
     * Copies the stored size straight into the layout parameters without requesting a layout; it
     * needs a non-null view.
     */
    private void applySize(float density) {
        ViewGroup.LayoutParams layoutParams = getView().getLayoutParams();
        layoutParams.width = videoWidth;
        layoutParams.height = videoHeight;
    }

    /**
     * Save last seek position
     *
     * @param savedPosition
     */
    private void setSavedPosition(int savedPosition) {
        this.savedPosition = savedPosition;
    }

    private void setShowCenterBtn(boolean showCenterBtn) {
        if (getView() != null) {
            getView().setShowCenterBtn(showCenterBtn);
        }
    }


    private void setShowFullBtn(boolean showFullBtn) {
        if (getView() != null) {
            getView().setShowFullBtn(showFullBtn);
        }
    }

    /**
     * Set video source
     *
     * @param src
     */
    private void setSrc(String src) {
        // Clears the stored positions only when a non-null source changes to a different value or
        // to null. Example: "a.mp4" then "b.mp4" resets, while the first assignment or repeating
        // "a.mp4" only logs.
        if (getView() != null) {
            if (src == null) {
                if (currentSrc != null) {
                    resetPlayback();
                }
            } else {
                if (!src.equals(currentSrc) && currentSrc != null) {
                    resetPlayback();
                } else {
                    FastAppLog.debug(TAG, "UnExpected uri:" + src);
                }
            }

            currentSrc = src;
            // TextUtils.isEmpty is true for both null and "", and either clears the view's URI.
            if (TextUtils.isEmpty(src)) {
                getView().setVideoURI(null);
            } else {
                getView().setVideoURI(resolveUri(src));
            }
        }
    }

    private void setMuted(boolean muted) {
        if (getView() != null) {
            getView().setMuted(muted);
        }
    }

    /**
     * Set poster
     *
     * @param posterUrl
     */
    private void setPoster(String posterUrl) {
        if (getView() != null) {
            // An empty or null poster clears it; otherwise it goes through the same resolution as
            // the video source.
            if (TextUtils.isEmpty(posterUrl)) {
                getView().setPoster(null);
            } else {
                getView().setPoster(resolveUri(posterUrl));
            }
        }
    }

    private void setVslideInFullscreenGesture(boolean vslideInFullscreenGesture) {
        if (getView() != null) {
            getView().setVslideInfullScreenGesture(vslideInFullscreenGesture);
        }
    }

    /**
     * Set initial position of this video
     *
     * @param newPendingSeekTime
     */
    void setPendingSeekTime(int newPendingSeekTime) {
        // There is no view check, so an initialTime applied before the view exists still takes
        // effect at the first prepare.
        this.pendingSeekTime = newPendingSeekTime;
    }

    private void setDuration(float duration) {
        if (getView() != null) {
            // Going through String.valueOf keeps the float's printed digits before flooring.
            // Example: 12.7 becomes 12, and -1.5 becomes -2.
            BigDecimal v = new BigDecimal(String.valueOf(duration));
            BigDecimal result = new BigDecimal(String.valueOf(Math.floor(v.doubleValue())));
            getView().setDuration(result.intValue());
        }
    }

    /**
     * Set fullscreen direction
     *
     * @param directionValue
     */
    private void setDirection(int directionValue) {
        if (getView() != null) {
            getView().setDirection(directionValue);
        }
    }

    /**
     * Takes seconds, rejects negatives, and passes the value times 1000. Example: 3 becomes 3000.
     */
    public void setCurrentTime2(int time) {
        if (time < 0) {
            FastAppLog.error(TAG, "Receive illegal current time value ");
            return;
        }

        if (getView() != null) {
            getView().setCurrentTime(time * 1000);
        }

    }

    @Override
    public boolean hasFeatures(Map<String, String> refs) {
        // Each key must be one of id, componentId or name, and each must match. Any other key
        // leaves refsCount below the map size, so the result is false. An empty map returns true.
        int refsCount = 0;
        for (Map.Entry<String, String> entry : refs.entrySet()) {
            if ("id".equals(entry.getKey())) {
                refsCount++;
                if (!entry.getValue().equals(this.elementId)) {
                    return false;
                }
            }

            if ("componentId".equals(entry.getKey())) {
                refsCount++;
                if (!entry.getValue().equals(this.nodeId)) {
                    return false;
                }
            }

            if ("name".equals(entry.getKey())) {
                refsCount++;
                if (!entry.getValue().equals("video")) {
                    return false;
                }
            }
        }

        return refsCount == refs.size();
    }

    private void setEnablePlayGesture(boolean enablePlayGesture) {
        if (getView() != null) {
            getView().setEnablePlayGesture(enablePlayGesture);
        }
    }

    /**
     * Local paths are resolved into file or content URIs, and other sources are parsed as given.
     * Every successful result then passes through appInstance.rewriteUri with the "video" tag.
     */
    private Uri resolveUri(String src) {
        if (src == null) {
            return null;
        }

        Uri uri;
        if (FilePathUtils.isLocalUri(src)) {
            if (src.startsWith("webapp://") && src.length() >= 10) {
                String webappSuffix = src.substring(9);
                String path = appInstance.getEventBinder().resolvePath(webappSuffix);
                if (TextUtils.isEmpty(path)) {
                    FastAppLog.error(TAG, "webapp res is not found, set play url failed");
                    return null;
                }
                uri = Uri.fromFile(new File(path));
            } else if (src.startsWith("file:///") && src.length() >= 9) {
                String fileSuffix = src.substring(8);
                String path = appInstance.getEventBinder().resolvePath(fileSuffix);
                if (TextUtils.isEmpty(path)) {
                    DebugLog.error(TAG, "file res is not found, set play url failed");
                    return null;
                }
                uri = Uri.fromFile(new File(path));
            } else if (src.startsWith("internal://")) {
                // If the internal path cannot be resolved, the original string is kept. A content:
                // result is parsed as is, and anything else is treated as a file path.
                String srcPath = FilePathUtils.getInternalFilePath(appInstance, src);
                if (srcPath != null) {
                    src = srcPath;
                }
                if (src.startsWith("content:")) {
                    uri = Uri.parse(src);
                } else {
                    uri = Uri.fromFile(new File(src));
                }
            } else {
                // A local URI that matches none of the three prefixes yields null, so no source is
                // set.
                FastAppLog.error(TAG, "The current resource path is not recognized");
                return null;
            }
        } else {
            uri = Uri.parse(src);
        }

        return appInstance.rewriteUri(uri, "video");
    }

    public void setSpeed2(float speed) {
        if (getView() != null) {
            getView().setSpeed(speed);
        }
    }

    /**
     * Unlike setDirection, this also tries to enter full screen after storing the direction.
     */
    public void applyDirection(int direction) {
        if (getView() != null) {
            getView().setDirection(direction);
            getView().enterFullScreenIfReady();
        }
    }

    @Override
    protected boolean applyAttribute(String k, String v, EventFlags flags) {
        // Keys handled by the base class never reach the switch below. The method returns true
        // when the key was handled and false for unsupported keys.
        if (super.applyAttribute(k, v, flags)) {
            return true;
        }

        switch (k) {
            case "src":
                setSrc(Attributes.getString(v));
                break;
            case "autoplay":
                setAutoPlay(Attributes.getBoolean(v, false));
                break;
            case "loop":
                setLoop(Attributes.getBoolean(v, false));
                break;
            case "muted":
                // Defaults differ by key: muted and controls default to true, autoplay and loop to
                // false.
                setMuted(Attributes.getBoolean(v, true));
                break;
            case "objectFit":
                setObjectFit(Attributes.getString(v, "contain"));
                break;
            case "controls":
                setControls(Attributes.getBoolean(v, true));
                break;
            case "poster":
                setPoster(Attributes.getString(v));
                break;
            case "initialTime":
                // initialTime is read in seconds and stored times 1000, matching setCurrentTime2.
                int time = Attributes.getInt(appInstance, v, 0);
                setPendingSeekTime(time * 1000);
                break;
            case "direction":
                int direction = Attributes.getInt(appInstance, v, 0);
                setDirection(direction);
                break;
            case "showMuteBtn":
                setShowMuteBtn(Attributes.getBoolean(v, true));
                break;
            case "title":
                setTitle(Attributes.getString(v));
                break;
            case "playBtnPosition":
                setPlayBtnPosition(Attributes.getString(v, "bottom"));
                break;
            case "showProgress":
                setShowProgress(Attributes.getBoolean(v, true));
                break;
            case "showFullscreenBtn":
                setShowFullBtn(Attributes.getBoolean(v, true));
                break;
            case "showPlayBtn":
                setShowPlayBtn(Attributes.getBoolean(v, true));
                break;
            case "showCenterPlayBtn":
                setShowCenterBtn(Attributes.getBoolean(v, true));
                break;
            case "enableProgressGesture":
                setShowProcessGesture(Attributes.getBoolean(v, true));
                break;
            // Both names set the same flag, which is only stored here.
            case "autoPauseIfOpenNative":
            case "autoPauseIfNavigate":
                autoPauseIfNavigate = Attributes.getBoolean(v, true);
                break;
            case "pageGesture":
            // Both names map to the same page-gesture setter.
            case "vslideGesture":
                setPageGesture(Attributes.getBoolean(v, true));
                break;
            case "vslideGestureInFullscreen":
                setVslideInFullscreenGesture(Attributes.getBoolean(v, true));
                break;
            case "adUnitId":
                // The key is accepted and logged, and still counts as handled.
                FastAppLog.error(TAG, "ad unit id not support now");
                break;
            case "id":
                this.elementId = Attributes.getString(v, null);
                break;
            case "duration":
                setDuration(Attributes.getFloat(appInstance, v, 0f));
                break;
            case "enablePlayGesture":
                setEnablePlayGesture(Attributes.getBoolean(v, false));
                break;
            case "componentId":
                // String.valueOf turns a null value into the text "null", which hasFeatures then
                // compares.
                this.nodeId = String.valueOf(v);
                break;
            default:
                FastAppLog.error(TAG, "Receive not support attr:" + k);
                return false;
        }

        return true;
    }

    /**
     * Lets other code set or cancel the resume that onResume performs.
     */
    public void setResumePending(boolean resumePending) {
        this.resumePending = resumePending;
    }
}
