/*
 * Turns orientation-sensor readings into compass azimuth callbacks for the map. startListening
 * gets the SensorManager and registers this object on the orientation sensor at UI rate.
 * onSensorChanged then passes the first value of each event to the OrientationListener whenever it
 * moved more than one degree. stopListening unregisters and clears both the manager and the
 * listener, so setOrientationListener must be called again after a stop.
 */
package com.huawei.fastapp.webapp.component.map;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 旋转状态感应器
 */
public class CompassSensorListener implements SensorEventListener {

    /**
     * 旋转状态监听器
     */
    public interface OrientationListener {

        /**
         * 旋转状态改变事件
         *
         * @param orientation 角度
         */
        void onOrientationChanged(float orientation);
    }

    private SensorManager sensorManager;

    private OrientationListener orientationListener;

    private Context context;

    /**
     * Starts at 0, so a first reading above 1 degree is reported at once.
     */
    private float lastAzimuth;

    public CompassSensorListener(Context context) {
        this.context = context;
    }

    /**
     * 停止监听
     */
    public void stopListening() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
            sensorManager = null;
        }
        orientationListener = null;
    }

    public void setOrientationListener(OrientationListener orientationListener) {
        this.orientationListener = orientationListener;
    }

    /**
     * 开始监听
     */
    public void startListening() {
        if (sensorManager == null && context.getSystemService(Context.SENSOR_SERVICE) instanceof SensorManager) {
            sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        }

        if (sensorManager != null) {
            Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
            if (sensor != null) {
                sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
            }
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ORIENTATION) {
            float currAzimuth = event.values[0];
            // The change is measured against the last reading, not the last reported one. Going
            // from 10.0 to 10.8 sends nothing but stores 10.8, so a drift under 1 degree per event
            // is never reported. A wrap from 359.5 to 0.3 differs by 359.2 and is reported.
            if (Math.abs(currAzimuth - lastAzimuth) > 1 && orientationListener != null) {
                orientationListener.onOrientationChanged(currAzimuth);
            }
            this.lastAzimuth = currAzimuth;
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
