package com.huawei.fastapp;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.cocos.game.JNI;
import com.huawei.fastapp.utils.FastLogUtils;

/**
 * Sends accelerometer readings, in units of g, to the native side through JNI.pushAccelerometer;
 * all callers share one listener. Works like CompassUtil: stop(activity, true) keeps the sensor
 * marked active, so that GameHandle can start it again on resume with the same rate.
 */
public final class AccelerometerUtil {
    private static final String TAG = "AccelerometerUtil";

    private static boolean sensorActive;

    /**
     * Readings per second asked for by the game; 0 means the system's game rate.
     */
    private static int sensorState;

    private static final SensorEventListener sensorListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            if (event.sensor.getType() != Sensor.TYPE_ACCELEROMETER) {
                return;
            }
            JNI.pushAccelerometer(event.values[0] / SensorManager.GRAVITY_EARTH,
                    event.values[1] / SensorManager.GRAVITY_EARTH,
                    event.values[2] / SensorManager.GRAVITY_EARTH);
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    private AccelerometerUtil() {
    }

    public static void start(Activity activity, int fps) {
        try {
            final SensorManager sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
            if (sensorManager != null) {
                sensorActive = true;
                sensorState = fps;
                int period = fps > 0 ? 1000000 / fps : SensorManager.SENSOR_DELAY_GAME;
                sensorManager.registerListener(sensorListener,
                        sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), period);
            }
        } catch (Exception e) {
            FastLogUtils.w(TAG, "start accelerometer exception.", e);
        }
    }

    /**
     * active is stored as given, so passing true keeps onChange from registering again.
     */
    public static void stop(Activity activity, boolean active) {
        try {
            final SensorManager sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
            if (sensorManager != null) {
                sensorActive = active;
                sensorManager.unregisterListener(sensorListener);
            }
        } catch (Exception e) {
            FastLogUtils.w(TAG, "stop accelerometer exception.", e);
        }
    }

    /**
     * Starts the sensor at the last rate unless it is already running.
     */
    public static void onChange(Activity activity) {
        if (!isSensorActive()) {
            start(activity, sensorState);
        }
    }

    public static boolean isSensorActive() {
        return sensorActive;
    }

    public static int getSensorState() {
        return sensorState;
    }
}
