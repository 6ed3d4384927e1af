/*
 * Native video element that turns string attributes from the page into calls on a VideoHostView,
 * resolves source paths to URIs, and forwards player callbacks as named events with a JSON detail
 * payload. createView builds the host through createPlayer, which registers every listener.
 * handleProperty then routes each attribute to an apply method, and most of these do nothing until
 * the view exists. Playback position lives in two millisecond fields: seekTime, a pending seek
 * used up on the next prepare, and savedPosition, used when autoplay starts. onHostPause stores
 * the current position in both and notes whether to resume, and onHostResume restarts the player
 * when so noted; resetPlayback clears this state when the source changes or the view is destroyed.
 */
package com.huawei.fastapp;

import android.annotation.TargetApi;
import android.net.Uri;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.core.view.ViewCompat;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.webapp.DirtyFlags;
import com.huawei.fastapp.webapp.NativeComponent;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.dom.flex.Attributes;

import java.io.File;
import java.math.BigDecimal;
import java.util.Map;

public class VideoComponent extends NativeComponent<VideoHostView> {
    private static final String TAG = "VideoComponent";
    private static final int SEEK_THRESHOLD_SECONDS = 5;
    private boolean autoPauseIfNavigate;
    private boolean autoPlay;
    private String elementId = null;
    private boolean inBackground;
    /**
     * Set when the player was playing or preparing as the host paused; onHostResume reads it to
     * restart playback.
     */
    private boolean resumeOnActivity;
    /**
     * Pending seek in milliseconds, -1 when none. It is set by initialTime (seconds times 1000) or
     * by onHostPause, and cleared once onPrepared applies it.
     */
    private int seekTime = -1;
    private int videoHeight;
    /**
     * Position in milliseconds to restore when autoplay starts, -1 when none; only onHostPause
     * writes a real position.
     */
    private int savedPosition = -1;
    private int videoWidth;
    /**
     * Last source string applied; applySource compares against it to decide whether playback state
     * must reset.
     */
    private String src;

    private void setupPlayerListeners(final VideoHostView host) {
        host.setOnErrorListener(new VideoPlayerView.OnErrorListener() {
            @Override
            public boolean onError(int what, int extra) {
                // Returns true after dispatching, marking the error as handled; errMsg repeats
                // both codes as text.
                JSONObject params = new JSONObject();
                params.put("what", (Object) Integer.valueOf(what));
                params.put("extra", (Object) Integer.valueOf(extra));
                JSONObject object = new JSONObject();
                object.put("detail", (Object) params);
                object.put("errMsg", "what = " + what + "   extra = " + extra);
                VideoComponent.this.dispatchEvent("error", object);
                return true;
            }
        });
        host.setOnStartListener(new VideoPlayerView.OnStartListener() {
            @Override
            public void onStart() {
                VideoComponent.this.dispatchEvent("play", null);
            }
        });
        host.setOnPauseListener(new VideoPlayerView.OnPauseListener() {
            @Override
            public void onPause() {
                VideoComponent.this.dispatchEvent("pause", null);
            }
        });
        host.setOnCompletionListener(new VideoPlayerView.OnCompletionListener() {
            @Override
            public void onCompletion() {
                VideoComponent.this.dispatchEvent("ended", null);
            }
        });
        host.setOnTimeUpdateListener(new VideoPlayerView.OnTimeUpdateListener() {
            @Override
            public void onTimeUpdate() {
                if (VideoComponent.this.getView() != null) {
                    JSONObject params = new JSONObject();
                    // Positions arrive in milliseconds and are divided by 1000 to give seconds,
                    // e.g. 12500 becomes 12.5. Division by 1000 always terminates, so the unscaled
                    // BigDecimal.divide cannot throw.
                    BigDecimal currentPos = new BigDecimal(VideoComponent.this.getView().getCurrentPosition());
                    BigDecimal bigDecimal = new BigDecimal(1000.0d);
                    BigDecimal duration = new BigDecimal(VideoComponent.this.getView().getDuration());
                    float timeStamp = currentPos.divide(bigDecimal).floatValue();
                    float duration2 = duration.divide(bigDecimal).floatValue();
                    params.put("currenttime", (Object) Float.valueOf(timeStamp));
                    params.put("duration", (Object) Float.valueOf(duration2));
                    JSONObject object = new JSONObject();
                    object.put("detail", (Object) params);
                    VideoComponent.this.dispatchEvent("timeupdate", object);
                }
            }
        });
        host.setOnFullscreenChangeListener(new VideoPlayerView.OnStateChangedListener() {
            @Override
            public void onStateChanged(boolean isFullScreen, int transactionId) {
                JSONObject params = new JSONObject();
                params.put("fullscreen", (Object) Boolean.valueOf(isFullScreen));
                // The detail field named direction carries the listener's second argument.
                params.put("direction", (Object) Integer.valueOf(transactionId));
                JSONObject object = new JSONObject();
                object.put("detail", (Object) params);
                VideoComponent.this.dispatchEvent("fullscreenchange", object);
            }
        });
        host.setOnProgressChangeListener(new VideoHostView.ProgressChangeListener() {
            @Override
            public void onProgressChanged(float buffered) {
                JSONObject params = new JSONObject();
                params.put("buffered", (Object) Float.valueOf(buffered));
                JSONObject object = new JSONObject();
                object.put("detail", (Object) params);
                VideoComponent.this.dispatchEvent("progress", object);
            }
        });
        host.setOnLoadedMetadataListener(new VideoPlayerView.OnProgressListener() {
            @Override
            public void onProgress(int videoWidth, int videoHeight, long duration) {
                JSONObject params = new JSONObject();
                params.put("width", (Object) Integer.valueOf(videoWidth));
                params.put("height", (Object) Integer.valueOf(videoHeight));
                // Unlike timeupdate, duration is sent here as the raw long from the listener, with
                // no division by 1000.
                params.put("duration", (Object) Long.valueOf(duration));
                JSONObject object = new JSONObject();
                object.put("detail", (Object) params);
                VideoComponent.this.dispatchEvent("loadedmetadata", object);
            }
        });
        host.setOnWaitingListener(new VideoPlayerView.OnAvailableListener() {
            @Override
            public void onAvailable() {
                // An empty detail object is sent, whereas play and pause send null.
                VideoComponent.this.dispatchEvent("waiting", new JSONObject());
            }
        });
    }

    private void applyLayoutSizeIfReady() {
        // Acts only once both video dimensions are positive and the view is not fullscreen.
        if (getView() != null && !getView().isFullscreen() && this.videoHeight > 0 && this.videoWidth > 0) {
            refreshLayoutParams();
        }
    }

    private void refreshLayoutParams() {
        getView().getLayoutParams();
    }

    private void applyLayoutSize(float videoRatio) {
        ViewGroup.LayoutParams params = getView().getLayoutParams();
        params.width = this.videoWidth;
        params.height = this.videoHeight;
    }

    private VideoHostView createPlayer() {
        final VideoHostView videoHost = new VideoHostView(this.appInstance.getContext());
        videoHost.setIsLazyCreate(false);
        videoHost.setOnPreparedListener(new VideoPlayerView.OnPreparedListener() {
            @Override
            @TargetApi(19)
            public void onPrepared(com.google.android.exoplayer2.ExoPlayer player) {
                // Nothing is done unless the host view is attached to a window, so a prepare for a
                // detached view neither seeks nor starts.
                if (VideoComponent.this.getView() != null && ViewCompat.isAttachedToWindow(VideoComponent.this.getView())) {
                    if (VideoComponent.this.getView() != null) {
                        // The video's own dimensions are read here because they are only known
                        // after preparation.
                        VideoComponent.this.videoWidth = VideoComponent.this.getView().getVideoWidth();
                        VideoComponent.this.videoHeight = VideoComponent.this.getView().getVideoHeight();
                    }
                    VideoComponent.this.applyLayoutSizeIfReady();
                    // A pending seek wins over the saved position used for autoplay
                    int seekTime = VideoComponent.this.getSeekTime();
                    if (seekTime > -1) {
                        player.seekTo(seekTime);
                        // The pending seek is cleared after use so a later prepare does not jump
                        // back again. This branch starts playback even when autoPlay is false.
                        VideoComponent.this.setSeekTime(-1);
                        videoHost.startPlayer();
                    } else if (VideoComponent.this.autoPlay) {
                        int savedPosition = VideoComponent.this.getSavedPosition();
                        // The saved position is in milliseconds and is ignored at 5 or below: 3
                        // plays with no seek, while 8000 first seeks to 8 seconds.
                        if (savedPosition > 5) {
                            player.seekTo(savedPosition);
                        }
                        videoHost.startPlayer();
                    }
                }
            }
        });
        setupPlayerListeners(videoHost);
        videoHost.setComponent(this);
        return videoHost;
    }

    private int getSeekTime() {
        return this.seekTime;
    }

    private int getSavedPosition() {
        return this.savedPosition;
    }

    private void resetPlayback() {
        // Drops the resume flag and both positions so a new source starts with no pending seek.
        this.resumeOnActivity = false;
        this.seekTime = -1;
        this.savedPosition = -1;
    }

    private void applyDirection(int direction) {
        if (getView() != null) {
            getView().setDirection(direction);
        }
    }

    private void applyDuration(float duration) {
        if (getView() != null) {
            // The float goes through string-built BigDecimals and Math.floor, so fractions are
            // dropped: 12.7 becomes 12.0, then the int 12.
            getView().setDuration(new BigDecimal(String.valueOf(Math.floor(new BigDecimal(String.valueOf(duration)).doubleValue()))).intValue());
        }
    }

    private void applyEnablePlayGesture(boolean enablePlayGesture) {
        if (getView() != null) {
            getView().setEnablePlayGesture(enablePlayGesture);
        }
    }

    private void applyLoop(boolean isLoop) {
        if (getView() != null) {
            getView().setLoop(isLoop);
        }
    }

    private void applyMuted(boolean muted) {
        if (getView() != null) {
            getView().setMuted(muted);
        }
    }

    private void applyObjectFit(String objectFit) {
        if (getView() != null) {
            getView().setObjectFitType(objectFit);
        }
    }

    private void setSavedPosition(int pos) {
        this.savedPosition = pos;
    }

    private void applyPoster(String poster) {
        if (getView() != null) {
            if (TextUtils.isEmpty(poster)) {
                // A null or empty poster clears it. Anything else goes through resolveVideoUri,
                // which may also yield null.
                getView().setPoster(null);
            } else {
                getView().setPoster(resolveVideoUri(poster));
            }
        }
    }

    private void applyShowProcessGesture(boolean showProcessGesture) {
        if (getView() != null) {
            getView().setShowProcessGesture(showProcessGesture);
        }
    }

    private void applyShowCenterBtn(boolean showCenterBtn) {
        if (getView() != null) {
            getView().setShowCenterBtn(showCenterBtn);
        }
    }

    private void applyShowFullBtn(boolean showFullBtn) {
        if (getView() != null) {
            getView().setShowFullBtn(showFullBtn);
        }
    }

    private void applyShowMuteBtn(boolean showMuteBtn) {
        if (getView() != null) {
            getView().setShowMuteBtn(showMuteBtn);
        }
    }

    private void applyShowPlayBtn(boolean showPlayBtn) {
        if (getView() != null) {
            getView().setShowPlayBtn(showPlayBtn);
        }
    }

    private void applyPlayBtnPosition(String playBtnPosition) {
        if (getView() != null) {
            getView().setPlayBtnPos(playBtnPosition);
        }
    }

    private void applyShowProgress(boolean showProgress) {
        if (getView() != null) {
            getView().setShowProcess(showProgress);
        }
    }

    private void applyTitle(String title) {
        if (getView() != null) {
            getView().setTitle(title);
        }
    }

    private void applyAutoPlay(boolean autoPlay) {
        // The flag is stored even without a view because onPrepared reads it later. Enabling it
        // also clears the view's user-paused flag before attachPlayerIfVisible runs.
        this.autoPlay = autoPlay;
        if (getView() != null) {
            if (autoPlay) {
                getView().setUserPaused(false);
            }
            getView().setNeedAutoPlay(autoPlay);
            getView().attachPlayerIfVisible();
        }
    }

    private void applySource(String source) {
        if (getView() != null) {
            String oldSource = this.src;
            // A reset happens when the source is removed or replaced by a different non-null one.
            // The first source (old value null) and a repeat of the same source only log, so an
            // initialTime set before the first src survives. E.g. a.mp4 to b.mp4 resets, null to
            // a.mp4 does not.
            if (source == null) {
                if (oldSource != null) {
                    resetPlayback();
                }
            } else if (source.equals(oldSource) || this.src == null) {
                FastLogUtils.d(TAG, "UnExpected uri:" + source);
            } else {
                resetPlayback();
            }
            // The field is updated only when a view exists, so a src received before the view is
            // not remembered.
            this.src = source;
            if (TextUtils.isEmpty(source)) {
                // An empty string clears the video URI rather than being resolved.
                getView().setVideoURI(null);
            } else {
                getView().setVideoURI(resolveVideoUri(source));
            }
        }
    }

    private void applyPageGesture(boolean isEnablePageGesture) {
        if (getView() != null) {
            getView().setPageGesture(isEnablePageGesture);
        }
    }

    private void applyVslideInFullscreenGesture(boolean isEnablePageGesture) {
        if (getView() != null) {
            getView().setVslideInfullScreenGesture(isEnablePageGesture);
        }
    }

    private void applyControls(boolean controls) {
        if (getView() != null) {
            getView().setControllerVisible(controls);
        }
    }

    private Uri resolveVideoUri(String path) {
        File srcFile;
        Uri srcUri;
        String path2;
        if (path == null) {
            return null;
        }
        // Local paths are mapped by scheme; anything FileUriUtils does not count as local is
        // parsed as a URI as it stands.
        if (FileUriUtils.isLocalPath(path)) {
            String key;
            String resultString;
            if (path.startsWith("webapp://") && path.length() >= "webapp://".length() + 1) {
                key = path.substring("webapp://".length());
                resultString = this.appInstance.getCallbackHelper().resolveInternalPath(key);
                if (TextUtils.isEmpty(resultString)) {
                    FastLogUtils.e(TAG, "webapp res is not found, set play url failed");
                    return null;
                }
                srcFile = new File(resultString);
                srcUri = Uri.fromFile(srcFile);
            } else if (path.startsWith("file:///") && path.length() >= "file:///".length() + 1) {
                key = path.substring("file:///".length());
                resultString = this.appInstance.getCallbackHelper().resolvePath(key);
                if (TextUtils.isEmpty(resultString)) {
                    WebAppLogger.d(TAG, "file res is not found, set play url failed");
                    return null;
                }
                srcFile = new File(resultString);
                srcUri = Uri.fromFile(srcFile);
            } else if (path.startsWith("internal://")) {
                // A null result from resolveFastPath keeps the original path. A content: result
                // stays a content URI, and anything else is treated as a file path.
                path2 = FileUriUtils.resolveFastPath(this.appInstance, path);
                if (path2 != null) {
                    path = path2;
                }
                if (path.startsWith("content:")) {
                    srcUri = Uri.parse(path);
                } else {
                    srcFile = new File(path);
                    srcUri = Uri.fromFile(srcFile);
                }
            } else {
                FastLogUtils.e(TAG, "The current resource path is not recognized");
                return null;
            }
        } else {
            srcUri = Uri.parse(path);
        }
        // Every resolved URI passes through rewriteUri with the "video" type before it is
        // returned.
        return this.appInstance.rewriteUri(srcUri, "video");
    }

    @Override
    public boolean handleParams(Map<String, String> filterMap) {
        // Each key must be id, componentId or name and must match this component. keyCount counts
        // only those keys, so any other key makes the final check fail. E.g. {id: v1, foo: x} with
        // elementId v1 gives 1 of 2 and returns false; an empty map returns true.
        int keyCount = 0;
        for (Map.Entry<String, String> entry : filterMap.entrySet()) {
            if ("id".equals(entry.getKey())) {
                keyCount++;
                if (!entry.getValue().equals(this.elementId)) {
                    return false;
                }
            }
            if ("componentId".equals(entry.getKey())) {
                keyCount++;
                if (!entry.getValue().equals(this.nodeId)) {
                    return false;
                }
            }
            if ("name".equals(entry.getKey())) {
                keyCount++;
                if (!entry.getValue().equals("video")) {
                    return false;
                }
            }
        }
        if (keyCount == filterMap.size()) {
            return true;
        }
        return false;
    }

    @Override
    protected boolean handleProperty(String name, String value, DirtyFlags flags) {
        // The superclass gets first claim on every attribute, and only names it leaves unhandled
        // reach the switch.
        if (super.handleProperty(name, value, flags)) {
            return true;
        }
        switch (name) {
            case "poster":
                applyPoster(Attributes.getString(value));
                break;
            case "controls":
                applyControls(Attributes.getBoolean(value, Boolean.TRUE));
                break;
            case "src":
                applySource(Attributes.getString(value));
                break;
            case "autoplay":
                applyAutoPlay(Attributes.getBoolean(value, Boolean.FALSE));
                break;
            case "muted":
                applyMuted(Attributes.getBoolean(value, Boolean.TRUE));
                break;
            case "objectFit":
                applyObjectFit(Attributes.getString(value, "contain"));
                break;
            case "loop":
                applyLoop(Attributes.getBoolean(value, Boolean.FALSE));
                break;
            case "initialTime":
                // initialTime is given in seconds and stored as a pending seek in milliseconds,
                // e.g. 3 becomes 3000. It takes effect on the next prepare, not immediately.
                setSeekTime(Attributes.getInt(this.appInstance, value, 0) * 1000);
                break;
            case "direction":
                applyDirection(Attributes.getInt(this.appInstance, value, 0));
                break;
            case "showMuteBtn":
                applyShowMuteBtn(Attributes.getBoolean(value, Boolean.TRUE));
                break;
            case "title":
                applyTitle(Attributes.getString(value));
                break;
            case "playBtnPosition":
                applyPlayBtnPosition(Attributes.getString(value, "bottom"));
                break;
            case "showProgress":
                applyShowProgress(Attributes.getBoolean(value, Boolean.TRUE));
                break;
            case "showFullscreenBtn":
                applyShowFullBtn(Attributes.getBoolean(value, Boolean.TRUE));
                break;
            case "showPlayBtn":
                applyShowPlayBtn(Attributes.getBoolean(value, Boolean.TRUE));
                break;
            case "showCenterPlayBtn":
                applyShowCenterBtn(Attributes.getBoolean(value, Boolean.TRUE));
                break;
            case "enableProgressGesture":
                applyShowProcessGesture(Attributes.getBoolean(value, Boolean.TRUE));
                break;
            case "autoPauseIfNavigate":
            case "autoPauseIfOpenNative":
                this.autoPauseIfNavigate = Attributes.getBoolean(value, Boolean.TRUE);
                break;
            case "pageGesture":
            case "vslideGesture":
                applyPageGesture(Attributes.getBoolean(value, Boolean.TRUE));
                break;
            case "vslideGestureInFullscreen":
                applyVslideInFullscreenGesture(Attributes.getBoolean(value, Boolean.TRUE));
                break;
            case "adUnitId":
                // adUnitId is logged, but the attribute is still reported as handled by reaching
                // return true.
                FastLogUtils.e("VideoComponent", "ad unit id not support now");
                break;
            case "id":
                this.elementId = Attributes.getString(value, null);
                break;
            case "duration":
                applyDuration(Attributes.getFloat(this.appInstance, value, 0.0f));
                break;
            case "enablePlayGesture":
                applyEnablePlayGesture(Attributes.getBoolean(value, Boolean.FALSE));
                break;
            case "componentId":
                // String.valueOf turns a null value into the text "null".
                this.nodeId = String.valueOf(value);
                break;
            default:
                FastLogUtils.e("VideoComponent", "Receive not support attr:" + name);
                // Unknown names are logged and reported as unhandled.
                return false;
        }
        return true;
    }

    @Override
    public VideoHostView createView() {
        FastLogUtils.d("VideoComponent", "Create VideoComponent instance");
        return createPlayer();
    }

    @Override
    public void onViewCreated() {
        sendStateChange("video", "insert", this.elementId);
    }

    @Override
    public void onDestroyView() {
        // Destroying the view drops positions and the resume flag, so a recreated view starts
        // without them.
        resetPlayback();
    }

    @JSMethod
    public void exitFullscreen() {
        if (getView() != null) {
            getView().restoreFromFullScreen();
        }
    }

    @Override
    public void onViewReady() {
        sendStateChange("video", "remove", this.elementId);
    }

    public void pausePlayback() {
        if (getView() != null) {
            // The pause is marked as a user pause before pausing; resumePlayback clears that mark
            // again.
            getView().setUserPaused(true);
            getView().pause();
        }
    }

    public void resumePlayback() {
        if (getView() != null) {
            getView().setUserPaused(false);
            getView().startPlayer();
        }
    }

    public boolean shouldResumePlayback() {
        return this.resumeOnActivity;
    }

    boolean isInBackground() {
        return this.inBackground;
    }

    public void setDirectionAndRefresh(int direction) {
        if (getView() != null) {
            getView().setDirection(direction);
            getView().onFullScreenRequested();
        }
    }

    public void seekTo(int curSeekTime) {
        // Seconds are converted to milliseconds, e.g. 4 becomes 4000. Negative values are logged
        // and ignored, and nothing happens without a view.
        if (curSeekTime < 0) {
            FastLogUtils.e("VideoComponent", "Receive illegal current time value ");
        } else if (getView() != null) {
            getView().setCurrentTime(curSeekTime * 1000);
        }
    }

    void setSeekTime(int seekTime2) {
        this.seekTime = seekTime2;
    }

    public void stopPlayback() {
        if (getView() != null) {
            // State is cleared before suspending, so a later prepare will not seek to or resume
            // from the old position.
            resetPlayback();
            getView().suspend();
        }
    }

    @Override
    public boolean isOverlay() {
        // When fullscreen, leaving fullscreen consumes the request and true is returned; otherwise
        // false is returned.
        if (getView().isFullscreen()) {
            getView().restoreFromFullScreen();
            return true;
        }
        return false;
    }

    public void setResumeOnActivity(boolean resumeOnActivity2) {
        this.resumeOnActivity = resumeOnActivity2;
    }

    @Override
    public void onHostPause() {
        this.inBackground = true;
        if (getView() != null) {
            FastLogUtils.d("VideoComponent", "Video component on activity pause called.");
            // The current position goes into both fields, so the next prepare seeks back to it and
            // starts playback through the seekTime branch of onPrepared.
            setSavedPosition(getView().getCurrentPosition());
            setSeekTime(getView().getCurrentPosition());
            VideoTextureView mVideoView = getView().getVideoView();
            // resumeOnActivity is only set to true here. It keeps its earlier value when the
            // player is idle.
            if (mVideoView != null && (mVideoView.isPlaying() || mVideoView.isPreparing())) {
                this.resumeOnActivity = true;
                if (mVideoView.isPreparing()) {
                    // A player still preparing is released rather than left to finish while in the
                    // background.
                    mVideoView.releaseVideo();
                }
            }
            getView().pause();
        }
    }

    @Override
    public void onHostResume() {
        FastLogUtils.d("VideoComponent", "Video component on activity resume called.");
        this.inBackground = false;
        if (getView() != null) {
            // Fullscreen visibility is reapplied from the view's current fullscreen state when the
            // host returns to the foreground.
            getView().setFullScreenVisibility(getView().isFullscreen());
            if (this.resumeOnActivity) {
                getView().startPlayer();
            }
        }
    }

    public void applySpeed(float speed) {
        if (getView() != null) {
            getView().setSpeed(speed);
        }
    }
}
