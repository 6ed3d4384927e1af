/*
 * Abstract menu-bar row whose icon shows whether location or recording is active. initController
 * builds the ImageFrameAnimator, reads the current state from the LocationRegistry and
 * RecordingTracker singletons, subscribes to both and draws once. Later state callbacks update a
 * flag and post a redraw to the main looper. Pause and resume go to the animator, and onDestroy
 * unsubscribes and releases it. The darkMode flag picks which drawable set every redraw uses.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.huawei.fastapp.core.LocationRegistry;
import com.huawei.fastapp.core.RecordingTracker;

public abstract class MenuBarLayout extends LinearLayout
        implements PageLifecycle, LocationRegistry.StateListener, RecordingTracker.RecordingListener {

    /**
     * Defaults to true, so dark-mode drawables are used until setDarkMode says otherwise.
     */
    protected boolean darkMode = true;

    private boolean isLocating = false;
    private boolean isRecording = false;

    private ImageFrameAnimator iconController;

    public MenuBarLayout(Context context) {
        super(context);
    }

    public MenuBarLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MenuBarLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MenuBarLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Posting through the main looper makes the redraw run on the main thread, whichever thread
     * delivered the state callback.
     */
    private void postUpdateIcons() {
        new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                updateIcons();
            }
        });
    }

    /**
     * This is a no-op before initController and after onDestroy. When both states are active,
     * setFrames receives the locating and recording frames with true. When one is active it
     * receives that single frame with true. When neither is active it receives the idle icon with
     * false.
     */
    private void updateIcons() {
        if (iconController == null) {
            return;
        }
        int idle = darkMode ? R.drawable.ic_menubar_menu_darkmode : R.drawable.ic_menubar_menu;
        int locating = darkMode ? R.drawable.ic_menubar_locating_darkmode
                : R.drawable.ic_menubar_locating;
        int recording = darkMode ? R.drawable.ic_menubar_recording_darkmode
                : R.drawable.ic_menubar_recording;

        if (isLocating && isRecording) {
            iconController.setFrames(true, locating, recording);
        } else if (isLocating) {
            iconController.setFrames(true, locating);
        } else if (isRecording) {
            iconController.setFrames(true, recording);
        } else {
            iconController.setFrames(false, idle);
        }
    }

    public abstract void initIcons();

    protected void initController(Context context, android.widget.ImageView imageView) {
        iconController = new ImageFrameAnimator(context, imageView);

        // Reading the flags before subscribing means the first draw reflects the live state rather
        // than the false defaults.
        isLocating = LocationRegistry.INSTANCE.isActive();
        isRecording = RecordingTracker.INSTANCE.isRecording();

        LocationRegistry.INSTANCE.addStateListener(this);
        RecordingTracker.INSTANCE.addListener(this);

        updateIcons();
    }

    @Override
    public void onStateChanged(boolean isActive) {
        isLocating = isActive;
        postUpdateIcons();
    }

    @Override
    public void onRecordingChanged(boolean recording) {
        isRecording = recording;
        postUpdateIcons();
    }

    @Override
    public void onDestroy() {
        LocationRegistry.INSTANCE.removeStateListener(this);
        RecordingTracker.INSTANCE.removeListener(this);

        if (iconController != null) {
            iconController.release();
            iconController = null;
        }
    }

    @Override
    public void onPause() {
        if (iconController != null) {
            iconController.pause();
        }
    }

    @Override
    public void onResume() {
        if (iconController != null) {
            iconController.resume();
        }
    }

    /**
     * Unlike the state callbacks, this redraws at once on the calling thread.
     */
    public void setDarkMode(boolean darkMode) {
        this.darkMode = darkMode;
        updateIcons();
    }
}
