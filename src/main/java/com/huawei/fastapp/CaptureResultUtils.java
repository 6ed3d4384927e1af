/*
 * Unwraps the Camera2 CaptureResult from a CameraX CameraCaptureResult. It returns null for null
 * input or any other implementation, since instanceof is false for both.
 */
package com.huawei.fastapp;

import android.hardware.camera2.CaptureResult;

import androidx.annotation.Nullable;
import androidx.camera.camera2.internal.Camera2CameraCaptureResult;
import androidx.camera.core.impl.CameraCaptureResult;

public final class CaptureResultUtils {

  private CaptureResultUtils() {
  }

  @Nullable
  public static CaptureResult getCaptureResult(@Nullable CameraCaptureResult cameraInfo) {
      if (cameraInfo instanceof Camera2CameraCaptureResult) {
          return ((Camera2CameraCaptureResult) cameraInfo).getCaptureResult();
      }
      return null;
  }
}
