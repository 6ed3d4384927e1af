/*
 * Turns accelerometer and magnetic-field readings into a compass heading in degrees and pushes
 * each heading to native code through JNI.pushCompassChange. One static listener stores the latest
 * reading of each sensor and posts to a Handler, which combines the two readings into an azimuth.
 * startCompass and stopCompass register and unregister that listener and set the static
 * compassActive flag, which startCompassIfIdle checks before registering.
 */
package com.huawei.fastapp;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Message;

import com.cocos.game.JNI;
import com.huawei.fastapp.utils.FastLogUtils;

public final class CompassUtil {
    private static final String TAG = "CompassUtil";

    /**
     * Read through isCompassActive; stopCompass sets it to the caller's value rather than to
     * false.
     */
    private static boolean compassActive;

    private static final SensorEventListener sensorListener = new SensorEventListener() {

        private float[] rotationMatrix = new float[9];

        private float[] orientationAngles = new float[3];

        private float[] gravityValues = null;

        private float[] geomagneticValues = null;

        // Built at class load with the no-argument constructor, so it handles messages on the
        // Looper of that thread.
        private Handler orientationHandler = new Handler() {
            @Override
            public final void handleMessage(Message msg) {
                // No heading is pushed until both sensors have reported at least once, or when
                // getRotationMatrix returns false.
                if (gravityValues == null || geomagneticValues == null) {
                    return;
                }

                if (SensorManager.getRotationMatrix(rotationMatrix, null, gravityValues, geomagneticValues)) {
                    SensorManager.getOrientation(rotationMatrix, orientationAngles);
                    // getOrientation gives the azimuth in radians in [-π, π]; converting to
                    // degrees, adding 360 and taking % 360 lands it in [0, 360). Example: -π/2
                    // gives -90 + 360 = 270, and π/2 gives 450 % 360 = 90.
                    float azimuth = (float) ((orientationAngles[0] * 180 / Math.PI + 360) % 360);
                    JNI.pushCompassChange(azimuth);
                }

            }
        };

        @Override
        public final void onAccuracyChanged(Sensor sensor, int accuracy) {
            // 忽略此回调
        }

        @Override
        public final void onSensorChanged(SensorEvent event) {
            final int sensorType = event.sensor.getType();
            switch (sensorType) {
                case Sensor.TYPE_MAGNETIC_FIELD:
                    geomagneticValues = event.values.clone();
                    break;
                case Sensor.TYPE_ACCELEROMETER:
                    gravityValues = event.values.clone();
                    break;
                default:
                    break;
            }
            // Sent for every event, so the heading is recomputed on each new reading.
            orientationHandler.sendEmptyMessage(0);
        }
    };

    public static void startCompass(Activity activity) {
        try {
            final SensorManager sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
            if (sensorManager != null) {
                compassActive = true;
                // The last argument is the sampling period in microseconds, asking each sensor for
                // about one reading every 200 ms.
                sensorManager.registerListener(sensorListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                        200000);
                sensorManager.registerListener(sensorListener, sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD),
                        200000);
            }
        } catch (Exception e) {
            FastLogUtils.w(TAG, "start compass exception.", e);
        }

    }

    public static void stopCompass(Activity activity, boolean active) {
        try {
            final SensorManager sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
            if (sensorManager != null) {
                compassActive = active;
                sensorManager.unregisterListener(sensorListener);
            }
        } catch (Exception e) {
            FastLogUtils.w(TAG, "stop compass exception.", e);
        }
    }

    public static boolean isCompassActive() {
        return compassActive;
    }

    /**
     * Registers only while the flag is false, so after stopCompass(activity, true) this does
     * nothing.
     */
    public static void startCompassIfIdle(Activity activity) {
        if (!isCompassActive()) {
            startCompass(activity);
        }
    }

}
