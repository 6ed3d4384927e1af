/*
 * Connects Android motion and environment sensors to JavaScript callbacks. Script code subscribes
 * to the accelerometer, compass, proximity, light or step counter, and the module registers itself
 * as the SensorEventListener for the matching hardware sensor. onSensorChanged turns each event
 * into a small map and sends it through the stored callback, which is kept alive for repeated
 * events. Each sensor has a callback field and a counter that marks an active subscription, and
 * subscribing again first unsubscribes. The compass shares the accelerometer, so each unsubscribe
 * checks the other counter before releasing it, while step counting on Android Q and later must
 * pass an app-level permission check and then the system ACTIVITY_RECOGNITION permission.
 */
package com.huawei.fastapp.api.module.sensor;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.api.permission.DynamicPermissionManager;
import com.huawei.fastapp.api.permission.DynamicPermissionResultListener;
import com.huawei.fastapp.api.permission.PermissionUtils;
import com.huawei.fastapp.api.permission.SystemDynamicPermissionManager;
import com.huawei.fastapp.core.FastSdkInstance;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.utils.CommonUtils;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.Result;
import com.taobao.weex.common.WXModule;

import java.util.HashMap;
import java.util.Map;

/**
 * One instance serves as the sensor listener for every subscription and as the listener for both
 * app-level and system permission results, so all events and answers arrive in the methods below.
 */
public class WXSensorModule extends WXModule implements SensorEventListener, DynamicPermissionResultListener {
    private static final String TAG = "WXSensorModule";

    /**
     * Tags the system permission request for activity recognition; onRequestPermissionsResult
     * ignores results that carry any other code.
     */
    private static final int REQUEST_CODE_FOR_ACTIVITY_RECOGNITION = 42;

    /**
     * Latest accelerometer reading, kept so the compass branch can combine it with the magnetic
     * reading; it holds three zeros until the first accelerometer event.
     */
    protected float[] accelerometerValues = new float[3];

    protected float[] magneticFieldValues = new float[3];

    /**
     * Becomes 1 after a successful subscribeAccelerometer and goes back to 0 in
     * unsubscribeAccelerometer; unsubscribeCompass reads it to decide whether the accelerometer
     * must stay registered.
     */
    protected int accelerometeRef = 0;

    /**
     * Compass counterpart of accelerometeRef; unsubscribeAccelerometer keeps the accelerometer
     * registered while this is non-zero, because the compass needs its readings.
     */
    protected int magneticRef = 0;

    /**
     * Null while unsubscribed; onSensorChanged then still stores the reading but sends nothing.
     */
    protected JSCallback mAccelerometerCallback = null;

    protected JSCallback mCompassCallback = null;

    protected JSCallback mProximityCallback;

    private int proximityRef = 0;

    protected JSCallback mLightCallback;

    private int lightRef = 0;

    protected JSCallback mStepCallback;

    /**
     * Created lazily by checkDynamicPermission and reused afterwards; requestDynamicPermission
     * does nothing while it is still null.
     */
    private DynamicPermissionManager mDynamicPermission;

    /**
     * Incremented by setStepCountListener on each successful registration and reset to 0 by
     * unsubscribeStepCounter.
     */
    private int stepRef = 0;

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        // Only logged; the compass takes its accuracy from each magnetic event instead.
        FastLogUtils.d(TAG, "onAccuracyChanged");
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Dispatches on the sensor type. Each branch builds its payload before checking its
        // callback, so an event for a cleared callback is dropped after any stored reading has
        // been updated.
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            // Stored even when nobody subscribes to the accelerometer, because the compass branch
            // reads it.
            accelerometerValues = event.values;
            Map<String, Float> map = new HashMap<String, Float>(3);
            map.put("x", event.values[0]);
            map.put("y", event.values[1]);
            map.put("z", event.values[2]);
            if (mAccelerometerCallback == null) {
                return;
            }
            mAccelerometerCallback.invokeAndKeepAlive(Result.builder().callback(map));
        } else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            magneticFieldValues = event.values;
            float[] values = new float[3];
            float[] r = new float[9];
            // Builds a rotation matrix from the last gravity reading and this magnetic reading.
            // getOrientation then fills values with azimuth, pitch and roll in radians, and only
            // the azimuth (range -π to π) is sent as direction; a device pointing east gives about
            // 1.57.
            SensorManager.getRotationMatrix(r, null, accelerometerValues, magneticFieldValues);
            SensorManager.getOrientation(r, values);
            Map<String, Object> map = new HashMap<String, Object>(1);
            map.put("direction", values[0]);
            // The SensorManager accuracy status of this magnetic event, for example
            // SENSOR_STATUS_ACCURACY_HIGH, which is 3.
            map.put("accuracy", event.accuracy);
            if (mCompassCallback == null) {
                return;
            }
            mCompassCallback.invokeAndKeepAlive(Result.builder().callback(map));
        } else if (event.sensor.getType() == Sensor.TYPE_PROXIMITY) {
            Map<String, Float> map = new HashMap<String, Float>(1);
            // First event value, which Android reports in centimetres for proximity sensors.
            map.put("distance", event.values[0]);
            if (mProximityCallback == null) {
                return;
            }
            mProximityCallback.invokeAndKeepAlive(Result.builder().callback(map));
        } else if (event.sensor.getType() == Sensor.TYPE_LIGHT) {
            Map<String, Float> map = new HashMap<String, Float>(1);
            // First event value, which Android reports in lux for light sensors.
            map.put("intensity", event.values[0]);
            if (mLightCallback == null) {
                return;
            }
            mLightCallback.invokeAndKeepAlive(Result.builder().callback(map));
        } else if (event.sensor.getType() == Sensor.TYPE_STEP_COUNTER) {
            // 校验动态权限
            if (!checkDynamicPermission() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                return;
            }
            Map<String, Float> map = new HashMap<>(1);
            // The step counter reports total steps since the last device reboot, so the script
            // receives a running total and not a count since subscribing.
            map.put("steps", event.values[0]);
            FastLogUtils.d(TAG, "mStepCount =" + event.values[0]);
            if (mStepCallback == null) {
                return;
            }
            mStepCallback.invokeAndKeepAlive(Result.builder().callback(map));
        } else {
            FastLogUtils.d(TAG, "Other cases.");
        }
    }

    /**
     * Returns true after registering the step sensor when the system permission is already
     * granted. Otherwise it starts an asynchronous system request tagged with
     * REQUEST_CODE_FOR_ACTIVITY_RECOGNITION, whose answer reaches onRequestPermissionsResult, and
     * returns false at once; both callers ignore the value.
     */
    @RequiresApi(api = Build.VERSION_CODES.Q)
    private boolean checkNativePermission(Context context) {
        // 校验native动态权限是否已经申请
        boolean permissionGranted = PermissionUtils.isPermissionGranted(context, Manifest.permission.ACTIVITY_RECOGNITION);
        if (!permissionGranted) {
            FastLogUtils.d(TAG, "PERMISSION 'ACTIVITY_RECOGNITION' NOT GRANTED");
            SystemDynamicPermissionManager.requestPermissions2(mWXSDKInstance,
                    new String[] {Manifest.permission.ACTIVITY_RECOGNITION},
                    REQUEST_CODE_FOR_ACTIVITY_RECOGNITION,
                    new SystemDynamicPermissionManager.PermissionResultCallback() {
                        @Override
                        public void onPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
                            // Sends the system answer to this module's own handler so that the
                            // grant or the denial reaches the step callback.
                            onRequestPermissionsResult(requestCode, permissions, grantResults);
                        }
                    });
            return false;
        }
        setStepCountListener(context);
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        FastLogUtils.d(TAG, "onRequestPermissionsResult(),requestCode = " + requestCode);
        // Only the activity-recognition request is handled; other codes pass only through the
        // superclass call above.
        if (requestCode == REQUEST_CODE_FOR_ACTIVITY_RECOGNITION) {
            // Only the first entry is examined because a single permission was requested; an empty
            // array counts as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                setStepCountListener(mWXSDKInstance.getContext());
            } else {
                if (mStepCallback != null) {
                    // Uses invoke instead of invokeAndKeepAlive, so the denial is reported once
                    // with code 201 and the message "user reject".
                    mStepCallback.invoke(Result.builder().fail("user reject", 201));
                }
            }
            // Runs after the grant or denial has been handled, and only for this request code.
            SystemDynamicPermissionManager.onWeexPermissionResult(mWXSDKInstance, permissions, grantResults);
        }
    }

    /**
     * Receives the app-level answer started by requestDynamicPermission. Agreement on Q or later
     * moves on to the system permission check. A refusal, an older release or a missing
     * application context all end in the 201 failure, and nothing is sent if the step subscription
     * was cleared in the meantime.
     */
    @Override
    public void onRequestDynamicPermissionResult(boolean isAgree) {
        FastLogUtils.d(TAG, "onRequestDynamicPermissionResult()," + "isAgree=" + isAgree);
        if (mStepCallback != null) {
            if (isAgree
                    && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                Application context = WXEnvironment.sApplication;
                if (context != null) {
                    checkNativePermission(context);
                    return;
                }
            }
            mStepCallback.invoke(Result.builder().fail("user reject", 201));
        }
    }

    /**
     * Maps the optional "interval" field of the subscription config to a SensorManager delay.
     * "game" gives SENSOR_DELAY_GAME and "ui" gives SENSOR_DELAY_UI, while a null config, a
     * missing or empty field, "normal" or any other text gives SENSOR_DELAY_NORMAL; for
     * {"interval":"ui"} the result is SENSOR_DELAY_UI.
     */
    private int getRate(JSONObject jsObj) {
        if (jsObj == null) {
            return SensorManager.SENSOR_DELAY_NORMAL;
        }

        String interval = jsObj.getString("interval");
        if (TextUtils.isEmpty(interval)) {
            return SensorManager.SENSOR_DELAY_NORMAL;
        }

        switch (interval) {
            case "game": {
                return SensorManager.SENSOR_DELAY_GAME;
            }
            case "ui": {
                return SensorManager.SENSOR_DELAY_UI;
            }
            case "normal": {
                return SensorManager.SENSOR_DELAY_NORMAL;
            }
            default: {
                return SensorManager.SENSOR_DELAY_NORMAL;
            }
        }
    }

    /**
     * Subscribing again first tears down the previous subscription, so the counter is back at 0
     * before this call sets it to 1. The config, if given, is parsed only to read the interval.
     * The callback and counter are set only after a sensor is found and registered, so on a device
     * without an accelerometer the script gets no events and no error.
     */
    @JSMethod(promise = false)
    public void subscribeAccelerometer(String config, JSCallback callback) {
        if (accelerometeRef > 0) {
            unsubscribeAccelerometer();
        }

        JSONObject jsObj = null;
        if (config != null) {
            jsObj = JSON.parseObject(config);
        }

        // Without an initialized application context the call only logs; the callback is not
        // stored.
        Context context = WXEnvironment.sApplication;
        if (context == null) {
            FastLogUtils.e(TAG, "No Application context found,"
                    + "you should call WXSDKEngine#initialize() method in your application");
        } else {
            int rate = getRate(jsObj);
            SensorManager mSensorManager = CommonUtils.castTo(context.getSystemService(Context.SENSOR_SERVICE),
                    SensorManager.class, true);
            if (mSensorManager != null) {
                Sensor mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
                if (mSensor != null) {
                    mSensorManager.registerListener(this, mSensor, rate);
                    mAccelerometerCallback = callback;
                    accelerometeRef++;
                    FastLogUtils.d(TAG, "registerListener: succeed!!");
                }
            }
        }

    }

    @JSMethod(promise = false)
    public void unsubscribeAccelerometer() {
        // Clears the callback first, so any events still arriving are dropped in onSensorChanged.
        mAccelerometerCallback = null;
        if (accelerometeRef > 0) {
            accelerometeRef = 0;
        }
        Context context = WXEnvironment.sApplication;
        if (context == null) {
            FastLogUtils.e(TAG, "No Application context found,"
                    + "you should call WXSDKEngine#initialize() method in your application");
        } else {
            SensorManager mSensorManager = CommonUtils.castTo(context.getSystemService(Context.SENSOR_SERVICE),
                    SensorManager.class, false);
            if (mSensorManager != null) {
                Sensor mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
                // The accelerometer stays registered while a compass subscription is active,
                // because the compass heading depends on its readings.
                if (mSensor != null && magneticRef == 0) {
                    mSensorManager.unregisterListener(this, mSensor);
                    FastLogUtils.d(TAG, "unregisterListener: succeed!!");
                }
            }
        }
    }

    /**
     * Registers the accelerometer and the magnetic sensor at the normal rate, because the heading
     * needs both readings, then sets the counter to 1 and stores the callback.
     */
    @JSMethod(promise = false)
    public void subscribeCompass(JSCallback callback) {
        if (magneticRef > 0) {
            unsubscribeCompass();
        }
        Context context = WXEnvironment.sApplication;
        if (context == null) {
            FastLogUtils.e(TAG, "No Application context found,"
                    + "you should call WXSDKEngine#initialize() method in your application");
        } else {
            SensorManager mSensorManager = CommonUtils.castTo(context.getSystemService(Context.SENSOR_SERVICE),
                    SensorManager.class, true);
            if (mSensorManager != null) {
                Sensor mMagneticFieldSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
                Sensor mAcceleroMeterSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
                if (mAcceleroMeterSensor != null) {
                    mSensorManager.registerListener(this, mAcceleroMeterSensor, SensorManager.SENSOR_DELAY_NORMAL);
                    mSensorManager.registerListener(this, mMagneticFieldSensor, SensorManager.SENSOR_DELAY_NORMAL);
                    magneticRef++;
                    mCompassCallback = callback;
                }
            }
        }

    }

    @JSMethod(promise = false)
    public void unsubscribeCompass() {
        mCompassCallback = null;
        if (magneticRef > 0) {
            magneticRef = 0;
        }
        Context context = WXEnvironment.sApplication;
        if (context == null) {
            FastLogUtils.e(TAG, "No Application context found,"
                    + "you should call WXSDKEngine#initialize() method in your application");
        } else {
            SensorManager mSensorManager = null;
            Object systemService = context.getSystemService(Context.SENSOR_SERVICE);
            if (systemService instanceof SensorManager) {
                mSensorManager = (SensorManager) systemService;
            }
            if (mSensorManager != null) {
                Sensor mMagneticFieldSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
                Sensor mAcceleroMeterSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
                if (mAcceleroMeterSensor != null && accelerometeRef == 0) {
                    mSensorManager.unregisterListener(this, mAcceleroMeterSensor);
                    FastLogUtils.d(TAG, "unregisterListener accelerometer: succeed!!");
                }
                if (mMagneticFieldSensor != null) {
                    mSensorManager.unregisterListener(this, mMagneticFieldSensor);
                    FastLogUtils.d(TAG, "unregisterListener magnetic: succeed!!");
                }
            }
        }
    }

    /**
     * Same pattern as the accelerometer, but always at SENSOR_DELAY_NORMAL and with no config.
     */
    @JSMethod(promise = false)
    public void subscribeProximity(JSCallback callback) {
        if (proximityRef > 0) {
            unsubscribeProximity();
        }
        Context context = WXEnvironment.sApplication;
        if (context == null) {
            FastLogUtils.e(TAG, "No Application context found,"
                    + "you should call WXSDKEngine#initialize() method in your application");
        } else {
            SensorManager mSensorManager = CommonUtils.castTo(context.getSystemService(Context.SENSOR_SERVICE),
                    SensorManager.class, true);
            if (mSensorManager != null) {
                Sensor mProximitySensor = mSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
                if (mProximitySensor != null) {
                    mSensorManager.registerListener(this, mProximitySensor, SensorManager.SENSOR_DELAY_NORMAL);
                    proximityRef++;
                    mProximityCallback = callback;
                }
            }
        }

    }

    /**
     * Clears the callback and counter, then releases the proximity sensor, which no other
     * subscription uses.
     */
    @JSMethod(promise = false)
    public void unsubscribeProximity() {
        mProximityCallback = null;
        if (proximityRef > 0) {
            proximityRef = 0;
        }
        Context context = WXEnvironment.sApplication;
        if (context == null) {
            FastLogUtils.e(TAG, "No Application context found,"
                    + "you should call WXSDKEngine#initialize() method in your application");
        } else {
            SensorManager mSensorManager = CommonUtils.castTo(context.getSystemService(Context.SENSOR_SERVICE),
                    SensorManager.class, true);
            if (mSensorManager != null) {
                Sensor mProximitySensor = mSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
                if (mProximitySensor != null && proximityRef == 0) {
                    mSensorManager.unregisterListener(this, mProximitySensor);
                    FastLogUtils.d(TAG, "unregisterListener Proximity: succeed!!");
                }
            }
        }
    }

    /**
     * Same pattern as proximity, for the ambient light sensor at SENSOR_DELAY_NORMAL.
     */
    @JSMethod(promise = false)
    public void subscribeLight(JSCallback callback) {
        if (lightRef > 0) {
            unsubscribeLight();
        }
        Context context = WXEnvironment.sApplication;
        if (context == null) {
            FastLogUtils.e(TAG, "No Application context found,"
                    + "you should call WXSDKEngine#initialize() method in your application");
        } else {
            SensorManager mSensorManager = CommonUtils.castTo(context.getSystemService(Context.SENSOR_SERVICE),
                    SensorManager.class, true);
            if (mSensorManager != null) {
                Sensor mLightSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
                if (mLightSensor != null) {
                    mSensorManager.registerListener(this, mLightSensor, SensorManager.SENSOR_DELAY_NORMAL);
                    lightRef++;
                    mLightCallback = callback;
                }
            }
        }

    }

    @JSMethod(promise = false)
    public void unsubscribeLight() {
        mLightCallback = null;
        if (lightRef > 0) {
            lightRef = 0;
        }
        Context context = WXEnvironment.sApplication;
        if (context == null) {
            FastLogUtils.e(TAG, "No Application context found,"
                    + "you should call WXSDKEngine#initialize() method in your application");
        } else {
            SensorManager mSensorManager = CommonUtils.castTo(context.getSystemService(Context.SENSOR_SERVICE),
                    SensorManager.class, true);
            if (mSensorManager != null) {
                Sensor mLightSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
                if (mLightSensor != null && lightRef == 0) {
                    mSensorManager.unregisterListener(this, mLightSensor);
                    FastLogUtils.d(TAG, "unregisterListener light: succeed!!");
                }
            }
        }

    }

    /**
     * The callback is stored before any permission step, so the asynchronous permission handlers
     * can report either events or the 201 failure to it. On Q and later an allowed app-level
     * permission leads to the system check, and a missing one leads to a silent app-level request
     * answered in onRequestDynamicPermissionResult. Below Q the sensor is registered at once.
     */
    @JSMethod(promise = false)
    public void subscribeStepCounter(JSCallback callback) {
        if (stepRef > 0) {
            unsubscribeStepCounter();
        }
        mStepCallback = callback;
        Application context = WXEnvironment.sApplication;
        if (context != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                if (checkDynamicPermission()) {
                    checkNativePermission(context);
                } else {
                    // The checkDynamicPermission call just above has created mDynamicPermission,
                    // so the request is actually sent here.
                    requestDynamicPermission();
                }
            } else {
                setStepCountListener(context);
            }
        } else {
            FastLogUtils.e(TAG, "No Application context found,"
                    + "you should call WXSDKEngine#initialize() method in your application");
        }
    }

    /**
     * No other subscription shares the step sensor, so it is unregistered without a counter check;
     * the API 19 guard matches the release that introduced TYPE_STEP_COUNTER.
     */
    @JSMethod(promise = false)
    public void unsubscribeStepCounter() {
        mStepCallback = null;
        if (stepRef > 0) {
            stepRef = 0;
        }
        Context context = WXEnvironment.sApplication;
        if (context == null) {
            FastLogUtils.e(TAG, "No Application context found,"
                    + "you should call WXSDKEngine#initialize() method in your application");
        } else {
            SensorManager mSensorManager = CommonUtils.castTo(context.getSystemService(Context.SENSOR_SERVICE),
                    SensorManager.class, true);
            if (mSensorManager != null) {
                if (Build.VERSION.SDK_INT >= 19) {
                    Sensor countSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
                    if (countSensor != null) {
                        mSensorManager.unregisterListener(this, countSensor);
                        FastLogUtils.d(TAG, "unregisterListener: countSensor succeed!!");
                    }
                } else {
                    FastLogUtils.e(TAG, "device not support countSensor");
                }
            }
        }
    }

    /**
     * Releases every sensor this listener may hold when the hosting activity is destroyed,
     * whatever the counters say; only the registrations are released, and the callback fields and
     * counters keep their values.
     */
    @Override
    public void onActivityDestroy() {
        Context context = WXEnvironment.sApplication;
        if (context == null) {
            FastLogUtils.e(TAG, "No Application context found,"
                    + "you should call WXSDKEngine#initialize() method in your application");
        } else {
            SensorManager mSensorManager = null;
            Object systemService = context.getSystemService(Context.SENSOR_SERVICE);
            if (systemService instanceof SensorManager) {
                mSensorManager = (SensorManager) systemService;
            }
            if (mSensorManager != null) {
                Sensor mAcceleroMeterSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
                Sensor mMagneticFieldSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
                Sensor mLightSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
                Sensor mProximitySensor = mSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
                if (Build.VERSION.SDK_INT >= 19) {
                    Sensor countSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
                    if (countSensor != null) {
                        mSensorManager.unregisterListener(this, countSensor);
                        FastLogUtils.d(TAG, "unregisterListener: countSensor succeed!!");
                    }
                }
                if (mAcceleroMeterSensor != null) {
                    mSensorManager.unregisterListener(this, mAcceleroMeterSensor);
                    FastLogUtils.d(TAG, "unregisterListener accelerometer: succeed!!");
                }
                if (mMagneticFieldSensor != null) {
                    mSensorManager.unregisterListener(this, mMagneticFieldSensor);
                    FastLogUtils.d(TAG, "unregisterListener magnetic: succeed!!");
                }
                if (mLightSensor != null) {
                    mSensorManager.unregisterListener(this, mLightSensor);
                    FastLogUtils.d(TAG, "unregisterListener light: succeed!!");
                }
                if (mProximitySensor != null) {
                    mSensorManager.unregisterListener(this, mProximitySensor);
                    FastLogUtils.d(TAG, "unregisterListener proximity: succeed!!");
                }
            }
        }
    }

    /**
     * Registers the step counter at SENSOR_DELAY_GAME. A null context returns silently, and a
     * device without the sensor only logs a warning, leaving stepRef unchanged, so the script
     * receives neither events nor a failure.
     */
    private void setStepCountListener(Context context) {
        if (context == null) {
            return;
        }
        SensorManager sensorManager = null;
        Object systemService = context.getSystemService(Context.SENSOR_SERVICE);
        if (systemService instanceof SensorManager) {
            sensorManager = (SensorManager) systemService;
        }
        if (sensorManager != null) {
            Sensor countSensor = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
            if (countSensor != null) {
                sensorManager.registerListener(this, countSensor, SensorManager.SENSOR_DELAY_GAME);
                stepRef++;
                FastLogUtils.d(TAG, "registerListener: countSensor succeed!!");
                return;
            }
        }
        FastLogUtils.w(TAG, "device not support countSensor");
    }

    /**
     * Asks the app-level permission manager whether ACTIVITY_RECOGNITION is allowed for the
     * current page. pageName stays null unless the instance is a FastSdkInstance. It runs at
     * subscription time and again for every step event on Q and later.
     */
    protected boolean checkDynamicPermission() {
        String pageName = null;
        if (mWXSDKInstance instanceof FastSdkInstance) {
            pageName = ((FastSdkInstance) mWXSDKInstance).getRenderHelper().getPageName();
        }
        if (mDynamicPermission == null) {
            mDynamicPermission = new DynamicPermissionManager(mWXSDKInstance.getContext());
        }
        return mDynamicPermission.checkPermission(pageName, "ACTIVITY_RECOGNITION");
    }

    /**
     * 申请动态权限，可通过此方法发起申请，申请结果由监听对象处理
     */
    protected void requestDynamicPermission() {
        // Does nothing until checkDynamicPermission has created the manager; the answer comes back
        // through onRequestDynamicPermissionResult because this module is passed as the listener.
        if (mDynamicPermission != null) {
            mDynamicPermission.requestPermissionSilently(mWXSDKInstance, this, "ACTIVITY_RECOGNITION");
        }
    }
}
