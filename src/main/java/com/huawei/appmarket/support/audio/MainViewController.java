/*
 * Shows a floating audio button in each tracked activity whose service type matches the audio
 * being played, and opens the app detail page when that button is clicked. Activities and buttons
 * are held through weak references in SparseArrays keyed by int ids, so activities that are gone
 * are skipped. The controller observes each attached activity's lifecycle. On resume it shows or
 * hides the button and registers a player listener; on pause it unregisters and clears the current
 * id; on destroy it drops the activity and stops observing. Player callbacks arrive through
 * WeakPlayListener, which refreshes buttons on a track change, updates progress, and hides the
 * current button on pause, completion or error.
 */
package com.huawei.appmarket.support.audio;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.huawei.appgallery.foundation.service.common.protocol.AppDetailActivityProtocol;
import com.huawei.appgallery.foundation.ui.framework.activity.BaseActivity;
import com.huawei.appgallery.foundation.ui.framework.uikit.Launcher;
import com.huawei.appgallery.foundation.ui.framework.uikit.Offer;
import com.huawei.appmarket.hiappbase.R;
import com.huawei.appmarket.sdk.log.HiAppLogger;

import java.lang.ref.WeakReference;

import app.gamecenter.GameCenterTaskTracker;

/**
 * 主界面控件保存和刷新
 */
public class MainViewController implements androidx.lifecycle.LifecycleEventObserver, View.OnClickListener {

    private static final String TAG = "MainViewController";

    private static final int INITIAL_CAPACITY = 3;
    /**
     * Value of currentActivityId while no observed activity is resumed. refreshFloatButtons also
     * uses it as the target service type when no single audio is playing.
     */
    private static final int NO_ACTIVITY = -1;
    private int currentActivityId = NO_ACTIVITY;

    /**
     * Weak references keep this map from holding finished activities alive. Entries whose activity
     * was collected are skipped, not removed.
     */
    private SparseArray<WeakReference<BaseActivity>> activities = new SparseArray<>(INITIAL_CAPACITY);
    /**
     * Keyed by service type. A button stored later for the same type replaces the earlier entry.
     */
    private SparseArray<WeakReference<AudioPlayFloatButton>> floatButtons = new SparseArray<>(INITIAL_CAPACITY);
    /**
     * Created once by registerListener and reused, so removeListener gets the same instance that
     * was added.
     */
    private AudioPlayerListener playListener;

    /**
     * 关联Activity
     */
    public void attachActivity(int id, BaseActivity baseActivity, Bundle savedInstanceState) {
        if (baseActivity == null) {
            return;
        }

        // Attaching the same id again keeps only the latest activity.
        activities.put(id, new WeakReference<>(baseActivity));
        // A play list still marked as loading for this id is cleared and its flag reset before the
        // activity is observed.
        if (AudioPlayerManager.getInstance().isLoading(id)) {
            AudioPlayerManager.getInstance().clearPlayList(id);
            AudioPlayerManager.getInstance().setLoading(id, false);
        }
        // Lifecycle observation is what drives onStateChanged. Without it, this activity's button
        // is never shown or hidden on resume.
        androidx.lifecycle.Lifecycle lifecycle = baseActivity.getLifecycle();
        if (lifecycle != null) {
            lifecycle.addObserver(this);
        }
    }

    private void showFloatButton(BaseActivity baseActivity) {
        // Reuses a button already in the layout under the float button id; otherwise it builds a
        // new one into the content frame.
        View button = baseActivity.findViewById(R.id.audio_play_float_button);
        AudioPlayFloatButton floatButton = null;
        AudioBean audioBean = AudioPlayerManager.getInstance().getCurrentAudio();
        if (button instanceof AudioPlayFloatButton) {
            floatButton = ((AudioPlayFloatButton) button);
            floatButton.setVisibility(View.VISIBLE);
            AudioBean data = floatButton.getData();
            // Data is replaced only when the button already holds a different bean, so a button
            // whose data is still null keeps null here.
            if (data != null && !data.equals(audioBean)) {
                floatButton.setData(audioBean);
            }
            floatButton.startProgress();
        } else {
            // A new button is added only when the window content and its first child are both
            // FrameLayouts. Otherwise nothing is created or recorded.
            View view = baseActivity.findViewById(android.R.id.content);
            if (view instanceof FrameLayout) {
                View content = ((FrameLayout) view).getChildAt(0);
                if (content instanceof FrameLayout) {
                    FrameLayout contentFrameLayout = (FrameLayout) content;
                    Resources res = baseActivity.getResources();
                    int size = res.getDimensionPixelSize(R.dimen.hiappbase_audio_float_btn_size);
                    // The bottom margin is the bottom tab height plus a large vertical margin,
                    // which sets how far the button sits above the bottom edge in the end corner.
                    int bottom =
                        res.getDimensionPixelSize(R.dimen.hiappbase_bottom_tab_height) + res.getDimensionPixelSize(
                            R.dimen.appgallery_elements_margin_vertical_l);
                    int margin = res.getDimensionPixelSize(R.dimen.appgallery_elements_margin_horizontal_l);
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size);
                    params.gravity = Gravity.BOTTOM | Gravity.END;
                    params.bottomMargin = bottom;
                    params.setMarginEnd(margin);

                    floatButton = new AudioPlayFloatButton(baseActivity);
                    floatButton.setId(R.id.audio_play_float_button);
                    floatButton.setGravity(Gravity.CENTER);
                    contentFrameLayout.addView(floatButton, params);
                    // Only buttons created here get this controller as their click listener. A
                    // button found in the layout keeps whatever listener it already has.
                    floatButton.setOnClickListener(this);
                    floatButton.setData(audioBean);
                    floatButton.startProgress();
                }
            }
        }
        if (floatButton != null) {
            // Stored under the activity's service type, which is the key that refreshFloatButton
            // and hideCurrentFloatButton look up.
            floatButtons.put(GameCenterTaskTracker.getServiceType(baseActivity),
                new WeakReference<>(floatButton));
        }
    }

    @Override
    public void onClick(View v) {
        // Opens the detail page for the current audio's package name and detail id, whichever
        // button was clicked.
        AudioBean audioBean = AudioPlayerManager.getInstance().getCurrentAudio();
        if (audioBean != null) {
            startDetail(v.getContext(), audioBean.getPackageName(), audioBean.getDetailId());
        }
    }

    private void hideFloatButton(BaseActivity baseActivity) {
        if (baseActivity == null) {
            return;
        }
        View button = baseActivity.findViewById(R.id.audio_play_float_button);
        if (button instanceof AudioPlayFloatButton) {
            AudioPlayFloatButton floatButton = (AudioPlayFloatButton) button;
            floatButton.setVisibility(View.GONE);
            floatButton.stopProgress();
        }
    }

    private void hideCurrentFloatButton() {
        // Looks up by currentActivityId. After a pause this is NO_ACTIVITY, so the lookup finds a
        // button only if one was stored under -1.
        WeakReference<AudioPlayFloatButton> weakReference = floatButtons.get(currentActivityId);
        if (weakReference == null) {
            return;
        }
        AudioPlayFloatButton audioPlayFloatButton = weakReference.get();
        if (audioPlayFloatButton != null) {
            audioPlayFloatButton.setVisibility(View.GONE);
            audioPlayFloatButton.stopProgress();
        }
    }

    public void refreshFloatButtons(AudioBean audioBean) {
        int currentServiceType = NO_ACTIVITY;
        // Only a single-type bean selects a service type. A null or list-type bean leaves
        // NO_ACTIVITY as the target. Example: a bean with type 1 and group 3 shows the button in
        // activities of service type 3 and hides it in all others.
        if (audioBean != null && audioBean.isSingle()) {
            currentServiceType = audioBean.getGroupId();
        }
        int activitySize = activities.size();
        // Walks the sparse array by index and skips collected activities without removing them.
        for (int i = 0; i < activitySize; i++) {
            WeakReference<BaseActivity> weakReference = activities.valueAt(i);
            if (weakReference == null) {
                continue;
            }
            BaseActivity baseActivity = weakReference.get();
            if (baseActivity == null) {
                continue;
            }
            int serviceType = GameCenterTaskTracker.getServiceType(baseActivity);
            if (serviceType == currentServiceType) {
                showFloatButton(baseActivity);
            } else {
                hideFloatButton(baseActivity);
            }
        }

    }

    public void refreshFloatButton() {
        AudioBean audioBean = AudioPlayerManager.getInstance().getCurrentAudio();
        if (audioBean == null) {
            return;
        }
        // The audio's group id is used as the key, matching the service type under which
        // showFloatButton stored the button.
        int currentServiceType = audioBean.getGroupId();
        WeakReference<AudioPlayFloatButton> weakReference = floatButtons.get(currentServiceType);
        if (weakReference == null) {
            return;
        }
        AudioPlayFloatButton floatButton = weakReference.get();
        if (floatButton == null) {
            return;
        }
        // Only the progress display changes here; visibility is handled by the show and hide
        // paths.
        floatButton.updateProgress();
    }

    public void unregisterListener() {
        AudioPlayerManager.getInstance().removeListener(playListener);
    }

    public void registerListener() {
        if (playListener == null) {
            playListener = new WeakPlayListener(this);
        }
        AudioPlayerManager.getInstance().addListener(playListener);
    }

    @Override
    public void onStateChanged(androidx.lifecycle.LifecycleOwner source, androidx.lifecycle.Lifecycle.Event event) {
        // Only BaseActivity owners are handled, because the id comes from
        // GameCenterTaskTracker.getServiceType on the activity.
        if (!(source instanceof BaseActivity)) {
            return;
        }
        BaseActivity baseActivity = (BaseActivity) source;
        int activityId = GameCenterTaskTracker.getServiceType(baseActivity);
        switch (event) {
            case ON_DESTROY:
                // The entry is removed only if it still points at this same activity, so a newer
                // activity attached under the same id is kept.
                WeakReference<BaseActivity> weakReference = activities.get(activityId);
                if (weakReference != null) {
                    BaseActivity reference = weakReference.get();
                    if (baseActivity == reference) {
                        activities.remove(activityId);
                    }
                }
                // Once no activities remain, the player listener is removed as well.
                if (activities.size() <= 0) {
                    unregisterListener();
                }
                androidx.lifecycle.Lifecycle lifecycle = baseActivity.getLifecycle();
                if (lifecycle != null) {
                    lifecycle.removeObserver(this);
                }
                break;
            case ON_PAUSE:
                // Pausing stops player callbacks and clears the current id, so
                // hideCurrentFloatButton no longer reaches this activity's button.
                unregisterListener();
                currentActivityId = NO_ACTIVITY;
                break;
            case ON_RESUME:
                // The button reflects whether this activity's service type is currently playing.
                // Callbacks are then registered, and this activity becomes the current one.
                if (AudioPlayerManager.getInstance().isPlayingType(activityId)) {
                    showFloatButton(baseActivity);
                } else {
                    hideFloatButton(baseActivity);
                }
                registerListener();
                currentActivityId = activityId;
                break;
            default:
                break;

        }
    }

    public void startDetail(Context context, String packageName, String detailId) {
        if (HiAppLogger.isEnabled()) {
            HiAppLogger.debug2(TAG, "start detail");
        }
        final AppDetailActivityProtocol protocol = new AppDetailActivityProtocol();
        protocol.setRequest(new AppDetailActivityProtocol.Request(packageName, detailId));
        final Offer offer = new Offer("appdetail.activity", protocol);
        Launcher.getLauncher().startActivity(context, offer);
    }

    // 弱引用持有MainViewController
    private static class WeakPlayListener implements AudioPlayerListener {

        /**
         * Held weakly so a registered listener does not keep the controller reachable. Each
         * callback returns quietly once the controller is collected.
         */
        private WeakReference<MainViewController> controllerRef;

        public WeakPlayListener(MainViewController controller) {
            controllerRef = new WeakReference<>(controller);
        }

        @Override
        public void onAudioBeanChanged(AudioBean audioBean) {
            MainViewController controller = controllerRef.get();
            if (controller == null) {
                return;
            }
            // A track change re-evaluates the button of every tracked activity.
            controller.refreshFloatButtons(audioBean);
        }

        @Override
        public void onBufferingUpdate(int percent) {
        }

        @Override
        public void onComplete() {
            MainViewController controller = controllerRef.get();
            if (controller == null) {
                return;
            }
            // Completion hides only the button of the currently resumed activity.
            controller.hideCurrentFloatButton();
        }

        @Override
        public void onPause() {
            MainViewController controller = controllerRef.get();
            if (controller == null) {
                return;
            }

            controller.hideCurrentFloatButton();
        }

        @Override
        public void onPrepared(int duration) {
        }

        @Override
        public void onProgress(int position, int duration) {
            MainViewController controller = controllerRef.get();
            if (controller == null) {
                return;
            }

            // Each progress tick updates only the button stored for the current audio's group.
            controller.refreshFloatButton();
        }

        @Override
        public void onError(int playEvent, String errorCode) {
            MainViewController controller = controllerRef.get();
            if (controller == null) {
                return;
            }
            controller.hideCurrentFloatButton();
        }
    }

}
