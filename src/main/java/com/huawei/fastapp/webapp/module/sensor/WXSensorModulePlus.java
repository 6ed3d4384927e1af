/*
 * Streams device sensor readings (accelerometer, compass, proximity, light, step counter,
 * gyroscope and device orientation) to JavaScript callbacks that stay alive across many
 * invocations. Each subscribe method gets the SensorManager from the application context in
 * WXEnvironment and registers a listener: either the module itself or one of two dedicated
 * listeners. It then stores the callback and bumps a reference count, and any existing
 * subscription of the same kind is torn down first. The compass path and the device motion path
 * share the cached accelerometer and magnetic arrays and combine them into a rotation matrix. The
 * interval setters only change the delay that the next subscribe call passes to registerListener.
 */
package com.huawei.fastapp.webapp.module.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.api.module.sensor.WXSensorModule;
import com.huawei.fastapp.utils.CommonUtils;
import com.huawei.fastapp.utils.FastLogUtils;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.Result;

import java.util.HashMap;
import java.util.Map;

public class WXSensorModulePlus extends WXSensorModule {

    /**
     * Log tag used by every FastLogUtils call in this class.
     */
    private static final String TAG = "WXSensorModule";

    /**
     * Last accuracy that onAccuracyChanged reported for the magnetic field sensor, shown in every
     * compass payload; it stays at unreliable until the sensor reports one.
     */
    protected int compassAccuracy = SensorManager.SENSOR_STATUS_UNRELIABLE;
    /**
     * Each holds a SensorManager delay constant; the subscribe methods read the matching field
     * only when they register, so changing it later does not alter an active subscription's rate.
     */
    protected int accelerometerInterval = SensorManager.SENSOR_DELAY_NORMAL;
    protected int compassInterval = SensorManager.SENSOR_DELAY_NORMAL;
    protected int gyroscopeInterval = SensorManager.SENSOR_DELAY_NORMAL;
    protected int deviceMotionInterval = SensorManager.SENSOR_DELAY_NORMAL;
    /**
     * Because subscribeGyroscope unsubscribes first whenever the count is positive and
     * unsubscribeGyroscope resets it to 0, this count only ever holds 0 or 1.
     */
    private JSCallback gyroscopeCallback;
    private int gyroscopeRef = 0;
    /**
     * Same pairing as the gyroscope fields: the callback is cleared on unsubscribe, and the count
     * only holds 0 or 1 for the same reason.
     */
    private JSCallback deviceMotionCallback;
    private int deviceMotionRef = 0;

    /**
     * Separate listener so gyroscope events never enter the module's onSensorChanged; it forwards
     * the three axis values unchanged.
     */
    private SensorEventListener gyroscopeEventListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            Map result = new HashMap();
            result.put("x", event.values[0]);
            result.put("y", event.values[1]);
            result.put("z", event.values[2]);

            // unsubscribeGyroscope clears the callback before unregistering, so an event arriving
            // without a callback is dropped.
            if (gyroscopeCallback != null) {
                gyroscopeCallback.invokeAndKeepAlive(Result.builder().callback(result));
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    /**
     * Registered on both the magnetic field and accelerometer sensors; magnetic events only
     * refresh the cached reading, and an orientation is emitted on accelerometer events, so the
     * output rate follows the accelerometer.
     */
    private SensorEventListener deviceMotionEventListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            float[] values = event.values;

            if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
                // Writes into the magnetic array the module's compass path also reads, so both
                // paths use whichever reading arrived last.
                magneticFieldValues = values;
            }

            if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                accelerometerValues = values;
                float[] R = new float[9];
                float[] orientationValues = new float[3];
                // Inclination is not needed, so null is passed; getOrientation then fills azimuth,
                // pitch and roll in radians.
                SensorManager.getRotationMatrix(R, null, accelerometerValues, magneticFieldValues);
                SensorManager.getOrientation(R, orientationValues);

                double alpha = Math.toDegrees(orientationValues[0]);
                // Converted azimuth lies between -180 and 180 degrees; adding 360 maps, for
                // example, -90 to 270, so alpha is reported in the range 0 to 360.
                if (alpha < 0) {
                    alpha += 360;
                }
                // Pitch and roll keep their sign after conversion to degrees.
                double beta = Math.toDegrees(orientationValues[1]);
                double gamma = Math.toDegrees(orientationValues[2]);

                Map<String, Double> orientation = new HashMap<String, Double>();
                orientation.put("alpha", alpha);
                orientation.put("beta", beta);
                orientation.put("gamma", gamma);

                if (deviceMotionCallback != null) {
                    deviceMotionCallback.invokeAndKeepAlive(Result.builder().callback(orientation));
                }
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    /* This method used to get sensor's accuracy */
    private String doGetSensorAccuracy(int accuracy) {
        // Any status without a case below is reported as "unknown".
        String result = "unknown";
        switch (accuracy) {
            case SensorManager.SENSOR_STATUS_NO_CONTACT:
                result = "no-contact";
                break;
            case SensorManager.SENSOR_STATUS_UNRELIABLE:
                result = "unreliable";
                break;
            case SensorManager.SENSOR_STATUS_ACCURACY_LOW:
                result = "low";
                break;
            case SensorManager.SENSOR_STATUS_ACCURACY_MEDIUM:
                result = "medium";
                break;
            case SensorManager.SENSOR_STATUS_ACCURACY_HIGH:
                result = "high";
                break;
        }

        return result;
    }

    /**
     * Matches "game", "ui" or "normal" ignoring case, so "UI" yields SENSOR_DELAY_UI. A null or
     * empty string, or an unrecognized one such as "fast", returns defaultInterval. Because
     * callers pass the current field as the default, a bad value keeps the previous setting.
     */
    public int doSetInterval(String interval, int defaultInterval) {
        if (TextUtils.isEmpty(interval)) {
            return defaultInterval;
        }
        if (interval.equalsIgnoreCase("game")) {
            defaultInterval = SensorManager.SENSOR_DELAY_GAME;
        } else if (interval.equalsIgnoreCase("ui")) {
            defaultInterval = SensorManager.SENSOR_DELAY_UI;
        } else if (interval.equalsIgnoreCase("normal")) {
            defaultInterval = SensorManager.SENSOR_DELAY_NORMAL;
        } else {
            FastLogUtils.d(TAG, "Unknown value");
        }

        return defaultInterval;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        // The parent runs first; only the magnetic field sensor's accuracy is recorded here, for
        // the compass payload.
        super.onAccuracyChanged(sensor, accuracy);
        FastLogUtils.d(TAG, "onAccuracyChanged");
        if (sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            compassAccuracy = accuracy;
        }
    }

    /**
     * On activity teardown, removes the gyroscope and device motion listeners. The callbacks and
     * reference counts are left as they are.
     */
    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        Context context = WXEnvironment.sApplication;
        if (context != null) {
            SensorManager sensorManager = CommonUtils.castTo(context.getSystemService(Context.SENSOR_SERVICE), SensorManager.class, true);
            if (sensorManager != null) {
                Sensor gravity = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
                if (gravity != null) {
                    sensorManager.unregisterListener(gyroscopeEventListener,gravity);
                    FastLogUtils.d(TAG, "unregisterListener gyroscope: succeed!!");
                }
                Sensor gravity1 = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
                if (gravity1 != null) {
                    // the device motion listener is registered on both the magnetic field and accelerometer sensors
                    sensorManager.unregisterListener(deviceMotionEventListener);
                    FastLogUtils.d(TAG, "unregisterListener deviceMotion: succeed!!");
                }
            }
        } else {
            String errorMessage = "No Application context found,you should call WXSDKEngine#initialize() method in your application";
            FastLogUtils.e(TAG, errorMessage);
        }
    }

    /**
     * The module's own listener, used by the accelerometer and compass subscriptions among others;
     * it dispatches on sensor type and pushes one payload per event.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        Result.Payload result;
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            // Cached so the magnetic branch can build a rotation matrix from the most recent
            // accelerometer reading.
            accelerometerValues = event.values;

            Map accelerometerInfo = new HashMap();
            accelerometerInfo.put("x", event.values[0]);
            accelerometerInfo.put("y", event.values[1]);
            accelerometerInfo.put("z", event.values[2]);

            // The payload is built first; when no callback is set, nothing is sent.
            result = Result.builder().callback(accelerometerInfo);

            if (mAccelerometerCallback == null) {
                return;
            }
            mAccelerometerCallback.invokeAndKeepAlive(result);

        } else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            // Compass output fires on magnetic events, combining this reading with the cached
            // accelerometer values.
            magneticFieldValues = event.values;
            float[] orientationValues = new float[3];
            float[] R = new float[9];
            SensorManager.getRotationMatrix(R, null, accelerometerValues, magneticFieldValues);
            SensorManager.getOrientation(R, orientationValues);

            Map compassInfo = new HashMap();
            // direction is the raw azimuth in radians (between -π and π), unlike alpha in the
            // device motion listener, which is converted to degrees and shifted.
            compassInfo.put("direction",orientationValues[0]);
            compassInfo.put("accuracy",doGetSensorAccuracy(compassAccuracy));
            if (mCompassCallback != null) {
                mCompassCallback.invokeAndKeepAlive(Result.builder().callback(compassInfo));
            }
        } else if (event.sensor.getType() == Sensor.TYPE_PROXIMITY) {
            Map proximityInfo = new HashMap();
            // Proximity and light both report the first value of the event.
            proximityInfo.put("distance",event.values[0]);
            result = Result.builder().callback(proximityInfo);
            if (mProximityCallback == null) {
                return;
            }
            mProximityCallback.invokeAndKeepAlive(result);
        } else if (event.sensor.getType() == Sensor.TYPE_LIGHT) {
            Map lightInfo = new HashMap();
            lightInfo.put("intensity",event.values[0]);
            result = Result.builder().callback(lightInfo);
            if (mLightCallback == null) {
                return;
            }
            mLightCallback.invokeAndKeepAlive(result);
        } else if (event.sensor.getType() == Sensor.TYPE_STEP_COUNTER) {

            Map stepInfo = new HashMap();
            // A step counter reports the running total kept by the sensor, not the steps since
            // subscribing.
            stepInfo.put("step",event.values[0]);
            FastLogUtils.d(TAG, "mStepCount =" + event.values[0]);
            result = Result.builder().callback(stepInfo);
            if (mStepCallback == null) {
                return;
            }
            mStepCallback.invokeAndKeepAlive(result);
        } else {
            // Sensor types without a branch are only logged.
            FastLogUtils.d(TAG, "Unknown sensor type");
        }
    }

    /**
     * These setters store the delay for the next subscribe call; an active subscription keeps its
     * rate until it is subscribed again.
     */
    @JSMethod(promise = false)
    public void setCompassInterval(String interval) {
        compassInterval = doSetInterval(interval, compassInterval);
    }

    @JSMethod(promise = false)
    public void setDeviceMotionInterval(String interval) {
        deviceMotionInterval = doSetInterval(interval, deviceMotionInterval);
    }

    @JSMethod(promise = false)
    public void setGyroscopeInterval(String interval) {
        gyroscopeInterval = doSetInterval(interval, gyroscopeInterval);
    }

    @Override
    @JSMethod(promise = false)
    public void subscribeAccelerometer(String interval, final JSCallback accelerometerCallback) {

        if (accelerometeRef > 0) {
            // An existing accelerometer subscription is removed first, so at most one is active.
            unsubscribeAccelerometer();
        }
        JSONObject data = null;
        if (interval != null) {
            data = JSON.parseObject(interval);
        }

        Context context = WXEnvironment.sApplication;
        if (context != null) {
            int speed = SensorManager.SENSOR_DELAY_NORMAL;
            if (data != null) {
                // For {} the key lookup gives null, and doSetInterval returns the normal delay;
                // {"interval":"ui"} gives SENSOR_DELAY_UI.
                speed = doSetInterval(data.getString("interval"), speed);
            }

            SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            if (sensorManager != null) {
                Sensor gravity = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
                if (gravity != null) {
                    // The callback and count are set only when the device has an accelerometer;
                    // otherwise nothing is registered and JavaScript gets no reply.
                    sensorManager.registerListener(this, gravity, speed);
                    mAccelerometerCallback = accelerometerCallback;
                    accelerometeRef = accelerometeRef + 1;
                    FastLogUtils.d(TAG, "registerListener: succeed!!");
                }
            }
        } else {
            String errorMessage = "No Application context found,you should call WXSDKEngine#initialize() method in your application";
            FastLogUtils.e(TAG, errorMessage);
        }
    }


    @Override
    @JSMethod(promise = false)
    public void subscribeCompass(final JSCallback compassCallback) {

        if (magneticRef > 0) {
            unsubscribeCompass();
        }

        Context context = WXEnvironment.sApplication;
        if (context != null) {

            SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            if (sensorManager != null) {
                Sensor magneticFieldSensor = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
                Sensor accelerometerSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
                if (accelerometerSensor != null) {
                    sensorManager.registerListener(this, accelerometerSensor, compassInterval);
                    sensorManager.registerListener(this, magneticFieldSensor, compassInterval);
                    // Registration depends on the accelerometer lookup; the count and callback are
                    // set only when it is found.
                    magneticRef = magneticRef + 1;
                    mCompassCallback = compassCallback;
                }
            }
        } else {
            String errorMessage = "No Application context found,you should call WXSDKEngine#initialize() method in your application";
            FastLogUtils.e(TAG, errorMessage);
        }
    }

    @JSMethod(promise = false)
    public void subscribeDeviceMotion(JSCallback callback) {

        if (deviceMotionRef > 0) {
            unsubscribeDeviceMotion();
        }

        Context context = WXEnvironment.sApplication;
        if (context != null) {
            SensorManager sensorManager = CommonUtils.castTo(context.getSystemService(Context.SENSOR_SERVICE), SensorManager.class, true);
            if (sensorManager != null) {
                Sensor magneticFieldSensor = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
                Sensor accelerometerSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
                // Both sensors are required, because orientation needs a reading from each.
                if (magneticFieldSensor != null && accelerometerSensor != null) {
                    sensorManager.registerListener(deviceMotionEventListener, magneticFieldSensor, deviceMotionInterval);
                    sensorManager.registerListener(deviceMotionEventListener, accelerometerSensor, deviceMotionInterval);

                    deviceMotionRef = deviceMotionRef + 1;
                    deviceMotionCallback = callback;
                }
            }
        } else {
            String errorMessage = "No Application context found,you should call WXSDKEngine#initialize() method in your application";
            FastLogUtils.e(TAG, errorMessage);
        }
    }

    @JSMethod(promise = false)
    public void subscribeGyroscope(JSCallback callback) {

        if (gyroscopeRef > 0) {
            unsubscribeGyroscope();
        }

        Context context = WXEnvironment.sApplication;
        if (context != null) {
            SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            if (sensorManager != null) {
                Sensor gravity = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
                if (gravity != null) {
                    sensorManager.registerListener(gyroscopeEventListener, gravity, gyroscopeInterval);

                    gyroscopeRef = gyroscopeRef + 1;
                    gyroscopeCallback = callback;
                }
            }
        } else {
            String errorMessage = "No Application context found,you should call WXSDKEngine#initialize() method in your application";
            FastLogUtils.e(TAG, errorMessage);
        }
    }

    @JSMethod(promise = false)
    public void unsubscribeDeviceMotion() {

        // Cleared before unregistering, so events still in flight are dropped by the listener's
        // null check.
        deviceMotionCallback = null;

        // The count is reset rather than decremented, so one unsubscribe ends the subscription
        // whatever the count was.
        if (deviceMotionRef > 0) {
            deviceMotionRef = 0;
        }

        Context context = WXEnvironment.sApplication;
        if (context != null) {
            SensorManager sensorManager = CommonUtils.castTo(context.getSystemService(Context.SENSOR_SERVICE), SensorManager.class, true);
            if (sensorManager != null) {
                Sensor magneticFieldSensor = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
                Sensor accelerometerSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
                if (magneticFieldSensor != null && accelerometerSensor != null && deviceMotionRef == 0) {
                    // Removes the listener from each sensor separately, leaving this module's own
                    // registrations for the compass and accelerometer in place.
                    sensorManager.unregisterListener(deviceMotionEventListener, magneticFieldSensor);
                    sensorManager.unregisterListener(deviceMotionEventListener, accelerometerSensor);

                    FastLogUtils.d(TAG, "unregisterListener DeviceMotion: succeed!!");
                }
            }
        } else {
            String errorMessage = "No Application context found,you should call WXSDKEngine#initialize() method in your application";
            FastLogUtils.e(TAG, errorMessage);
        }
    }

    @JSMethod(promise = false)
    public void unsubscribeGyroscope() {
        // Same order as the device motion case: clear the callback first, then reset the count,
        // then unregister.
        gyroscopeCallback = null;

        if (gyroscopeRef > 0) {
            gyroscopeRef = 0;
        }
        Context context = WXEnvironment.sApplication;
        if (context != null) {
            SensorManager sensorManager = CommonUtils.castTo(context.getSystemService(Context.SENSOR_SERVICE), SensorManager.class, true);
            if (sensorManager != null) {
                Sensor gravity = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
                if (gravity != null && gyroscopeRef == 0) {
                    // Only the gyroscope listener is removed; the module's other sensor
                    // registrations are untouched.
                    sensorManager.unregisterListener(gyroscopeEventListener, gravity);
                    FastLogUtils.d(TAG, "unregisterListener gyroscope: succeed!!");
                }
            }
        } else {
            String errorMessage = "No Application context found,you should call WXSDKEngine#initialize() method in your application";
            FastLogUtils.e(TAG, errorMessage);
        }
    }
}
