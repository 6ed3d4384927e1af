/*
 * Listens to the device orientation sensor and passes the azimuth (the first event value) to one
 * registered callback when it differs enough from the previous reading. start() fetches the
 * SensorManager on first use and registers this object at UI rate. stop() unregisters, drops the
 * manager and also clears the callback, so after a restart setHeadingListener must be called
 * again.
 */
package com.huawei.fastapp.api.component.map;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Reports heading changes of more than one degree from the orientation sensor.
 */
public class CompassListener implements SensorEventListener {
    private Context context;

    /**
     * Starts at 0, so the first reading is reported unless it lies within one degree of 0.
     */
    private float lastHeading;

    private OnHeadingChangeListener headingListener;

    private SensorManager sensorManager;

    public CompassListener(Context context) {
        this.context = context;
    }

    public void stop() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
            sensorManager = null;
        }
        headingListener = null;
    }

    public void setHeadingListener(OnHeadingChangeListener listener) {
        headingListener = listener;
    }

    public void start() {
        // A manager kept from an earlier start() is reused; stop() nulls it, so the next start()
        // asks the system service again.
        if (sensorManager == null) {
            Object object = context.getSystemService(Context.SENSOR_SERVICE);
            if (object instanceof SensorManager) {
                sensorManager = (SensorManager) object;
            }
        }
        if (sensorManager != null) {

            Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
            // Without an orientation sensor nothing is registered and the callback never fires.
            if (sensor != null) {
                sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ORIENTATION) {
            float direction = event.values[0];
            // No wrap-around handling: 359.5 followed by 0.2 differs by 359.3 and is reported.
            if (Math.abs(direction - lastHeading) > 1) {
                if (headingListener != null) {
                    headingListener.onHeadingChanged(direction);
                }
            }
            // Updated on every event, not only reported ones, so slow drift is never reported:
            // 10.0, 10.8, 11.5 each step under one degree.
            lastHeading = direction;
        }
    }

    public interface OnHeadingChangeListener {
        void onHeadingChanged(float direction);
    }
}
