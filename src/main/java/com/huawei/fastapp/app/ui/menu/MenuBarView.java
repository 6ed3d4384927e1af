/*
 * Base layout for a menu bar that shows one status icon for whether location tracking or recording
 * is active. A subclass calls attachStatusView with its ImageView. That call reads the current
 * state from the location and recording singletons, registers this view as a listener on both, and
 * draws the icon. Later state callbacks are posted to the main thread before the icon is redrawn.
 * Host lifecycle calls pause, resume and release the icon animation, and onDestroy unregisters
 * both listeners.
 */
package com.huawei.fastapp.app.ui.menu;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.alibaba.weex.R;
import com.huawei.fastapp.runtime.BaiduLocationGuard;
import com.huawei.fastapp.runtime.RecordingManager;

public abstract class MenuBarView extends LinearLayout implements MenuLifecycle,
        BaiduLocationGuard.LocationListener,
        RecordingManager.RecordingStateListener {
  /**
   * Null until attachStatusView runs and again after onDestroy; every method that touches it
   * checks for null first.
   */
  private IconAnimationController statusController;
  /**
   * Starts true, so the dark-mode drawables are chosen until setDarkMode is called.
   */
  protected boolean darkMode = true;
  private boolean locating = false;
  private boolean recording = false;

  public MenuBarView(Context context) {
    super(context);
  }

  public MenuBarView(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
  }

  public MenuBarView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public MenuBarView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
  }

  @Override
  public void onLocatingChanged(boolean locating) {
    this.locating = locating;
    scheduleIconUpdate();
  }

  @Override
  public void onRecordingStateChanged(boolean recording) {
    this.recording = recording;
    scheduleIconUpdate();
  }

  /**
   * The redraw is posted to the main looper so the view is touched on the UI thread, whichever
   * thread delivered the callback. A post that runs after onDestroy finds the controller null and
   * does nothing.
   */
  private void scheduleIconUpdate() {
    Handler handler = new Handler(Looper.getMainLooper());
    handler.post(new Runnable() {
      @Override
      public void run() {
        updateStatusIcon();
      }
    });
  }

  private void updateStatusIcon() {
    if (statusController == null) {
      return;
    }

    // Each icon has a light and a dark variant picked by darkMode. With both states active, two
    // icons go to the controller, locating then recording. With neither active, only the menu icon
    // is passed and the flag is false.
    int menuIconResId = darkMode
            ? R.drawable.ic_menubar_menu_darkmode : R.drawable.ic_menubar_menu;
    int locatingIconResId = darkMode
            ? R.drawable.ic_menubar_locating_darkmode : R.drawable.ic_menubar_locating;
    int recordingIconResId = darkMode
            ? R.drawable.ic_menubar_recording_darkmode : R.drawable.ic_menubar_recording;

    if (locating && recording) {
      statusController.setFrames(true, locatingIconResId, recordingIconResId);
    } else if (locating) {
      statusController.setFrames(true, locatingIconResId);
    } else if (recording) {
      statusController.setFrames(true, recordingIconResId);
    } else {
      statusController.setFrames(false, menuIconResId);
    }
  }

  @Override
  public void onDestroy() {
    BaiduLocationGuard.INSTANCE.removeListener(this);
    RecordingManager.INSTANCE.removeStateListener(this);
    if (statusController != null) {
      statusController.release();
      statusController = null;
    }
  }

  @Override
  public void onPause() {
    if (statusController != null) {
      statusController.pauseAnimations();
    }
  }

  @Override
  public void onResume() {
    if (statusController != null) {
      statusController.resumeAnimations();
    }
  }

  /**
   * Unlike the listener callbacks, this redraws directly on the caller's thread. Before
   * attachStatusView it only records the flag.
   */
  public void setDarkMode(boolean darkMode) {
    this.darkMode = darkMode;
    updateStatusIcon();
  }

  protected void attachStatusView(Context context, ImageView statusIv) {
    statusController = new IconAnimationController(context, statusIv);

    // The state is read before registering, so the first icon matches current activity even if no
    // change event ever follows.
    locating = BaiduLocationGuard.INSTANCE.isLocating();
    recording = RecordingManager.INSTANCE.isRecording();
    BaiduLocationGuard.INSTANCE.addListener(this);
    RecordingManager.INSTANCE.addStateListener(this);
    updateStatusIcon();
  }
}
