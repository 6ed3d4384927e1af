/*
 * Watches connectivity broadcasts and pauses or stops card videos when the device moves to a
 * metered connection, offering a dialog to keep playing. The constructor records the current
 * network type and registers NetChangeReceiver. Each broadcast refreshes secondaryVideoId from
 * CardVideoManager, ignores a repeat of the stored type, and then either handles the change at
 * once or, when disconnected, posts DelayedNetCheckTask for 2000 ms. Both paths return early on
 * unmetered Wi-Fi or when isAutoPlayAllowed is false. If a video is playing, they pause it and
 * show VideoNetChangeDialog, and otherwise they stop the secondary video. The dialog's callback
 * restarts both videos, or exits full screen and notifies NetChangeListener.
 */
package video.card;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.huawei.appgallery.videokit.api.VideoEntireController;
import com.huawei.appgallery.videokit.api.VideoEntireObserver;
import com.huawei.appgallery.videokit.impl.util.PlayUtil;
import com.huawei.appgallery.videokit.impl.view.VideoNetChangeDialog;
import com.huawei.appmarket.hiappbase.R;
import com.huawei.appmarket.sdk.log.HiAppLogger;
import com.huawei.appmarket.sdk.network.util.NetworkUtil;
import com.huawei.appmarket.sdk.context.SdkContext;
import com.huawei.secure.android.common.intent.SafeBroadcastReceiver;

import app.storage.IsFlagStore;
import app.common.util.ActivityUtil;
import app.common.util.AppSettingUtil;

import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;
import java.util.Map;

public class VideoNetChangeController {

    /**
     * Flag read by isAutoPlayAllowed; when it was never stored, the default 1 counts as allowed.
     */
    private static final String SETTING_STATUS_KEY = "video_setting_status";

    private static final String NET_CHANGED_EVENT = "VideoNetChangedEvent";

    /**
     * The no-argument Handler binds to the Looper of the constructing thread, so the constructor
     * must run on a thread with a Looper, and delayedCheck runs there.
     */
    private final Handler handler = new Handler();

    /**
     * One shared instance, so handleNetChange can cancel a pending delayed check with
     * removeCallbacks.
     */
    private final Runnable delayedCheck = new DelayedNetCheckTask(this);

    private Context context;
    /**
     * Last type from NetworkUtil.getNetworkType; stays 0 if the context was null at construction.
     */
    private int networkType;

    private VideoNetChangeDialog netChangeDialog;

    private NetChangeListener listener;

    private ViewGroup container;

    /**
     * Set by the receiver only while a container is attached; null when no visible video exists or
     * its play state is 0.
     */
    private String secondaryVideoId;

    private static class DelayedNetCheckTask implements Runnable {
        /**
         * Weak reference so that a pending delayed post does not keep the controller alive.
         */
        private WeakReference<VideoNetChangeController> outerRef;

        public DelayedNetCheckTask(VideoNetChangeController outer) {
            outerRef = new WeakReference<VideoNetChangeController>(outer);
        }

        /**
         * Unlike handleNetChange, it also returns early when disconnected per the SDK context, and
         * it calls resumeVideo instead of doing nothing.
         */
        private void checkNetChange(VideoNetChangeController outer) {
            if (isMobileOnlyNetwork() || !NetworkUtil.isNetworkConnected(SdkContext.getInstance().getContext())
                    || !isAutoPlayAllowed()) {
                outer.resumeVideo();
                return;
            }
            // On a metered connection: nothing if autoplay was already agreed; pause and show the
            // dialog if a video is playing; otherwise stop the secondary video.
            if (NetworkUtil.isMeteredConnection(outer.context)) {
                if (VideoNetChangeDialog.Companion.isAgreeAutoPlay()) {
                    return;
                }
                if (outer.isVideoPlaying()) {
                    outer.pauseAllVideos();
                    outer.showNetChangeDialog();
                } else {
                    outer.stopVideo();
                }
            }
        }

        @Override
        public void run() {
            VideoNetChangeController outer = outerRef == null ? null : outerRef.get();
            if (outer == null) {
                return;
            }
            // Still disconnected 2000 ms later, so the check is dropped until the next broadcast.
            if (!NetworkUtil.isNetworkConnected(outer.context)) {
                return;
            }
            checkNetChange(outer);
        }
    }

    /**
     * Inner class, so it reads the controller's ids and listener at click time rather than at
     * dialog creation.
     */
    private class NetChangeCallback implements VideoNetChangeDialog.EduVideoNetChangeCallBack {
        @Override
        public void continuePlaying() {
            // continuePlaying restarts each non-empty id through startWithOutNet; the primary one
            // is started first.
            if (!TextUtils.isEmpty(primaryVideoId)) {
                VideoEntireController.Companion.getInstance().startWithOutNet(primaryVideoId);
            }
            if (!TextUtils.isEmpty(secondaryVideoId)) {
                VideoEntireController.Companion.getInstance().startWithOutNet(secondaryVideoId);
            }
        }

        @Override
        public void onCancel() {
            // A secondary video in view state 11 leaves full screen; the listener is called only
            // when the primary video's view state is 11.
            if (!TextUtils.isEmpty(secondaryVideoId) && VideoEntireObserver.Companion.getInstance().getViewState(secondaryVideoId) == 11) {
                VideoEntireController.Companion.getInstance().exitFullScreen(secondaryVideoId);
            }
            if (TextUtils.isEmpty(primaryVideoId) || VideoEntireObserver.Companion.getInstance().getViewState(primaryVideoId) != 11) {
                return;
            }
            if (null != listener) {
                listener.onPlaybackCancelled();
            }
        }
    }

    private static class NetChangeReceiver extends SafeBroadcastReceiver {
        private WeakReference<VideoNetChangeController> outerRef;

        public NetChangeReceiver(VideoNetChangeController outer) {
            outerRef = new WeakReference<VideoNetChangeController>(outer);
        }

        private void handleNetChange(VideoNetChangeController outer) {
            // Cancels a delayed check left by an earlier disconnected broadcast, so it cannot act
            // after this newer result.
            outer.handler.removeCallbacks(outer.delayedCheck);
            if (isMobileOnlyNetwork() || !isAutoPlayAllowed()) {
                return;
            }
            if (NetworkUtil.isMeteredConnection(outer.context)) {
                if (VideoNetChangeDialog.Companion.isAgreeAutoPlay()) {
                    return;
                }
                if (outer.isVideoPlaying()) {
                    HiAppLogger.error(NET_CHANGED_EVENT, "showNetChange Dialog");
                    outer.pauseAllVideos();
                    outer.showNetChangeDialog();
                } else {
                    outer.stopVideo();
                }
            }
        }

        @Override
        public void onReceiveMsg(Context context, Intent intent) {
            VideoNetChangeController outer = outerRef == null ? null : outerRef.get();
            if (outer == null) {
                return;
            }

            if (null == outer.context) {
                return;
            }

            // With no container the previous secondaryVideoId is kept unchanged.
            if (null != outer.container) {
                if (CardVideoManager.getInstance().hasVisibleVideo(outer.container)) {
                    outer.secondaryVideoId = CardVideoManager.getInstance().getCurrentVideoKey();
                    // A visible video whose play state is 0 is treated as having no secondary
                    // video.
                    if (VideoEntireObserver.Companion.getInstance().getPlayState(outer.secondaryVideoId)
                            == 0) {
                        outer.secondaryVideoId = null;
                    }
                } else {
                    outer.secondaryVideoId = null;
                }
            }

            ConnectivityManager connectivityManager = (ConnectivityManager) outer.context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = connectivityManager.getActiveNetworkInfo();
            int type = NetworkUtil.getNetworkType(info);
            // The secondary id above is refreshed even when this returns, e.g. two broadcasts for
            // the same type still update it.
            if (type == outer.networkType) {
                return;
            }
            // Stored before acting, so a later broadcast of the same type is dropped even if this
            // one only scheduled a delayed check.
            outer.networkType = type;
            if (NetworkUtil.isNetworkConnected(outer.context)) {
                handleNetChange(outer);
            } else {
                // check the network state again after a delay
                outer.handler.postDelayed(outer.delayedCheck, 2000);
            }
        }
    }

    /**
     * Field initializers run before the constructor body, so the receiver exists when the
     * constructor registers it.
     */
    private BroadcastReceiver netChangeReceiver = new NetChangeReceiver(this);

    private String primaryVideoId = null;

    /**
     * Created lazily by putVideoId; LinkedHashMap keeps first-insertion order, and a repeated id
     * replaces the URL in place.
     */
    private Map<Integer,String> pendingVideoIds = null;


    public VideoNetChangeController(Context context) {
        this.context = context;
        // Recording the type before registering lets the first broadcast be compared with the
        // current network.
        updateNetworkType();
        registerNetworkReceiver();
    }

    private void updateNetworkType() {
        if (context == null) {
            return;
        }

        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        networkType = NetworkUtil.getNetworkType(info);
    }

    /**
     * Returns false when the setting status is 0 or autoplay was agreed in the dialog; otherwise
     * true unless the stored flag is 0.
     */
    public static boolean isAutoPlayAllowed() {
        final int statusKey = PlayUtil.INSTANCE.getVideoSettingStatus(SdkContext.getInstance().getContext());

        if (0 == statusKey) {
            return false;
        }

        if (VideoNetChangeDialog.Companion.isAgreeAutoPlay()) {
            return false;
        }

        // controlled by custom setting
        final int customAllowedState = IsFlagStore.getInstance().getInt(SETTING_STATUS_KEY, 1);

        return 0 != customAllowedState;
    }


    /**
     * The primary video counts as playing in states 3, 6 or 7; the secondary only in state 3.
     */
    private boolean isVideoPlaying() {
        if (!TextUtils.isEmpty(primaryVideoId)) {
            final int playState = VideoEntireObserver.Companion.getInstance().getPlayState(primaryVideoId);

            final boolean playing = (playState == 3)
                    || (playState == 6)
                    || (playState == 7);
            if (playing) {
                return true;
            }
        }

        return !TextUtils.isEmpty(secondaryVideoId)
                && VideoEntireObserver.Companion.getInstance().getPlayState(secondaryVideoId)
                == 3;
    }

    /**
     * True only when Wi-Fi is connected and that Wi-Fi is not metered; callers then take no
     * action.
     */
    public static boolean isMobileOnlyNetwork() {
        Context context = SdkContext.getInstance().getContext();
        return NetworkUtil.isWifiConnected(context) && !(NetworkUtil.isMeteredWifi(context));
    }

    /**
     * Pauses each video in state 3, 6 or 7, secondary first, then calls stopVideo, which acts on
     * the secondary video again.
     */
    private void pauseAllVideos() {
        if (!TextUtils.isEmpty(secondaryVideoId)) {
            final int playState = VideoEntireObserver.Companion.getInstance().getPlayState(secondaryVideoId);

            final boolean playing = (playState == 3)
                    || (playState == 6)
                    || (playState == 7);
            if (playing) {
                VideoEntireController.Companion.getInstance().pause(secondaryVideoId);
            }
        }

        if (!TextUtils.isEmpty(primaryVideoId)) {
            final int playState = VideoEntireObserver.Companion.getInstance().getPlayState(primaryVideoId);

            final boolean playing = (playState == 3)
                    || (playState == 6)
                    || (playState == 7);
            if (playing) {
                VideoEntireController.Companion.getInstance().pause(primaryVideoId);
            }
        }
        stopVideo();
    }

    /**
     * Touches only the secondary video: skipped at play state 0, paused when the view state is 11,
     * stopped otherwise.
     */
    private void stopVideo() {
        if (!TextUtils.isEmpty(secondaryVideoId)) {
            if (VideoEntireObserver.Companion.getInstance().getPlayState(secondaryVideoId)
                != 0) {

                if (VideoEntireObserver.Companion.getInstance().getViewState(secondaryVideoId) == 11) {
                    VideoEntireController.Companion.getInstance().pause(secondaryVideoId);
                } else {
                    VideoEntireController.Companion.getInstance().stop(secondaryVideoId);
                }
            }
        }

    }

    private void resumeVideo() {
        // isVideoPlaying can be true through the secondary video alone, and the primary is still
        // started then.
        if (!isVideoPlaying() || primaryVideoId == null) {
            return;
        }
        VideoEntireController.Companion.getInstance().start(primaryVideoId);
    }

    private void showNetChangeDialog() {
        // The dialog and its callback are built on first use and reused for every later metered
        // change.
        if (netChangeDialog == null) {
            String mobileData = AppSettingUtil.getReplacedResString(context, R.string.wi_fi_str);
            netChangeDialog = new VideoNetChangeDialog(context, mobileData);
            VideoNetChangeDialog.EduVideoNetChangeCallBack callback = new NetChangeCallback();
            netChangeDialog.setOnclickListener(callback);
        }
        netChangeDialog.show();
    }

    public static boolean isMeteredConnection(Context context) {
        return NetworkUtil.isMeteredConnection(context);
    }

    public void setPrimaryVideoId(String videoId) {
        primaryVideoId = videoId;
    }

    public void registerNetworkReceiver() {
        if (context != null) {
            final IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            ActivityUtil.registerSafely(context,  filter, netChangeReceiver);
        }
    }

    public void unregisterNetworkReceiver() {
        // Public counterpart to registration; call it when the controller is no longer needed so
        // the receiver is released.
        ActivityUtil.unregisterSafely(context, netChangeReceiver);
    }

    public boolean isVideoStopped(String hashCode) {
        // True when the observer reports play state 0 for that key.
        return VideoEntireObserver.Companion.getInstance().getPlayState(hashCode) == 0;
    }

    public void setListener(NetChangeListener listener) {
        this.listener = listener;
    }

    public void setContainer(ViewGroup container) {
        this.container = container;
    }

    public void putVideoId(int videoId, String url) {
        if (null == pendingVideoIds) {
            pendingVideoIds = new LinkedHashMap<>();
        }
        pendingVideoIds.put(videoId, url);
    }


    /**
     * Same value as the delay passed to postDelayed in onReceiveMsg.
     */
    public static final int DELAY_MS = 2000;

    public interface NetChangeListener {
        /**
         * Called from the dialog's cancel path only when the primary video's view state is 11.
         */
        void onPlaybackCancelled();
    }

}
