package com.huawei.fastapp.inspector.core.common.android;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.PowerManager;

/**
 * Turns the screen on and lifts the keyguard, so a debugger that just connected sees the device.
 */
public final class WakeUpUtils {
  private static final String TAG = "fastapp:WakeUpUtils";

  private static final long WAKE_TIMEOUT_MS = 10000L;

  private WakeUpUtils() {
  }

  /**
   * Wakes the screen for a short while and disables the keyguard.
   *
   * @param context any context
   */
  @SuppressWarnings("deprecation")
  public static void wakeUpAndUnlock(Context context) {
    if (context == null) {
      return;
    }
    PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
    if (powerManager != null && !powerManager.isInteractive()) {
      PowerManager.WakeLock wakeLock = powerManager.newWakeLock(
          PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.SCREEN_BRIGHT_WAKE_LOCK, TAG);
      wakeLock.acquire(WAKE_TIMEOUT_MS);
    }
    KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
    if (keyguardManager != null && keyguardManager.isKeyguardLocked()) {
      keyguardManager.newKeyguardLock(TAG).disableKeyguard();
    }
  }
}
