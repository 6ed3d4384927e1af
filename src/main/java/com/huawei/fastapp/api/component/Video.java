/*
 * Binds a script-driven video component to a PlayerHost view, turning attributes into host setters
 * and host callbacks into script events such as prepared, playing, timeupdate and networkchanged.
 * The constructor registers a fullscreen listener with the root component. createViewImpl installs
 * the prepared, start and playing callbacks. The first start registers a volume receiver and, if
 * requested, a network listener, and destroy unregisters all of them before releasing the host.
 * Activity pause saves the playback position and whether it was playing. The prepared callback
 * later seeks to that saved position, and activity resume restarts playback. When the video's
 * natural size becomes known, the layout is resized to keep its aspect ratio.
 */
package com.huawei.fastapp.api.component;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.ViewCompat;

import com.alibaba.fastjson.JSONObject;
import com.facebook.yoga.YogaFlexDirection;
import com.facebook.yoga.YogaNode;
import com.google.android.exoplayer2.ExoPlayer;
import com.huawei.fastapp.FastVideoView;
import com.huawei.fastapp.FileUriUtils;
import com.huawei.fastapp.ImplHolder;
import com.huawei.fastapp.PlayerHost;
import com.huawei.fastapp.ScriptRunner;
import com.huawei.fastapp.TextureVideoView;
import com.huawei.fastapp.VideoWrapperView;
import com.huawei.fastapp.core.FastSdkInstance;
import com.huawei.fastapp.core.NetworkStateMonitor;
import com.huawei.fastapp.quickcard.ability.framework.QuickMethod;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.utils.FloatMathUtils;
import com.huawei.fastapp.utils.HostUtil;
import com.huawei.secure.android.common.intent.SafeIntent;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.Result;
import com.taobao.weex.dom.flex.Attributes;
import com.taobao.weex.ui.component.RootComponent;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXVContainer;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Video extends WXComponent<PlayerHost> {
    private static final String TAG = "Video";
    // 用于在最小版本号, 不一致的地方进行判断
    private Integer mMinPlatformVersion;
    /**
     * Set only while a script listens for "start"; doOnStart checks it, so the start callback
     * still registers receivers but fires no event without a listener.
     */
    private boolean mNeedSetStartListener = false;
    private boolean mNeedSetNetworkListener = false;
    /**
     * Gates the "playing" event inside both playing callbacks; the network-change check in those
     * callbacks runs whatever its value.
     */
    private boolean mNeedSetPlayingListener = false;
    /**
     * Stored even before the host exists so that onPrepared can decide whether to start playback
     * when no resume position was saved.
     */
    private boolean mAutoPlay;
    /**
     * Defaults to true; onActivityResume restarts playback only while this is set.
     */
    private boolean mAutoContinue = true;
    /**
     * Kept so that createViewImpl can apply it to a host created later; it is only applied in
     * quick card rendering.
     */
    private boolean mCardFullScreen = true;
    private boolean mActivityPaused;
    /**
     * Becomes true when the activity pauses during playback or preparation; resetPlayState and
     * lazyCreateView clear it.
     */
    private boolean mPreIsInPlayingState;
    /**
     * Reset on every activity pause, so a pause while stopped cannot inherit an earlier playing
     * state; resume needs this and mPreIsInPlayingState both true.
     */
    private boolean mPrePlayingAtPause;
    private boolean mMuted;
    /**
     * Used only when the minimum platform version is 1076 or higher, to make the start event fire
     * once per component.
     */
    private boolean mHasStart;
    /**
     * Stays -1 until the constructor stores the key returned by the root component; destroy passes
     * it back to unregister.
     */
    private int mFullScreenListenerKey = -1;
    /**
     * Natural video size read when playback is prepared; a value of zero or less makes
     * adjustVideoLayout skip resizing.
     */
    private int mVideoWidth;
    private int mVideoHeight;
    /**
     * Raw src string as given, compared on each change to decide whether saved positions must be
     * reset, and reported in the computed style.
     */
    private String mVideoUri;
    private String mPosterUri;
    private String currentDirection = "ltr";
    /**
     * Null means the attribute was never set, and setAutoStopLength then does nothing; only stored
     * in quick card rendering.
     */
    private String mAutoStopLengthStr = null;
    private NetworkStateMonitor.NetworkStateListener mConnectivityListener;
    private FastSdkInstance fastSDKInstance;
    private static final String VOLUME_CHANGED_ACTION = "android.media.VOLUME_CHANGED_ACTION";
    private static final String EXTRA_VOLUME_STREAM_TYPE = "android.media.EXTRA_VOLUME_STREAM_TYPE";
    private VideoVolumeReceiver mVideoBroadcastReceiver;
    /**
     * Only written through setSurfaceAvailable.
     */
    private boolean mIsSurfaceAvailable = false;
    /**
     * Latest network type seen; mPreSavedNetworkType below is the last one reported, and an event
     * fires only when the two differ.
     */
    private String mPreNetworkType;
    private String mPreSavedNetworkType;
    private boolean mIsRegistered = false;
    private ScriptRunner mWheelControlCallback;
    private boolean mHasPreparedListener;
    /**
     * Paused positions of 5 ms or less are not seeked to on autoplay, so playback simply starts
     * from the beginning.
     */
    private static final int MIN_SEEK_POS = 5;
    private AudioManager mAudioManager;
    /**
     * -1 means nothing saved. onPrepared consumes mLastPosition once to seek and resume;
     * mPausedPosition is used only on the autoplay path.
     */
    private int mLastPosition = -1;
    private int mPausedPosition = -1;
    private static final String ORIENTATION_KEY = "screenOrientation";
    private static final String ORIENTATION_LANDSCAPE = "landscape";
    private static final String ORIENTATION_PORTRAIT = "portrait";

    /**
     * The fullscreen listener is registered here, before any host view exists, so every callback
     * in it checks mHost for null.
     */
    public Video(WXSDKInstance instance, String type, WXVContainer parent) {
        super(instance, type, parent);
        mNeedActivePseudo = false;
        if (instance instanceof FastSdkInstance) {
            fastSDKInstance = (FastSdkInstance) instance;
        }
        mHasStart = false;
        addFullScreenScrrenListener();
    }

    /**
     * Each callback forwards the root component's fullscreen state to the host, and the returned
     * key is kept so that destroy can remove the listener.
     */
    private void addFullScreenScrrenListener() {
        mFullScreenListenerKey =
                getRootComponent().saveFullScreenListener(new RootComponent.IFullScreenListener() {
                    @Override
                    public void onEnterFullScreen() {
                        if (mHost != null) {
                            mHost.setVideoViewIsFullScreen(true);
                        }
                    }

                    @Override
                    public void onExitFullScreen() {
                        if (mHost != null) {
                            // Card fullscreen is cleared with a null orientation before the host
                            // is marked as not fullscreen.
                            mHost.updateCardFullScreen(null, false);
                            mHost.setVideoViewIsFullScreen(false);
                        }
                    }

                    @Override
                    public void onEnterCardFullScreen(String orientation) {
                        if (mHost != null) {
                            mHost.updateCardFullScreen(orientation, true);
                            mHost.setVideoViewIsFullScreen(true);
                        }
                    }
                });
    }

    @Override
    public void setHostView(View view) {
        if (view instanceof VideoWrapperView) {
            // views of this type are not used as the host view
            return;
        }
        super.setHostView(view);
    }

    @Override
    public void destroy() {
        // Saved positions are dropped first; then the volume receiver, network listener and
        // fullscreen listener are detached before the player is released, so no callback reaches a
        // released host.
        super.destroy();
        resetPlayState();
        unRegisterVideoReceiver();
        removeListeners();
        removeFullScreenListener();
        if (mHost != null) {
            mHost.release();
        }
    }

    public int getLastPosition() {
        return mLastPosition;
    }

    public int getPausedPosition() {
        return mPausedPosition;
    }

    public boolean isActivityPaused() {
        return mActivityPaused;
    }

    public boolean getPreIsInPlayingState() {
        return mPreIsInPlayingState;
    }

    public void changeMutedValue(boolean muted) {
        mMuted = muted;
    }

    /**
     * Factory used by createViewImpl; a subclass can override it to supply a different PlayerHost.
     */
    protected PlayerHost createVideoHostView() {
        return new PlayerHost(mContext, quickCardRender);
    }

    @Override
    protected PlayerHost createViewImpl() {
        PlayerHost view = createVideoHostView();
        view.setComponent(this);
        view.setIsLazyCreate(mLazyCreate);
        view.setOnPreparedListener(new FastVideoView.PreparedListener() {
            @Override
            @TargetApi(Build.VERSION_CODES.KITKAT)
            public void onPrepared(ExoPlayer p) {
                // A prepared callback arriving after the host is gone or detached does nothing,
                // including no autoplay.
                if (null == mHost || !ViewCompat.isAttachedToWindow(mHost)) {
                    return;
                }

                if (mHasPreparedListener) {
                    Map<String, Object> params = new HashMap<>(1);
                    // Duration comes in milliseconds and is reported in seconds, e.g. 90500 gives
                    // 90.5.
                    params.put("duration", FloatMathUtils.divideLongFloat(p.getDuration(), 1000.0F));
                    fireEvent("prepared", params);
                }
                PlayerHost videoHostView = getHostView();
                if (videoHostView != null) {
                    // The natural size must be read before adjustVideoLayout, which skips resizing
                    // when either dimension is zero or less.
                    mVideoWidth = videoHostView.getVideoWidth();
                    mVideoHeight = videoHostView.getVideoHeight();
                    adjustVideoLayout(videoHostView.getVW(), videoHostView.getVH());
                    // 设置自动退出全屏视频播放的半屏页面的高
                    setAutoStopLength(videoHostView.getHeight());
                }
                // Resume path: a position saved by onActivityPause is seeked to and cleared, so a
                // later prepare does not seek again, and playback starts regardless of autoplay.
                // For example, a pause at 42000 seeks to 42000 and plays.
                int lastPosition = getLastPosition();
                if (lastPosition > -1) {
                    p.seekTo(lastPosition);
                    setLastPosition(-1);
                    view.startVideo();
                } else if (mAutoPlay) {
                    int pausedPosition = getPausedPosition();
                    // Autoplay seeks only past MIN_SEEK_POS: a paused position of 3 starts from
                    // zero, while 8000 resumes at 8000.
                    if (pausedPosition > MIN_SEEK_POS) {
                        p.seekTo(pausedPosition);
                    }
                    view.startVideo();
                }
            }
        });

        view.setOnStartListener(new FastVideoView.StartListener() {
            @Override
            public void onStart() {
                // The receiver and network registrations each guard against running twice, so
                // repeated starts only re-run doOnStart.
                registerVideoReceiver();
                initNetworkListner();
                doOnStart();
            }
        });

        view.setOnPlayingListener(new FastVideoView.PlayingListener() {
            @Override
            public void onPlaying() {
                if (mNeedSetPlayingListener) {
                    fireEvent("playing");
                }
                // Also reports a network type change recorded since the last report once playback
                // is running.
                fireNetworkChange();
            }
        });

        view.setMuted(mMuted);
        // Card fullscreen is applied only under quick card rendering, matching setCardFullScreen,
        // which ignores the attribute otherwise.
        if (quickCardRender) {
            view.setCardFullScreen(mCardFullScreen);
        }
        if (fastSDKInstance != null) {
            view.setDisplayInfo(fastSDKInstance.getRenderHelper());
        }
        return view;
    }

    @Override
    public PlayerHost lazyCreateView() {
        // A lazily recreated view must not auto-resume from the playing state of an earlier view.
        mPreIsInPlayingState = false;
        return super.lazyCreateView();
    }

    @Override
    protected boolean setAttribute(String key, Object attribute) {
        // An empty key counts as handled, so super never receives it.
        if (TextUtils.isEmpty(key)) {
            return true;
        }
        switch (key) {
            case "src":
                setVideoURI(Attributes.getString(attribute));
                return true;
            case "controls":
                // The second argument of each Attributes getter is the default used here: controls
                // shown, objectFit contain, autoplay and muted off, orientation landscape,
                // titlebar, autoContinue and cardFullScreen on.
                boolean b = Attributes.getBoolean(attribute, true);
                switchControlsVisibility(b);
                return true;
            case "objectFit":
                setObjectFitGravity(Attributes.getString(attribute, "contain"));
                return true;
            case "autoplay":
                setVideoAutoPlay(Attributes.getBoolean(attribute, false));
                return true;
            case "poster":
                setPoster(Attributes.getString(attribute));
                return true;
            case "autoContinue":
                setAutoContinue(Attributes.getBoolean(attribute, true));
                return true;
            case "muted":
                setMuted(Attributes.getBoolean(attribute, false));
                return true;
            case "orientation":
                setVideoOrientation(Attributes.getString(attribute, ORIENTATION_LANDSCAPE));
                return true;
            case "titlebar":
                setVideoTitleBarVisibility(Attributes.getBoolean(attribute, true));
                return true;
            case "title":
                setVideoTitle(Attributes.getString(attribute));
                return true;
            // 是否支持卡片模式下支持全屏,默认支持
            case "cardFullScreen":
                setCardFullScreen(Attributes.getBoolean(attribute, true));
                return true;
            case "autoStopLength":
                // 设置自动退出视频播放半屏页面的一个高度临界值
                setAutoStopLengthStr(Attributes.getString(attribute));
                return true;
            default:
                return super.setAttribute(key, attribute);
        }
    }

    @Override
    public JSONObject getComputedStyle() {
        // Adds the raw src and poster strings, then merges the host's own style, whose entries
        // replace any with the same key.
        JSONObject style = super.getComputedStyle();
        style.put("src", mVideoUri);
        style.put("poster", mPosterUri);
        if (mHost != null) {
            style.putAll(mHost.getComputedStyle());
        }
        return style;
    }

    @Override
    protected boolean addEvent(String event) {
        // With no host yet this returns true without setting any flag or listener.
        if (TextUtils.isEmpty(event) || mHost == null) {
            return true;
        }
        boolean ret = true;
        switch (event) {
            case "start":
                mNeedSetStartListener = true;
                // Replaces the start callback from createViewImpl with an equivalent one, and the
                // flag set above lets doOnStart fire the event.
                mHost.setOnStartListener(new FastVideoView.StartListener() {
                    @Override
                    public void onStart() {
                        registerVideoReceiver();
                        initNetworkListner();
                        doOnStart();
                    }
                });
                break;
            case "prepared":
                // Only a flag: the prepared callback installed in createViewImpl reads it.
                mHasPreparedListener = true;
                break;
            case "playing":
                mNeedSetPlayingListener = true;
                mHost.setOnPlayingListener(new FastVideoView.PlayingListener() {
                    @Override
                    public void onPlaying() {
                        if (mNeedSetPlayingListener) {
                            fireEvent("playing");
                        }
                        fireNetworkChange();
                    }
                });
                break;
            case "error":
                mHost.setOnErrorListener(new FastVideoView.ErrorListener() {
                    @Override
                    public boolean onError(int what, int extra) {
                        Map<String, Object> params = new HashMap<>(2);
                        params.put("what", what);
                        params.put("extra", extra);
                        fireEvent("error", params);
                        // Returns true after firing the event to the script.
                        return true;
                    }
                });
                break;
            case "pause":
                mHost.setOnPauseListener(new FastVideoView.PauseListener() {
                    @Override
                    public void onPause() {
                        fireEvent("pause");
                    }
                });
                break;
            case "finish":
                mHost.setOnCompletionListener(new FastVideoView.CompletionListener() {
                    @Override
                    public void onCompletion() {
                        fireEvent("finish");
                    }
                });
                break;
            case "timeupdate":
                mHost.setOnTimeUpdateListener(new FastVideoView.TimeUpdateListener() {
                    @Override
                    public void onTimeUpdate() {
                        // The position is read from the host when the callback runs and converted
                        // from ms to seconds, e.g. 1500 gives 1.5.
                        if (mHost != null) {
                            Map<String, Object> params = new HashMap<>(1);
                            params.put("currenttime",
                                    FloatMathUtils.divideIntFloat(mHost.getCurrentPosition(), 1000.0F));
                            fireEvent("timeupdate", params);
                        }
                    }
                });
                break;
            case "seeking":
                mHost.setOnSeekingListener(new FastVideoView.ProgressListener() {
                    @Override
                    public void onProgress(int currentPosition) {
                        Map<String, Object> params = new HashMap<>(1);
                        params.put("currenttime", FloatMathUtils.divideIntFloat(currentPosition, 1000.0F));
                        fireEvent("seeking", params);
                    }
                });
                break;
            case "seeked":
                mHost.setOnSeekedListener(new FastVideoView.BufferUpdateListener() {
                    @Override
                    public void onBufferUpdate(int currentPosition) {
                        Map<String, Object> params = new HashMap<>(1);
                        params.put("currenttime", FloatMathUtils.divideIntFloat(currentPosition, 1000.0F));
                        fireEvent("seeked", params);
                    }
                });
                break;

            case "networkchanged":
                // Only sets the flag; the listener itself is attached on the next start by
                // initNetworkListner.
                mNeedSetNetworkListener = true;
                break;
            default:
                ret = super.addEvent(event);
                break;
        }
        return ret;
    }

    @Override
    public void onActivityPause() {
        mActivityPaused = true;
        mPrePlayingAtPause = false;

        if (mHost != null) {
            TextureVideoView videoView = mHost.getVideoView();
            if (videoView != null && (videoView.isPlaying() || videoView.isPreparing())) {
                mPreIsInPlayingState = true;
                mPrePlayingAtPause = true;
                setPausedPosition(mHost.getCurrentPosition());
                setLastPosition(mHost.getCurrentPosition());

                // While ImplHolder's impl reports not enabled, a player still preparing is
                // released instead of being left mid-preparation.
                if (!ImplHolder.getImpl().isEnabled() && videoView.isPreparing()) {
                    videoView.releaseAll();
                }
            }
            mHost.pauseVideo();
        }
    }

    @Override
    public void onActivityResume() {

        // mPreIsInPlayingState is not cleared here, so it stays set until a reset, a lazy
        // recreation or a setter changes it.
        mActivityPaused = false;
        setSurfaceAvailable(mIsSurfaceAvailable);

        if (mHost != null) {
            // 进后台，切前台的时候，隐藏系统标题栏
            mHost.setFullScreenVisibility(mHost.isFullScreen());
            // 进后台时候，点击了暂停，不会自动播放
            // Video组件在进后台之前处于播放状态，且autoContinue方法值为true，切前台的时候，恢复播放
            if (mPreIsInPlayingState && mPrePlayingAtPause && mAutoContinue) {
                // 自动恢复播放
                mHost.startVideo();
            }
        }
    }

    /**
     * Resizing is skipped in fullscreen and until the natural size is known.
     */
    private void adjustVideoLayout(int videoHostWidth, int videoHostHeight) {
        if (mHost == null) {
            return;
        }
        if (mHost.isFullScreen()) {
            return;
        }
        // video size is not known yet
        if (mVideoHeight <= 0 || mVideoWidth <= 0) {
            return;
        }

        adjustVideoLayoutPart(videoHostWidth, videoHostHeight);
    }

    private void adjustVideoLayoutPart(int videoHostWidth, int videoHostHeight) {
        // Width over height of the video, e.g. 1920x1080 gives about 1.778.
        float aspectRatio = (float) mVideoWidth * 1.0f / (float) mVideoHeight; // video aspect

        final ViewGroup.LayoutParams layoutParams = mHost.getLayoutParams();

        boolean parentWidthDefined = isParentWidthDefined(this);
        boolean parentHeightDefined = isParentHeightDefined(this);

        // A size counts as defined if this component or any ancestor defines it; with both defined
        // the layout is left alone.
        boolean ifSetWidth = isWidthDefined() || parentWidthDefined;
        boolean ifSetHeight = isHeightDefined() || parentHeightDefined;
        if (ifSetWidth && ifSetHeight) {
            return;
        } else if (ifSetWidth) {
            if (isParentYogaLayout()) {
                // With a flex parent only the node height is derived, e.g. a laid-out width of 360
                // gives 360 / 1.778, about 202.5.
                mNode.setHeight(mNode.getLayoutWidth() / aspectRatio);
            } else {
                int width = mHost.getMeasuredWidth();
                if (width > mVideoWidth || layoutParams.width < 0) {
                    width = mHost.getMeasuredWidth();
                } else {
                    width = layoutParams.width;
                }
                // For example, a width of 720 with ratio 1.778 rounds to a height of 405.
                layoutParams.height = Math.round(width / aspectRatio);
            }
        } else if (ifSetHeight) {
            if (isParentYogaLayout()) {
                mNode.setWidth(mNode.getLayoutHeight() * aspectRatio);
            } else {
                int height = mHost.getMeasuredHeight();
                if (height > mVideoHeight || layoutParams.height < 0) {
                    height = mHost.getMeasuredHeight();
                } else {
                    height = layoutParams.height;
                }
                // For example, a height of 405 with ratio 1.778 rounds to a width of 720.
                layoutParams.width = Math.round(height * aspectRatio);
            }
        } else {
            adjustYoga(aspectRatio, videoHostWidth, videoHostHeight);
        }

        mHost.requestLayout();
    }

    private void adjustYoga(float aspectRatio, int videoHostWidth, int videoHostHeight) {
        final ViewGroup.LayoutParams layoutParams = mHost.getLayoutParams();
        float nodeWidth = mNode.getLayoutWidth();
        float nodeHeight = mNode.getLayoutHeight();

        // The check is hostW/hostH < videoW/videoH without division. With a 1920x1080 video in a
        // 400x400 host, 1080*400 = 432000 < 1920*400 = 768000, so the ratio becomes the host's
        // 1.0.
        if (videoHostWidth != 0 && videoHostHeight != 0) {
            if (mVideoHeight * videoHostWidth < mVideoWidth * videoHostHeight) {
                aspectRatio = videoHostWidth * 1.0f / (float) videoHostHeight;
            }
        }

        if (isParentYogaLayout()) {
            // Yoga 布局without size, 动态宽高
            if (mNode.getParent().getFlexDirection() == YogaFlexDirection.ROW) {
                if (nodeWidth > 0) {
                    mNode.setWidth(nodeWidth);
                    mNode.setHeight(nodeWidth / aspectRatio);
                } else if (nodeHeight > 0) {
                    mNode.setHeight(nodeHeight);
                    mNode.setWidth(nodeHeight * aspectRatio);
                } else {
                    mNode.setWidth(mVideoWidth);
                    mNode.setHeight(mVideoHeight);
                }
            } else {
                if (nodeHeight > 0) {
                    mNode.setHeight(nodeHeight);
                    mNode.setWidth(nodeHeight * aspectRatio);
                } else if (nodeWidth > 0) {
                    mNode.setWidth(nodeWidth);
                    mNode.setHeight(nodeWidth / aspectRatio);
                } else {
                    mNode.setWidth(mVideoWidth);
                    mNode.setHeight(mVideoHeight);
                }
            }
        } else {
            // css 布局
            layoutParams.width = mVideoWidth;
            // Outside a flex parent the natural pixel size is used for both layout params.
            layoutParams.height = mVideoHeight;
        }
    }

    /**
     * Walks up the parent chain and returns true at the first ancestor that defines a width, or
     * false at the root; isParentHeightDefined below does the same for height.
     */
    private boolean isParentWidthDefined(WXComponent component) {
        if (component.getParent() == null) {
            return false;
        } else if (component.getParent().isWidthDefined()) {
            return true;
        } else {
            return isParentWidthDefined(component.getParent());
        }
    }

    private boolean isParentHeightDefined(WXComponent component) {
        if (component.getParent() == null) {
            return false;
        } else if (component.getParent().isHeightDefined()) {
            return true;
        } else {
            return isParentHeightDefined(component.getParent());
        }
    }

    @Override
    protected boolean removeEvent(String type) {
        // Mirrors addEvent. "prepared" only clears the flag, and "networkchanged" removes the
        // network listener and clears its flag through removeListeners.
        if (TextUtils.isEmpty(type) || mHost == null) {
            return true;
        }
        if (type.equals("error")) {
            mHost.setOnErrorListener(null);
        } else if (type.equals("start")) {
            mHost.setOnStartListener(null);
            mNeedSetStartListener = false;
        } else if (type.equals("prepared")) {
            mHasPreparedListener = false;
        } else if (type.equals("playing")) {
            mHost.setOnPlayingListener(null);
            mNeedSetPlayingListener = false;
        } else if (type.equals("pause")) {
            mHost.setOnPauseListener(null);
        } else if (type.equals("finish")) {
            mHost.setOnCompletionListener(null);
        } else if (type.equals("timeupdate")) {
            mHost.setOnTimeUpdateListener(null);
        } else if (type.equals("seeking")) {
            mHost.setOnSeekingListener(null);
        } else if (type.equals("seeked")) {
            mHost.setOnSeekedListener(null);
        } else if (type.equals("fullscreenchange")) {
            mHost.setOnFullscreenChangeListener(null);
        } else if (type.equals("networkchanged")) {
            removeListeners();
        } else {
            return super.removeEvent(type);
        }
        return true;
    }

    @JSMethod
    public void start() {
        // In the host app, the user-paused clear and the start are posted with a 100 ms delay;
        // otherwise they run at once.
        if (HostUtil.isHostApp()) {
            if (mHost != null) {
                mHost.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mHost.setUserPaused(false);
                        mHost.startVideo();
                    }
                }, 100);
            }
        } else {
            if (mHost != null) {
                mHost.setUserPaused(false);
                mHost.startVideo();
            }
        }
    }

    @JSMethod
    public void pause() {
        if (mHost != null) {
            // Marks the pause as user-initiated; start and enabling autoplay clear this flag
            // again.
            mHost.setUserPaused(true);
            mHost.pauseVideo();
        }
    }

    @JSMethod
    public void setCurrentTime(Object arg) {
        if (!(arg instanceof JSONObject)) {
            FastLogUtils.e("setCurrentTime failed:" + arg);
            return;
        }
        JSONObject jsonObject = (JSONObject) arg;
        // The value is in seconds and is truncated before conversion, e.g. 12.7 becomes 12 and is
        // sent as 12000.
        Float currenttime = jsonObject.getFloat("currenttime");
        if (currenttime != null) {
            int currentPosition = currenttime.intValue();
            if (mHost != null) {
                mHost.setCurrentTime(currentPosition * 1000);
            }
        }
    }

    @QuickMethod
    public void requestFullscreen() {
        if (mHost != null) {
            // This no-argument form always uses portrait.
            mHost.enterFullscreen("portrait");
        }
    }

    @QuickMethod
    public void requestFullscreen(Map<String, Object> map) {
        if (mHost != null) {
            String orientation = null;
            if (map != null) {
                Object orientationObject = map.get(ORIENTATION_KEY);
                if (orientationObject != null) {
                    orientation = orientationObject.toString();
                }
            }
            // Only "landscape" is kept. A null map, a missing key or any other value, such as
            // "auto", becomes portrait.
            if (!ORIENTATION_LANDSCAPE.equals(orientation)) {
                orientation = ORIENTATION_PORTRAIT;
            }
            mHost.enterFullscreen(orientation);
        }
    }

    @JSMethod
    public void requestFullscreen(Object value) {
        if (mHost != null) {
            // Without an instance the level is 0, which maps to landscape in
            // getOrientationByPlatform.
            int apiLevel = (fastSDKInstance == null) ? 0 : fastSDKInstance.getPageConfig().getMinPlatformVersion();
            String orientation;
            if (value instanceof JSONObject) {
                orientation = ((JSONObject) value).getString(ORIENTATION_KEY);
                if (orientationIllegal(orientation)) {
                    // An invalid orientation, like a non-JSON argument below, falls back by
                    // platform version: 1050 or more gives portrait, e.g. 1040 gives landscape.
                    orientation = getOrientationByPlatform(apiLevel);
                }
            } else {
                FastLogUtils.e("requestFullscreen failed:" + value);
                orientation = getOrientationByPlatform(apiLevel);
            }
            mHost.enterFullscreen(orientation);
        }
    }

    private String getOrientationByPlatform(int apiLevel) {
        return (apiLevel >= 1050) ? ORIENTATION_PORTRAIT : ORIENTATION_LANDSCAPE;
    }

    /**
     * True for null, empty, or any value other than the two orientation constants; the comparison
     * is case-sensitive.
     */
    private boolean orientationIllegal(String orientation) {
        return TextUtils.isEmpty(orientation)
                || (!ORIENTATION_LANDSCAPE.equals(orientation)
                        && !ORIENTATION_PORTRAIT.equals(orientation));
    }

    @JSMethod
    public void exitFullscreen() {
        if (mHost != null) {
            mHost.exitFullscreen();
        }
    }

    @Override
    @JSMethod
    public void toTempFilePath(String param, JSCallback callback) {
        // Snapshots are refused for this component: the callback, when given, always receives a
        // failure with code 203.
        if (callback != null) {
            callback.invoke(Result.builder().fail("this component is not supported to create snapshot",
                    203));
        }
    }

    @Override
    public void show(boolean show) {
        // Hiding the component while it is fullscreen first asks the root component to leave
        // fullscreen.
        if (!show && mHost != null && mIsFullScreen) {
            getRootComponent().exitFullscreen();
        }
        super.show(show);
    }

    public void setVideoAutoPlay(boolean autoPlay) {
        // Stored even without a host so that onPrepared can use it; enabling autoplay also clears
        // an earlier user pause so the host may start.
        mAutoPlay = autoPlay;
        if (mHost != null) {
            if (autoPlay) {
                mHost.setUserPaused(false);
            }
            mHost.setNeedAutoPlay(autoPlay);
            mHost.applyAutoPlay();
        }
    }

    public void setMuted(boolean isMuted) {
        // mMuted is stored even without a host so that createViewImpl can apply it to a host
        // created later.
        if (mHost != null) {
            mHost.setMuted(isMuted);
        }
        mMuted = isMuted;
    }

    public void switchControlsVisibility(boolean isShow) {
        if (mHost != null) {
            mHost.setControlsVisibility(isShow);
        }
    }

    private void setVideoOrientation(String orientation) {
        if (mHost != null) {
            mHost.setVideoOrientation(orientation);
        }
    }

    private void setCardFullScreen(boolean isCardFullScreen) {
        // Outside quick card rendering the value is dropped and not remembered.
        if (!quickCardRender) {
            return;
        }
        if (mHost != null) {
            mHost.setCardFullScreen(isCardFullScreen);
        }
        mCardFullScreen = isCardFullScreen;
    }

    private void setAutoContinue(boolean autoContinue) {
        mAutoContinue = autoContinue;
    }

    private void setVideoTitleBarVisibility(boolean visibility) {
        if (mHost != null) {
            mHost.setVideoTitleBarVisibility(visibility);
        }
    }

    private void setVideoTitle(String value) {
        if (mHost != null) {
            mHost.setTitleText(value);
        }
    }

    private void setObjectFitGravity(String objectFit) {
        if (mHost != null) {
            mHost.setObjectFitType(objectFit);
        }
    }

    public void setPoster(String uri) {
        // Without a host the call returns early, so the poster string is not remembered for
        // getComputedStyle either.
        if (mHost == null) {
            return;
        }

        mPosterUri = uri;
        if (TextUtils.isEmpty(uri)) {
            mHost.setPoster(null);
        } else {
            mHost.setPoster(parseUri(uri));
        }
    }

    public void setLastPosition(int lastPosition) {
        mLastPosition = lastPosition;
    }

    public void setPausedPosition(int mPausedPosition) {
        this.mPausedPosition = mPausedPosition;
    }

    public void setNode(YogaNode node) {
        mNode = node;
    }

    public void setPreIsInPlayingState(boolean preIsInPlayingState) {
        mPreIsInPlayingState = preIsInPlayingState;
    }

    /**
     * Local paths go through FileUriUtils, keeping the original when it returns null. "content:"
     * paths are parsed as-is, other local paths become file URIs, and every result is passed to
     * the instance's rewriteUri with the type "video".
     */
    private Uri parseUri(String path) {
        if (path == null) {
            return null;
        }

        Uri uri;
        if (FileUriUtils.isLocalPath(path)) {
            String tempPath = FileUriUtils.transformToPath(getInstance(), path);
            if (tempPath != null) {
                path = tempPath;
            }
            if (!path.startsWith("content:")) {
                uri = Uri.fromFile(new File(path));
            } else {
                uri = Uri.parse(path);
            }
        } else {
            uri = Uri.parse(path);
        }
        return getInstance().rewriteUri(uri, "video");
    }

    public void setVideoURI(final String uri) {
        if (mHost == null) {
            return;
        }

        // Saved positions are reset only when the source really changes, including to null;
        // setting the same URI keeps them so a resume can still seek.
        String oldUri = mVideoUri;
        if (uri == null) {
            if (oldUri != null) {
                resetPlayState();
            }
        } else if (uri.equals(oldUri)) {
            FastLogUtils.d(TAG, "video uri is same.");
        } else {
            resetPlayState();
        }

        mVideoUri = uri;
        // Both null and empty strings clear the host's source.
        if (TextUtils.isEmpty(uri)) {
            mHost.setVideoURI(null);
        } else {
            mHost.setVideoURI(parseUri(uri));
        }
    }

    /**
     * Clears everything that drives resuming, so the next prepare neither seeks nor auto-resumes
     * from a previous source.
     */
    private void resetPlayState() {
        mPreIsInPlayingState = false;
        mLastPosition = -1;
        mPausedPosition = -1;
    }

    public void setSurfaceAvailable(boolean value) {
        mIsSurfaceAvailable = value;
    }

    /**
     * Unmutes the video when the music stream volume changes.
     */
    private static class VideoVolumeReceiver extends com.huawei.secure.android.common.intent.d {
        /**
         * Weak reference, so the registered receiver does not keep a destroyed component
         * reachable.
         */
        private final WeakReference<Video> videoRef;

        public VideoVolumeReceiver(Video video) {
            videoRef = new WeakReference<>(video);
        }

        @Override
        public void onReceiveMsg(Context context, Intent intent) {
            if (!VOLUME_CHANGED_ACTION.equals(new SafeIntent(intent).getAction())) {
                return;
            }
            // A missing stream extra reads as -1, so such broadcasts are ignored like those for
            // non-music streams.
            int stream = intent.getIntExtra(EXTRA_VOLUME_STREAM_TYPE, -1);
            if (stream != AudioManager.STREAM_MUSIC) {
                return;
            }
            Video video = videoRef.get();
            if (video == null) {
                return;
            }
            video.setVideoExitMuted();
        }
    }

    private void setVideoExitMuted() {
        // Unmutes only when the host is muted, the host allows automatic unmuting, and the music
        // stream volume is above zero; mAudioManager is null until the receiver is registered.
        if (mHost != null && mHost.isMutedState() && mHost.isAutoUnmuteAllowed()) {
            if (mAudioManager != null && mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC) > 0) {
                mHost.setMuted(false);
            }
        }
    }

    /**
     * Registers at most once. If the audio service is unavailable, no receiver is registered and
     * the next start tries again.
     */
    private void registerVideoReceiver() {
        if (mVideoBroadcastReceiver != null) {
            return;
        }
        if (mContext == null) {
            return;
        }
        Object object = mContext.getSystemService(Context.AUDIO_SERVICE);
        if (object instanceof AudioManager) {
            mAudioManager = (AudioManager) object;
        } else {
            return;
        }
        mVideoBroadcastReceiver = new VideoVolumeReceiver(Video.this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(VOLUME_CHANGED_ACTION);
        mContext.registerReceiver(mVideoBroadcastReceiver, filter);
    }

    private void unRegisterVideoReceiver() {
        if (mContext == null || mVideoBroadcastReceiver == null) {
            return;
        }
        // Both fields are cleared so that a later start can register a fresh receiver.
        mContext.unregisterReceiver(mVideoBroadcastReceiver);
        mVideoBroadcastReceiver = null;
        mAudioManager = null;
    }

    private boolean skipFireNetworkEvent(String type1, String type2) {
        // Returns true when nothing changed. A null saved type equals a null or empty current
        // type: saved null with current "wifi" fires, saved "wifi" with current "wifi" is skipped.
        return null == type1 ? TextUtils.isEmpty(type2) : type1.equals(type2);
    }

    private void fireNetworkChange() {
        if (skipFireNetworkEvent(mPreSavedNetworkType, mPreNetworkType)) {
            return;
        }
        // The saved type is updated only after firing, so each distinct type is reported once.
        fireEvent("networkchanged", createNetworkMap(mPreNetworkType));
        mPreSavedNetworkType = mPreNetworkType;
    }

    private HashMap<String, Object> createNetworkMap(String networkType) {
        HashMap<String, Object> localHashMap = new HashMap<>(2);
        localHashMap.put("networkType", networkType);
        if (mHost != null) {
            localHashMap.put("videoState", mHost.getVideoCurrentState());
        }
        return localHashMap;
    }

    /**
     * Called by the network listener; it records the new type and reports it at once if it differs
     * from the last reported type.
     */
    public void onNetworkChanged(String networkType) {
        mPreNetworkType = networkType;
        if (skipFireNetworkEvent(mPreSavedNetworkType, mPreNetworkType)) {
            return;
        }
        fireEvent("networkchanged", createNetworkMap(mPreNetworkType));
        mPreSavedNetworkType = mPreNetworkType;
    }

    /**
     * Attaches only when "networkchanged" was requested and no listener exists. The current type
     * is seeded while the saved type stays null, so the first playing callback reports the initial
     * type.
     */
    private void initNetworkListner() {
        if (mConnectivityListener == null && mNeedSetNetworkListener) {
            mConnectivityListener = new NetworkStateMonitor.NetworkStateListener() {
                @Override
                public void onNetworkTypeChanged(String type) {
                    onNetworkChanged(type);
                }

                @Override
                public void onConnectivityChanged(boolean isConnected) {
                    // Do nothing in this method
                }
            };
            addConnectivityListener(mConnectivityListener);
            mPreNetworkType = getCurrentNetworkType();
        }
    }

    private void removeListeners() {
        if (mConnectivityListener != null) {
            removeConnectivityListener(mConnectivityListener);
            mConnectivityListener = null;
            // The flag is cleared only when a listener was attached; a flag set before any start
            // survives this call.
            mNeedSetNetworkListener = false;
        }
    }

    private void doOnStart() {
        if (!mNeedSetStartListener) {
            return;
        }

        // The minimum platform version is read once and cached.
        if (null == mMinPlatformVersion && fastSDKInstance != null) {
            mMinPlatformVersion = fastSDKInstance.getPageConfig().getMinPlatformVersion();
        }
        // At version 1076 or higher the start event fires only once per component; below that, or
        // with no version, it fires on every start.
        if (null != mMinPlatformVersion && mMinPlatformVersion >= 1076) {
            if (!mHasStart) {
                fireEvent("start");
                mHasStart = true;
            }
        } else {
            fireEvent("start");
        }
    }

    private void removeFullScreenListener() {
        // Uses the key saved by addFullScreenScrrenListener; called from destroy.
        getRootComponent().removeFullScreenListener(mFullScreenListenerKey);
    }

    private void setAutoStopLengthStr(String value) {
        // Ignored outside quick card rendering, which leaves setAutoStopLength with nothing to
        // apply.
        if (quickCardRender) {
            mAutoStopLengthStr = value;
        }
    }

    /**
     * Runs after prepare with the host's height. Empty, "null" and "undefined" give -1, a
     * percentage scales the height, e.g. "50%" of 600 gives 300, and anything else goes through
     * Attributes.getInt with -1 as its default.
     */
    private void setAutoStopLength(int viewHeight) {
        if (!quickCardRender) {
            return;
        }
        if (mAutoStopLengthStr == null) {
            return;
        }
        int length = -1;
        if (TextUtils.isEmpty(mAutoStopLengthStr) || "null".equals(mAutoStopLengthStr)
                || "undefined".equals(mAutoStopLengthStr)) {
            length = -1;
        } else if (mAutoStopLengthStr.endsWith("%")) {
            // 百分比
            float autoStopLength = Float.parseFloat(mAutoStopLengthStr.trim().substring(0,
                    mAutoStopLengthStr.trim().indexOf("%")));
            // 以此计算出最终的半屏高度临界值
            length = (int) (viewHeight * autoStopLength / 100.0F);
        } else {
            // 绝对值
            length = Attributes.getInt(getInstance(), mAutoStopLengthStr, -1);
        }
        if (mHost != null) {
            mHost.setAutoStopLength(length);
        }
    }

    @Override
    protected void setDirectionFinally(String tempDirection) {
        // The base class is always updated, but the host controller direction changes only for a
        // non-empty value that differs from the last one. Since currentDirection starts as "ltr",
        // an initial "ltr" never reaches the host.
        super.setDirectionFinally(tempDirection);
        if (mHost == null) {
            return;
        }

        if (TextUtils.isEmpty(tempDirection) || currentDirection.equals(tempDirection)) {
            return;
        }
        currentDirection = tempDirection;
        mHost.setControllerViewDir(tempDirection);
    }
}
