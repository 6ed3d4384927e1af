/*
 * Exposes HiHealth kit data, wearable messaging and two native algorithm libraries to fast-app
 * JavaScript as a Weex module. Each @JSMethod takes a JSON string, validates it with fastjson and
 * builds SDK objects. It replies through a JSCallback, either as a success map such as resultCode
 * plus resultDesc or as a failure with a numeric code. init must run first: it records the app
 * identity and the caller's appId, builds the shared QuickAppContext that every HiHealthDataStore
 * and HiHealthAuth call receives through getWrapperContext, and sets isInit, which each of those
 * SDK methods checks. The atrial detection, drawing, model-parameter and cycle-prediction methods
 * instead check DeviceModule's white list for the package name recorded by init, then run their
 * algorithm synchronously. Private helpers turn nested JSON into queries, health records and
 * algorithm beans, and signal bad input with IllegalArgumentException, which their callers report
 * with code 202.
 */
package com.huawei.fastapp.api.service.hihealth;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.dralenor.AlgDetectionJNI;
import com.dralenor.bean.AtrialDataInfoClone;
import com.dralenor.bean.DeviceMeasureRstBean;
import com.dralenor.bean.DrawRstBean;
import com.dralenor.bean.PPGBasicPointClone;
import com.dralenor.bean.PPGSamplePointClone;
import com.huawei.fastapp.api.module.DeviceModule;
import com.huawei.fastapp.core.FastSdkInstance;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.hihealth.device.HiHealthDeviceInfo;
import com.huawei.hihealth.listener.ResultCallback;
import com.huawei.hihealthkit.HiHealthDataQuery;
import com.huawei.hihealthkit.HiHealthDataQueryOption;
import com.huawei.hihealthkit.auth.HiHealthAuth;
import com.huawei.hihealthkit.auth.IAuthorizationListener;
import com.huawei.hihealthkit.context.QuickAppContext;
import com.huawei.hihealthkit.context.QuickAppInfo;
import com.huawei.hihealthkit.data.HiHealthData;
import com.huawei.hihealthkit.data.HiHealthPointData;
import com.huawei.hihealthkit.data.HiHealthRealTimeData;
import com.huawei.hihealthkit.data.HiHealthSessionData;
import com.huawei.hihealthkit.data.HiHealthSetData;
import com.huawei.hihealthkit.data.HiHealthUserInfoDatas;
import com.huawei.hihealthkit.data.store.HiHealthDataStore;
import com.huawei.hihealthkit.data.store.HiRealTimeListener;
import com.huawei.hihealthkit.data.store.HiSportDataCallback;
import com.huawei.hihealthkit.data.type.AggregateType;
import com.huawei.hihealthkit.data.type.HiHealthDataType;
import com.huawei.hihealthkit.data.type.TimeUnit;
import com.huawei.menstrualcycle.alg.PhysiologicalCycleAlg;
import com.huawei.menstrualcycle.alg.model.DailyInfo;
import com.huawei.menstrualcycle.alg.model.PredictRequest;
import com.huawei.menstrualcycle.alg.model.PredictResponse;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.Result;
import com.taobao.weex.common.WXModule;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * HiHealth Module for Fast App.
 */
public class HiHealth extends WXModule {

    private static final String TAG = "HiHealth";

    /**
     * Set only by a successful init and never cleared. While it is false, every HiHealth SDK
     * method replies with code 200 and a hint to call init. The white-listed algorithm methods do
     * not consult it.
     */
    private boolean isInit = false;

    /**
     * Certificate read from the page config and handed to QuickAppInfo as its fingerprint. It
     * stays null when mWXSDKInstance is not a FastSdkInstance.
     */
    private String signature;

    /**
     * Package name from the page config. It is used for the QuickAppInfo and as the key for
     * DeviceModule.isWhiteList in the algorithm methods, so before init those checks are made with
     * null.
     */
    private String packageName;

    /**
     * Page name from the page config. Unlike the other identity fields, it is read again on every
     * getWrapperContext call and written into the context's out-of-band data.
     */
    private String name;

    /**
     * appId supplied by the script in init. It is only read when the QuickAppContext is first
     * built.
     */
    private String appId;

    /**
     * Context shared by all SDK calls, built lazily by getWrapperContext and never rebuilt.
     * Identity fields assigned after it exists, other than name, do not reach it.
     */
    private QuickAppContext quickAppContext;


    /**
     * 初始化方法，该方法内部执行对appId属性的提取
     *
     * @param params   JSON字符串，必须字段包括appId 快应用的appId
     * @param callback 结果回调
     */

    @JSMethod(uiThread = false)
    public void init(String params, final JSCallback callback) {
        FastLogUtils.i(TAG, "init start");
        // A null or empty string fails with 202 before any parsing. A string fastjson cannot parse
        // throws inside the try below and is reported as init error with code 200.
        if (TextUtils.isEmpty(params)) {
            notifyFail(202, " init param is null", callback);
            return;
        }
        try {
            JSONObject jsonObject = JSON.parseObject(params);
            String appIdParam = jsonObject.getString("appId");
            // Only presence is checked, so an empty appId string passes and is stored as is.
            if (appIdParam == null) {
                notifyFail(202, "init, the appid is null", callback);
                return;
            }
            // Identity fields are filled only for a FastSdkInstance. With another instance type
            // they keep their earlier values, possibly null, and the context is built from those.
            if (mWXSDKInstance instanceof FastSdkInstance) {
                signature = ((FastSdkInstance) mWXSDKInstance).getPageConfig().getCertificate();
                packageName = ((FastSdkInstance) mWXSDKInstance).getPageConfig().getPackageName();
                name = ((FastSdkInstance) mWXSDKInstance).getPageConfig().getName();
            }
            this.appId = appIdParam;
            // The context must be built after appId and the page fields are assigned, because
            // getWrapperContext copies them only once. On a repeated init the cached context is
            // returned unchanged, so a new appId has no effect on it.
            quickAppContext = getWrapperContext();
            // isInit becomes true only after the context exists, so an exception anywhere above
            // leaves the module uninitialised and the SDK methods keep refusing calls.
            isInit = true;
            Map<String, Object> result = new HashMap<>();
            result.put("resultCode", 0);
            result.put("resultDesc", "init success");
            callback.invoke(Result.builder().success(result));
        } catch (Exception e) {
            FastLogUtils.e(TAG, "init error");
            callback.invoke(Result.builder().fail("init error", 200));
        }
    }

    /**
     * 向可穿戴设备发送消息的接口方法。
     *
     * @param params   JSON字符串，包括 String类型字段 inputType 发送命令的类型；
     *                 String 类型字段message 具体发送的消息。
     * @param callback 结果回调
     */

    @JSMethod(uiThread = false)
    public void pushMsgToWearable(String params, final JSCallback callback) {
        FastLogUtils.i(TAG, "pushMsgToWearable start");
        // The isInit check comes before the parameter checks, so an uninitialised module reports
        // 200 even when the input is also bad; the other SDK methods keep this order.
        if (!isInit) {
            notifyFail(200, "you must call init function first", callback);
            return;
        }
        if (TextUtils.isEmpty(params)) {
            notifyFail(202, "pushMsgToWearable param is null", callback);
            return;
        }

        JSONObject jsonObject = JSON.parseObject(params);
        String inputType = jsonObject.getString("inputType");
        String message = jsonObject.getString("message");
        // Both inputType and message must be present. Empty strings are not rejected and reach the
        // SDK as given.
        if (inputType == null || message == null) {
            notifyFail(202, "pushMsgToWearable has empty params.", callback);
            return;
        }
        // The SDK answers asynchronously. Its integer code and result object are copied unchanged
        // into resultCode and resultDesc and sent with a one-shot invoke.
        HiHealthDataStore.pushMsgToWearable(getWrapperContext(), inputType, message, new ResultCallback() {
            @Override
            public void onResult(int i, Object o) {
                FastLogUtils.i(TAG, "pushMsgToWearable onResult: " + i);
                // Without a callback only a log line is written; the SDK call itself has already
                // been made.
                if (callback != null) {
                    Map<String, Object> result = new HashMap<>();
                    result.put("resultCode", i);
                    result.put("resultDesc", o);
                    callback.invoke(Result.builder().success(result));
                } else {
                    FastLogUtils.e(TAG, "pushMsgToWearable  callback empty");
                }
            }
        });
    }

    /**
     * 从可穿戴设备读取数据
     *
     * @param params   JSON字符串，包括string类型字段 inputType 数据传输方式；
     *                 string类型字段 fileDescription 文件描述。
     * @param callback 结果回调，读取到的内容放在buffer字段中
     */
    @JSMethod(uiThread = false)
    public void readFromWearable(String params, final JSCallback callback) {
        FastLogUtils.i(TAG, "readFromWearable start");
        if (!isInit) {
            notifyFail(200, "you must call init function first", callback);
            return;
        }
        if (TextUtils.isEmpty(params)) {
            notifyFail(202, "readFromWearable params is null", callback);
            return;
        }
        try {
            JSONObject json = JSON.parseObject(params);
            String inputType = json.getString("inputType");
            String fileDescription = json.getString("fileDescription");
            // Both keys must be present; their contents are passed to the SDK without further
            // checks.
            if (inputType == null || fileDescription == null) {
                notifyFail(202, "readFromWearable invalid param", callback);
                return;
            }
            // The SDK writes the content it reads into this in-memory stream, and onResult decodes
            // the stream when the SDK reports.
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            HiHealthDataStore.readFromWearable(getWrapperContext(), inputType, fileDescription, os, new ResultCallback() {
                @Override
                public void onResult(int i, Object obj) {
                    FastLogUtils.i(TAG, "readFromWearable, onResult: " + i);
                    Map<String, Object> result = new HashMap<>();
                    result.put("resultCode", i);
                    result.put("resultDesc", obj);
                    try {
                        // The bytes written so far are decoded as UTF-8, so a report with no data
                        // carries an empty string. An encoding failure sends a 200 failure instead
                        // of the success reply.
                        result.put("buffer", os.toString("UTF-8"));
                    } catch (UnsupportedEncodingException e) {
                        notifyFail(200, "encode exception in readFromWearable", callback);
                        return;
                    }
                    // invokeAndKeepAlive keeps the JS callback usable, so the SDK may report
                    // several times, and each report carries everything written to the stream up
                    // to that point.
                    callback.invokeAndKeepAlive(Result.builder().success(result));
                }
            });

        } catch (JSONException e) {
            // A JSON syntax error in params is reported with 202.
            notifyFail(202, "readFromWearable invalidParam", callback);
        }
    }

    /**
     * 写入数据到穿戴
     *
     * @param params   JSON字符串，包括string类型字段 inputType 数据传输方式；
     *                 string类型字段 inputDescription 本传输命令的描述；
     *                 buffer 保存的实际数据内容。
     * @param callback 结果回调
     */
    @JSMethod(uiThread = false)
    public void writeToWearable(String params, final JSCallback callback) {
        FastLogUtils.i(TAG, "writeToWearable start");
        if (!isInit) {
            notifyFail(200, "you must call init function first", callback);
            return;
        }
        if (TextUtils.isEmpty(params)) {
            notifyFail(202, "writeToWearable params is null", callback);
            return;
        }
        try {
            JSONObject json = JSON.parseObject(params);
            String inputType = json.getString("inputType");
            String inputDescription = json.getString("inputDescription");
            // fastjson converts the buffer field into a byte array. A missing field gives null and
            // an empty one gives length zero; the check below rejects both.
            byte[] buffer = json.getBytes("buffer");
            if (inputType == null || inputDescription == null || buffer == null || buffer.length <= 0) {
                notifyFail(202, "writeToWearable invalid param", callback);
                return;
            }
            // The parsed bytes are wrapped in a stream so that the SDK can read the data to
            // transmit.
            ByteArrayInputStream is = new ByteArrayInputStream(buffer);
            HiHealthDataStore.writeToWearable(getWrapperContext(), inputType, inputDescription, is, new ResultCallback() {
                @Override
                public void onResult(int i, Object o) {
                    FastLogUtils.i(TAG, "writeToWearable onResult: " + i);
                    if (callback != null) {
                        Map<String, Object> result = new HashMap<>();
                        result.put("resultCode", i);
                        result.put("resultDesc", o);
                        callback.invoke(Result.builder().success(result));
                    } else {
                        FastLogUtils.e(TAG, "writeToWearable  callback empty");
                    }
                }
            });
        } catch (JSONException e) {
            // JSON errors reach the callback with code 200 through notifyFail.
            notifyFail(200, "json exception in writeToWearable", callback);
        }
    }

    /**
     * 获取性别的接口方法。
     *
     * @param callback 结果回调
     */
    @JSMethod(uiThread = false)
    public void getGender(final JSCallback callback) {
        FastLogUtils.i(TAG, "getGender start");
        if (!isInit) {
            notifyFail(200, "you must call init function first", callback);
            return;
        }
        // Takes no parameters: the SDK's code and value go straight into resultCode and resultDesc
        // with a one-shot invoke. getWeight, getHeight and getBirthday below follow the same
        // pattern with their own SDK calls.
        HiHealthDataStore.getGender(getWrapperContext(), new ResultCallback() {
            @Override
            public void onResult(int i, Object o) {
                FastLogUtils.i(TAG, "getGender onResult: " + i);
                Map<String, Object> result = new HashMap<>();
                result.put("resultCode", i);
                result.put("resultDesc", o);
                callback.invoke(Result.builder().success(result));
            }
        });

    }

    /**
     * 获取用户体重接口方法。
     *
     * @param callback 结果回调
     */
    @JSMethod(uiThread = false)
    public void getWeight(final JSCallback callback) {
        FastLogUtils.i(TAG, "getWeight start");
        if (!isInit) {
            notifyFail(200, "you must call init function first", callback);
            return;
        }
        // Same reply shape as getGender; the SDK's value object is passed through without
        // conversion.
        HiHealthDataStore.getWeight(getWrapperContext(), new ResultCallback() {
            @Override
            public void onResult(int i, Object o) {
                FastLogUtils.i(TAG, "getWeight onResult: " + i);
                Map<String, Object> result = new HashMap<>();
                result.put("resultCode", i);
                result.put("resultDesc", o);
                callback.invoke(Result.builder().success(result));
            }
        });
    }

    /**
     * 获取用户身高接口方法。
     *
     * @param callback 结果回调
     */
    @JSMethod(uiThread = false)
    public void getHeight(final JSCallback callback) {
        FastLogUtils.i(TAG, "getHeight start");
        if (!isInit) {
            notifyFail(200, "you must call init function first", callback);
            return;
        }
        // Same reply shape as getGender; resultDesc holds whatever object the SDK returns for
        // height.
        HiHealthDataStore.getHeight(getWrapperContext(), new ResultCallback() {
            @Override
            public void onResult(int i, Object o) {
                FastLogUtils.i(TAG, "getHeight onResult: " + i);
                Map<String, Object> result = new HashMap<>();
                result.put("resultCode", i);
                result.put("resultDesc", o);
                callback.invoke(Result.builder().success(result));
            }
        });
    }

    /**
     * 获取用户生日接口方法。
     *
     * @param callback 结果回调
     */
    @JSMethod(uiThread = false)
    public void getBirthday(final JSCallback callback) {
        FastLogUtils.i(TAG, "getBirthday start");
        if (!isInit) {
            notifyFail(200, "you must call init function first", callback);
            return;
        }
        // Same reply shape as getGender; resultDesc holds whatever object the SDK returns for the
        // birthday.
        HiHealthDataStore.getBirthday(getWrapperContext(), new ResultCallback() {
            @Override
            public void onResult(int i, Object o) {
                FastLogUtils.i(TAG, "getBirthday onResult: " + i);
                Map<String, Object> result = new HashMap<>();
                result.put("resultCode", i);
                result.put("resultDesc", o);
                callback.invoke(Result.builder().success(result));
            }
        });
    }

    /**
     * 启动心率监听的接口方法。
     *
     * @param callback 结果回调，每次数据变化都会回调
     */
    @JSMethod(uiThread = false)
    public void startReadingHeartRate(final JSCallback callback) {
        FastLogUtils.i(TAG, "startReadingHeartRate start");
        if (!isInit) {
            notifyFail(200, "you must call init function first", callback);
            return;
        }
        // The listener's onResult is left empty, so the registration outcome is not forwarded and
        // the script hears nothing until the first onChange.
        HiHealthDataStore.startReadingHeartRate(getWrapperContext(), new HiRealTimeListener() {
            @Override
            public void onResult(int i) {
            }

            @Override
            public void onChange(int i, String str) {
                FastLogUtils.i(TAG, "startReadingHeartRate onChange: " + i);
                if (callback != null) {
                    Map<String, Object> result = new HashMap<>();
                    result.put("resultCode", i);
                    result.put("resultDesc", str);
                    // invokeAndKeepAlive lets the same JS callback receive each later reading,
                    // each with its own code and string value.
                    callback.invokeAndKeepAlive(Result.builder().success(result));
                } else {
                    FastLogUtils.e(TAG, "startReadingHeartRate fail callback empty");
                }
            }
        });


    }


    /**
     * 启动RRI监听的接口方法。
     *
     * @param callback 结果回调，每次数据变化都会回调
     */
    @JSMethod(uiThread = false)
    public void startReadingRri(final JSCallback callback) {
        FastLogUtils.i(TAG, "startReadingRri start");
        if (!isInit) {
            notifyFail(200, "you must call init function first", callback);
            return;
        }
        // Same registration pattern as the heart-rate listener: the registration result is dropped
        // and only changes are forwarded.
        HiHealthDataStore.startReadingRri(getWrapperContext(), new HiRealTimeListener() {
            @Override
            public void onResult(int i) {
            }

            @Override
            public void onChange(int i, String str) {
                FastLogUtils.i(TAG, "startReadingRri onChange: " + i);
                if (callback != null) {
                    Map<String, Object> result = new HashMap<>();
                    result.put("resultCode", i);
                    result.put("resultDesc", str);
                    // The callback is kept alive so that every interval reading reaches it.
                    callback.invokeAndKeepAlive(Result.builder().success(result));
                } else {
                    FastLogUtils.e(TAG, "startReadingRri  callback empty");
                }

            }
        });


    }

    /**
     * 注册实时运动数据监听的接口方法。
     *
     * @param callback 结果回调，每次数据变化都会回调
     */
    @JSMethod(uiThread = false)
    public void startRealTimeSportData(final JSCallback callback) {
        FastLogUtils.i(TAG, "startRealTimeSportData start");
        if (!isInit) {
            notifyFail(200, "you must call init function first", callback);
            return;
        }
        // The registration result is ignored; only data changes reach the script.
        HiHealthDataStore.startRealTimeSportData(getWrapperContext(), new HiSportDataCallback() {
            @Override
            public void onResult(int i) {
            }

            @Override
            public void onDataChanged(int state, Bundle sportData) {
                FastLogUtils.i(TAG, "startRealTimeSportData onChange: " + state);
                if (callback != null) {
                    Map<String, Object> result = new HashMap<>();
                    // Bundle entries are copied key by key into a JSONObject, so the script
                    // receives the sport data as a plain object. Values are put without
                    // conversion, so how nested values appear depends on fastjson's own
                    // serialisation.
                    JSONObject bundleObject = new JSONObject();
                    for (String key : sportData.keySet()) {
                        bundleObject.put(key, sportData.get(key));
                    }
                    // Change replies carry sportState and bundle instead of the resultCode and
                    // resultDesc pair used elsewhere.
                    result.put("sportState", state);
                    result.put("bundle", bundleObject);
                    callback.invokeAndKeepAlive(Result.builder().success(result));
                } else {
                    FastLogUtils.e(TAG, "startRealTimeSportData  callback empty");
                }
            }
        });

    }

    /**
     * 向可穿戴设备发送命令
     *
     * @param params   JSON字符串，必须包含commandOption字段
     * @param callback 结果回调
     */
    @JSMethod(uiThread = false)
    public void sendDeviceCommand(String params, final JSCallback callback) {
        FastLogUtils.i(TAG, "sendDeviceCommand start");
        if (!isInit) {
            notifyFail(200, "you must call init function first", callback);
            return;
        }
        if (TextUtils.isEmpty(params)) {
            notifyFail(202, "sendDeviceCommand params is null", callback);
            return;
        }
        JSONObject jsonObject = JSON.parseObject(params);
        // commandOption is passed to the SDK as a raw string; its format is not checked here.
        String commandOption = jsonObject.getString("commandOption");

        if (commandOption == null) {
            notifyFail(202, "sendDeviceCommand commandOption is null", callback);
            return;
        }
        HiHealthDataStore.sendDeviceCommand(getWrapperContext(), commandOption, new ResultCallback() {
            @Override
            public void onResult(int i, Object o) {
                FastLogUtils.i(TAG, "sendDeviceCommand onResult: " + i);
                Map<String, Object> result = new HashMap<>();
                result.put("resultCode", i);
                result.put("resultDesc", o);
                // Replies use invokeAndKeepAlive, so one command may deliver several results to
                // the same callback.
                callback.invokeAndKeepAlive(Result.builder().success(result));
            }
        });

    }

    /**
     * 启动心房颤动测量
     *
     * @param callback 结果回调
     */
    @JSMethod(uiThread = false)
    public void startReadingAtrial(final JSCallback callback) {
        FastLogUtils.i(TAG, "startReadingAtrial start");
        if (!isInit) {
            notifyFail(200, "you must call init function first", callback);
            return;
        }
        // Each SDK result is forwarded with invokeAndKeepAlive, so the measurement can keep
        // reporting to one callback; stopReadingAtrial below answers once with invoke.
        HiHealthDataStore.startReadingAtrial(getWrapperContext(), new ResultCallback() {
            @Override
            public void onResult(int i, Object o) {
                FastLogUtils.i(TAG, "startReadingAtrial onResult: " + i);
                if (callback != null) {
                    Map<String, Object> result = new HashMap<>();
                    result.put("resultCode", i);
                    result.put("resultDesc", o);
                    callback.invokeAndKeepAlive(Result.builder().success(result));
                } else {
                    FastLogUtils.e(TAG, "startReadingAtrial  callback empty");
                }
            }
        });

    }

    /**
     * 停止心房颤动测量
     *
     * @param callback 结果回调
     */
    @JSMethod(uiThread = false)
    public void stopReadingAtrial(final JSCallback callback) {
        FastLogUtils.i(TAG, "stopReadingAtrial start");
        if (!isInit) {
            notifyFail(200, "you must call init function first", callback);
            return;
        }
        // Stopping replies once with the SDK's code and object.
        HiHealthDataStore.stopReadingAtrial(getWrapperContext(), new ResultCallback() {
            @Override
            public void onResult(int i, Object o) {
                FastLogUtils.i(TAG, "stopReadingAtrial onResult: " + i);
                if (callback != null) {
                    Map<String, Object> result = new HashMap<>();
                    result.put("resultCode", i);
                    result.put("resultDesc", o);
                    callback.invoke(Result.builder().success(result));
                } else {
                    FastLogUtils.e(TAG, "sendDeviceCommand  callback empty");
                }
            }
        });

    }


    /**
     * 获取设备列表。
     *
     * @param callback 结果回调
     */
    @JSMethod(uiThread = false)
    public void getDeviceList(final JSCallback callback) {
        FastLogUtils.i(TAG, "getDeviceList start");
        if (!isInit) {
            notifyFail(200, "you must call init function first", callback);
            return;
        }
        // The SDK's device list object is passed as resultDesc as is, unlike execQuery, which
        // first converts its result with JSON.toJSON.
        HiHealthDataStore.getDeviceList(getWrapperContext(), new ResultCallback() {

            @Override
            public void onResult(int i, Object o) {

                FastLogUtils.i(TAG, "getDeviceList onResult: " + i);
                if (callback != null) {
                    Map<String, Object> result = new HashMap<>();
                    result.put("resultCode", i);
                    result.put("resultDesc", o);

                    callback.invoke(Result.builder().success(result));
                } else {
                    FastLogUtils.e(TAG, "getDeviceList  callback empty");
                }
            }
        });

    }

    /**
     * 查询健康数据，isDetail为true时同时返回明细数据
     *
     * @param callback 结果回调
     */
    @JSMethod(uiThread = false)
    public void execQuery(String param, final JSCallback callback) {
        FastLogUtils.i(TAG, "execQuery start");
        if (!isInit) {
            notifyFail(200, "you must call init function first", callback);
            return;
        }
        if (TextUtils.isEmpty(param)) {
            notifyFail(202, "execQuery fail empty params!", callback);
            return;
        }

        try {
            JSONObject json = JSON.parseObject(param);
            // Every query field lives under hiHealthDataQuery. getQueryFromJson throws
            // IllegalArgumentException when sampleType, startTime or endTime is missing; the catch
            // below reports that with 202 and the thrown message.
            JSONObject value = json.getJSONObject("hiHealthDataQuery");
            if (value == null) {
                notifyFail(202, "the query param is empty", callback);
                return;
            }
            HiHealthDataQuery hiHealthDataQuery = getQueryFromJson(value);
            // isDetail is read from inside the query object and is false when absent, which
            // selects the summary-only branch.
            boolean needDetail = value.getBooleanValue("isDetail");
            // timeout sits at the top level, beside hiHealthDataQuery, and becomes 0 when absent.
            // It is passed to the SDK unchanged.
            int timeout = json.getIntValue("timeout");
            QuickAppContext wrapperContext = getWrapperContext();
            if (needDetail) {
                // In the detail branch the SDK also writes detail records into this stream, and
                // the reply adds them, decoded as UTF-8, under buffer.
                ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                HiHealthDataStore.execQuery(wrapperContext, hiHealthDataQuery, timeout, outputStream, new ResultCallback() {
                    @Override
                    public void onResult(int i, Object o) {
                        FastLogUtils.i(TAG, "execQuery onResult: " + i);
                        Map<String, Object> result = new HashMap<>();
                        result.put("resultCode", i);
                        // JSON.toJSON turns the SDK's result object into fastjson maps and lists
                        // before it is sent to the script.
                        result.put("resultDesc", JSON.toJSON(o));
                        try {
                            result.put("buffer", outputStream.toString("UTF-8"));
                        } catch (UnsupportedEncodingException e) {
                            notifyFail(200, "encode exception in execQuery", callback);
                            return;
                        }
                        callback.invoke(Result.builder().success(result));
                    }
                });
            } else {
                // The summary branch uses the overload without a stream, and its reply has no
                // buffer key.
                HiHealthDataStore.execQuery(wrapperContext, hiHealthDataQuery, timeout, new ResultCallback() {
                    @Override
                    public void onResult(int i, Object o) {
                        FastLogUtils.i(TAG, "execQuery onResult: " + i);
                        Map<String, Object> result = new HashMap<>();
                        result.put("resultCode", i);
                        result.put("resultDesc", JSON.toJSON(o));
                        callback.invoke(Result.builder().success(result));
                    }
                });
            }

        } catch (JSONException e) {
            FastLogUtils.e(TAG, "execQuery json parse failed");
            callback.invoke(Result.builder().fail("execQuery JSONException!", 200));
        } catch (IllegalArgumentException e) {
            FastLogUtils.e(TAG, "execQuery failed");
            callback.invoke(Result.builder().fail(e.getMessage(), 202));
        } catch (Exception e) {
            FastLogUtils.e(TAG, "execQuery failed");
            callback.invoke(Result.builder().fail("Exception", 200));
        }
    }

    /**
     * 保存单条健康数据
     */
    @JSMethod(uiThread = false)
    public void saveSample(String param, final JSCallback callback) {
        FastLogUtils.i(TAG, "saveSample start");
        if (!isInit) {
            notifyFail(200, "you must call init function first", callback);
            return;
        }
        if (TextUtils.isEmpty(param)) {
            notifyFail(202, "saveSample params is null", callback);
            return;
        }
        try {
            JSONObject json = JSON.parseObject(param);
            JSONObject value = json.getJSONObject("hiHealthData");
            if (value == null) {
                notifyFail(202, "hiHealthData is null", callback);
                return;
            }
            // parseJson2HiHealthData chooses the concrete data class from the type's category. A
            // missing type or another invalid field throws IllegalArgumentException, which is
            // reported below with its message.
            HiHealthData data = parseJson2HiHealthData(value);
            HiHealthDataStore.saveSample(getWrapperContext(), data, new ResultCallback() {
                @Override
                public void onResult(int i, Object o) {
                    FastLogUtils.i(TAG, "saveSample onResult: " + i);
                    Map<String, Object> result = new HashMap<>();
                    result.put("resultCode", i);
                    result.put("resultDesc", o);
                    callback.invoke(Result.builder().success(result));
                }
            });
        } catch (JSONException e) {
            FastLogUtils.e(TAG, "saveSample JSONException!");
            notifyFail(202, "saveSample JSONException!", callback);
        } catch (IllegalArgumentException e) {
            FastLogUtils.e(TAG, e.getMessage());
            notifyFail(202, e.getMessage(), callback);
        } catch (Exception e) {
            FastLogUtils.e(TAG, e.getMessage());
            notifyFail(200, "Exception", callback);
        }
    }

    /**
     * 保存多条健康数据
     */
    @JSMethod(uiThread = false)
    public void saveSamples(String param, final JSCallback callback) {
        FastLogUtils.i(TAG, "saveSamples start");
        if (!isInit) {
            notifyFail(200, "you must call init function first", callback);
            return;
        }
        if (TextUtils.isEmpty(param)) {
            notifyFail(202, "saveSamples params is null", callback);
            return;
        }
        // The list is filled completely before any SDK call, so one invalid entry fails the whole
        // batch and nothing is saved.
        List<HiHealthData> dataList = new ArrayList<>();
        try {
            JSONObject json = JSON.parseObject(param);
            JSONArray values = json.getJSONArray("hiHealthDataList");
            if (values == null) {
                notifyFail(202, "hiHealthDataList is null", callback);
                return;
            }
            // An empty hiHealthDataList passes the null check and reaches the SDK as an empty
            // list.
            for (int i = 0; i < values.size(); i++) {
                // An entry that is not an object fails inside getJSONObject or the parser and ends
                // in one of the catches.
                HiHealthData data = parseJson2HiHealthData(values.getJSONObject(i));
                if (data == null) {
                    notifyFail(202, "invalid params", callback);
                    return;
                }
                dataList.add(data);
            }

            // All records go to the SDK in one call, in the order of the JSON array.
            HiHealthDataStore.saveSamples(getWrapperContext(), dataList, new ResultCallback() {
                @Override
                public void onResult(int i, Object o) {
                    FastLogUtils.i(TAG, "saveSamples onResult: " + i);
                    Map<String, Object> result = new HashMap<>();
                    result.put("resultCode", i);
                    result.put("resultDesc", o);
                    callback.invoke(Result.builder().success(result));
                }
            });
        } catch (JSONException e) {
            FastLogUtils.e(TAG, "saveSample json parse failed");
            callback.invoke(Result.builder().fail("saveSample JSONException!", 200));
        } catch (IllegalArgumentException e) {
            FastLogUtils.e(TAG, e.getMessage());
            callback.invoke(Result.builder().fail(e.getMessage(), 202));
        } catch (Exception e) {
            FastLogUtils.e(TAG, e.getMessage());
            callback.invoke(Result.builder().fail("Exception", 202));
        }
    }

    /**
     * 获取查询结果数量
     */
    @JSMethod(uiThread = false)
    public void getCount(String param, final JSCallback callback) {
        FastLogUtils.i(TAG, "getCount start");
        if (!isInit) {
            notifyFail(200, "you must call init function first", callback);
            return;
        }
        if (TextUtils.isEmpty(param)) {
            notifyFail(202, "getCount param is null ", callback);
            return;

        }
        try {
            JSONObject json = JSON.parseObject(param);
            JSONObject value = json.getJSONObject("hiHealthDataQuery");
            if (value == null) {
                notifyFail(202, "the query param is empty!", callback);
                return;
            }
            // Uses the same query parsing as execQuery but ignores isDetail and timeout.
            HiHealthDataQuery hiHealthDataQuery = getQueryFromJson(value);
            HiHealthDataStore.getCount(getWrapperContext(), hiHealthDataQuery, new ResultCallback() {
                @Override
                public void onResult(int i, Object o) {
                    FastLogUtils.i(TAG, "getCount onResult: " + i);
                    Map<String, Object> result = new HashMap<>();
                    result.put("resultCode", i);
                    result.put("resultDesc", o);
                    callback.invoke(Result.builder().success(result));
                }
            });
        } catch (JSONException e) {
            FastLogUtils.e(TAG, "getCount json parse failed");
            callback.invoke(Result.builder().fail("getCount JSONException!", 200));
        } catch (IllegalArgumentException e) {
            FastLogUtils.e(TAG, "getCount failed");
            callback.invoke(Result.builder().fail(e.getMessage(), 202));
        } catch (Exception e) {
            FastLogUtils.e(TAG, "getCount failed");
            callback.invoke(Result.builder().fail("Exception", 200));
        }
    }

    /**
     * 删除单条健康数据
     */
    @JSMethod(uiThread = false)
    public void deleteSample(String param, final JSCallback callback) {
        FastLogUtils.i(TAG, "deleteSample start");
        if (!isInit) {
            notifyFail(200, "you must call init function first", callback);
            return;
        }
        if (TextUtils.isEmpty(param)) {
            notifyFail(202, "deleteSample params is null", callback);
            return;
        }
        try {
            JSONObject json = JSON.parseObject(param);
            JSONObject value = json.getJSONObject("hiHealthData");
            if (value == null) {
                notifyFail(202, "hiHealthData is null", callback);
                return;
            }

            // The record to delete is built with the same parser as saveSample, so the JSON shape
            // for deleting matches the shape used for saving.
            HiHealthData data = parseJson2HiHealthData(value);
            if (data == null) {
                notifyFail(202, "invalid params", callback);
                return;

            }
            HiHealthDataStore.deleteSample(getWrapperContext(), data, new ResultCallback() {
                @Override
                public void onResult(int i, Object o) {
                    FastLogUtils.i(TAG, "deleteSample onResult: " + i);
                    Map<String, Object> result = new HashMap<>();
                    result.put("resultCode", i);
                    result.put("resultDesc", o);
                    callback.invoke(Result.builder().success(result));
                }
            });
        } catch (JSONException e) {
            FastLogUtils.e(TAG, "saveSample json parse failed");
            callback.invoke(Result.builder().fail("deleteSample JSONException!", 200));
        } catch (IllegalArgumentException e) {
            FastLogUtils.e(TAG, e.getMessage());
            callback.invoke(Result.builder().fail(e.getMessage(), 202));
        } catch (Exception e) {
            FastLogUtils.e(TAG, "deleteSample " + e.getMessage());
            callback.invoke(Result.builder().fail("deleteSample exception", 202));
        }
    }

    /**
     * Deletes several health records in one SDK call. Every entry of hiHealthDataList is parsed
     * first, and an invalid entry aborts before the SDK is reached. The SDK's code and object then
     * return as resultCode and resultDesc.
     */
    @JSMethod(uiThread = false)
    public void deleteSamples(String param, final JSCallback callback) {
        FastLogUtils.i(TAG, "deleteSamples start");
        if (!isInit) {
            notifyFail(200, "you must call init function first", callback);
            return;
        }
        if (TextUtils.isEmpty(param)) {
            notifyFail(202, "deleteSample param is null", callback);
            return;
        }
        List<HiHealthData> hiHealthDataList = new ArrayList<>();
        try {
            JSONObject json = JSON.parseObject(param);
            JSONArray values = json.getJSONArray("hiHealthDataList");
            if (values == null) {
                notifyFail(202, "hiHealthDataList params is empty", callback);
                return;
            }
            for (int i = 0; i < values.size(); i++) {
                HiHealthData data = parseJson2HiHealthData(values.getJSONObject(i));
                if (data == null) {
                    notifyFail(202, "invalid params", callback);
                    return;
                }
                hiHealthDataList.add(data);
            }

            HiHealthDataStore.deleteSamples(getWrapperContext(), hiHealthDataList, new ResultCallback() {
                @Override
                public void onResult(int i, Object o) {
                    FastLogUtils.i(TAG, "deleteSamples onResult: " + i);
                    Map<String, Object> result = new HashMap<>();
                    result.put("resultCode", i);
                    result.put("resultDesc", o);
                    callback.invoke(Result.builder().success(result));
                }
            });
        } catch (JSONException e) {
            FastLogUtils.e(TAG, "saveSample json parse failed");
            callback.invoke(Result.builder().fail("saveSample JSONException!", 200));
        } catch (IllegalArgumentException e) {
            FastLogUtils.e(TAG, "deleteSamples failed" + e.getMessage());
            callback.invoke(Result.builder().fail(e.getMessage(), 202));
        } catch (Exception e) {
            FastLogUtils.e(TAG, "deleteSamples failed" + e.getMessage());
            callback.invoke(Result.builder().fail("Exception", 200));
        }
    }

    /**
     * 用于获取App对象的授权状态的接口方法。
     *
     * @param callback 结果回调
     */
    @JSMethod(uiThread = false)
    public void getDataAuthStatus(String param, final JSCallback callback) {
        FastLogUtils.i(TAG, "getDataAuthStatus start");
        if (!isInit) {
            notifyFail(200, "you must call init function first", callback);
            return;
        }

        if (TextUtils.isEmpty(param)) {
            notifyFail(202, "getDataAuthStatus param is null", callback);
            return;
        }

        // errMsg holds the text for the shared failure at the end. The JSON catch replaces it,
        // while any other exception keeps the generic text.
        String errMsg = "getDataAuthStatus exception occur";
        try {
            JSONObject json = JSON.parseObject(param);
            // writeType is read as an Integer. If it is absent the call fails with 202; a value
            // that cannot be cast ends in one of the catches.
            Integer writeType = json.getInteger("writeType");
            if (writeType == null) {
                notifyFail(202, "getDataAuthStatus fail, writeType null", callback);
                return;
            }

            HiHealthAuth.getDataAuthStatus(getWrapperContext(), writeType, new IAuthorizationListener() {
                @Override
                public void onResult(int i, Object o) {
                    FastLogUtils.i(TAG, "getDataAuthStatus onResult: " + i);
                    Map<String, Object> result = new HashMap<>();
                    result.put("resultCode", i);
                    result.put("resultDesc", o);
                    callback.invoke(Result.builder().success(result));
                }
            });
            // Returning right after registering the listener skips the shared failure below; only
            // the exception paths fall through to notifyFail.
            return;
        } catch (JSONException e) {
            errMsg = "getDataAuthStatus JSONException!";
        } catch (Exception e) {
        }

        notifyFail(200, errMsg, callback);
    }

    /**
     * 请求数据读写授权。
     * 函数的参数包括要求读取的数据类型，以及希望写入的数据类型，调用方需要对其进行确定。
     *
     * @param callback 结果回调
     */
    @JSMethod(uiThread = false)
    public void requestAuthorization(String param, final JSCallback callback) {
        FastLogUtils.i(TAG, "requestAuthorization start");
        if (!isInit) {
            notifyFail(200, "you must call init function first", callback);
            return;
        }
        if (TextUtils.isEmpty(param)) {
            notifyFail(202, "requestAuthorization param is null", callback);
            return;
        }

        try {
            JSONObject json = JSON.parseObject(param);
            // Both arrays must be present, even when one of them is empty.
            JSONArray userAllowTypesToWrite = json.getJSONArray("userAllowTypesToWrite");
            if (userAllowTypesToWrite == null) {
                notifyFail(202, "userAllowTypesToWrite is null!", callback);
                return;
            }
            JSONArray userAllowTypesToRead = json.getJSONArray("userAllowTypesToRead");
            if (userAllowTypesToRead == null) {
                notifyFail(202, "userAllowTypesToRead is null!", callback);
                return;
            }
            // At least one list must contain entries. For example, write [] with read [1, 2]
            // passes and gives writeTypes of length 0 and readTypes {1, 2}, while two empty lists
            // fail with 202.
            if (userAllowTypesToWrite.size() == 0 && userAllowTypesToRead.size() == 0) {
                notifyFail(202, "params can not be empty at same time", callback);
                return;
            }
            // The int arrays have the same sizes as the JSON lists, so every element is copied at
            // its own index.
            int[] writeTypes = new int[userAllowTypesToWrite.size()];
            int[] readTypes = new int[userAllowTypesToRead.size()];

            for (int i = 0; i < userAllowTypesToWrite.size(); i++) {
                try {
                    // getIntValue turns a JSON null element into 0. A NumberFormatException from
                    // an element that cannot be read as an int ends the call with 202.
                    writeTypes[i] = userAllowTypesToWrite.getIntValue(i);
                } catch (NumberFormatException e) {
                    notifyFail(202, "userAllowTypesToWrite must be Integer Array", callback);
                    return;
                }
            }

            for (int i = 0; i < userAllowTypesToRead.size(); i++) {
                try {
                    readTypes[i] = userAllowTypesToRead.getIntValue(i);
                } catch (NumberFormatException e) {
                    notifyFail(202, "userAllowTypesToRead must be Integer Array", callback);
                    return;
                }
            }
            // The SDK receives the write types first and the read types second.
            HiHealthAuth.requestAuthorization(getWrapperContext(), writeTypes, readTypes, new IAuthorizationListener() {
                @Override
                public void onResult(int i, Object o) {
                    FastLogUtils.i(TAG, "requestAuthorization onResult: " + i);
                    if (callback != null) {
                        Map<String, Object> result = new HashMap<>();
                        result.put("resultCode", i);
                        result.put("resultDesc", o);
                        callback.invoke(Result.builder().success(result));
                    }
                }
            });
        } catch (JSONException e) {
            // JSON errors raised while reading the parameters are reported with 200.
            notifyFail(200, "requestAuthorization JSONException!", callback);
        }

    }

    /**
     * 停止实时运动数据的接口方法。
     *
     * @param callback 结果回调
     */
    @JSMethod(uiThread = false)
    public void stopRealTimeSportData(final JSCallback callback) {
        FastLogUtils.i(TAG, "stopRealTimeSportData start");
        if (!isInit) {
            notifyFail(200, "you must call init function first", callback);
            return;
        }
        // Stopping delivers a single reply containing only resultCode; data callbacks on this
        // listener are ignored.
        HiHealthDataStore.stopRealTimeSportData(getWrapperContext(), new HiSportDataCallback() {
            @Override
            public void onResult(int i) {
                FastLogUtils.i(TAG, "stopRealTimeSportData onResult: " + i);
                Map<String, Object> result = new HashMap<>();
                result.put("resultCode", i);
                callback.invoke(Result.builder().success(result));
            }

            @Override
            public void onDataChanged(int i, Bundle bundle) {

            }
        });
    }


    /**
     * 停止RRI监听的接口方法。
     *
     * @param callback 结果回调
     */
    @JSMethod(uiThread = false)
    public void stopReadingRri(final JSCallback callback) {
        FastLogUtils.i(TAG, "stopReadingRri start");
        if (!isInit) {
            notifyFail(200, "you must call init function first", callback);
            return;
        }
        // Unlike the start call, this listener uses onResult for the reply and ignores onChange.
        HiHealthDataStore.stopReadingRri(getWrapperContext(), new HiRealTimeListener() {
            @Override
            public void onResult(int i) {
                if (callback != null) {
                    FastLogUtils.i(TAG, "stopReadingRri onResult: " + i);
                    Map<String, Object> result = new HashMap<>();
                    result.put("resultCode", i);
                    callback.invoke(Result.builder().success(result));
                } else {
                    FastLogUtils.e(TAG, "stopReadingRri  callback empty");
                }
            }

            @Override
            public void onChange(int i, String str) {
            }
        });
    }

    /**
     * 停止心率监听
     *
     * @param callback 结果回调
     */
    @JSMethod(uiThread = false)
    public void stopReadingHeartRate(final JSCallback callback) {
        FastLogUtils.i(TAG, "stopReadingHeartRate start");
        if (!isInit) {
            notifyFail(200, "you must call init function first", callback);
            return;
        }
        // A single reply containing only resultCode; readings delivered to onChange on this
        // listener are ignored.
        HiHealthDataStore.stopReadingHeartRate(getWrapperContext(), new HiRealTimeListener() {
            @Override
            public void onResult(int i) {
                FastLogUtils.i(TAG, "stopReadingHeartingRate onResult: " + i);
                if (callback != null) {
                    Map<String, Object> result = new HashMap<>();
                    result.put("resultCode", i);
                    callback.invoke(Result.builder().success(result));
                } else {
                    FastLogUtils.e(TAG, "stopReadingHeartRate  callback empty");
                }
            }

            @Override
            public void onChange(int i, String str) {

            }
        });


    }

    /**
     * 调用算法获取SQI结果
     * 输入参数：
     * 1、atrialDataStructList：每项包括时间戳sysTick、加速度数据accDataList、ppg数据ppgDataList
     * 2、atrialDataListLen：数据列表长度
     * 3、firstFlag：首次标识
     *
     * @param callback 结果回调
     */
    @JSMethod(uiThread = false)
    public void getSqiResult(String params, final JSCallback callback) {
        FastLogUtils.i(TAG, "getSqiResult start");
        // The algorithm methods gate on the white-listed package name instead of isInit.
        // packageName is set only by init, so the outcome depends on init having run with a
        // FastSdkInstance; the denial uses code 201.
        if (!DeviceModule.isWhiteList(this.packageName)) {
            notifyFail(201, "user denied or no permission!", callback);
            return;
        }

        if (TextUtils.isEmpty(params)) {
            notifyFail(202, "getSqiResult params is empty", callback);
            return;
        }
        try {
            JSONObject json = JSON.parseObject(params);

            Integer atrialDataListLen = json.getInteger("atrialDataListLen");
            Integer firstFlag = json.getInteger("firstFlag");
            JSONArray atrialDataStructList = json.getJSONArray("atrialDataStructList");

            // All three fields are required, and the list must hold at least one element.
            if (atrialDataListLen == null || firstFlag == null || atrialDataStructList == null || atrialDataStructList.size() == 0) {
                notifyFail(202, "getSqiResult has empty param", callback);
                return;
            }
            // atrialDataListLen must lie between 0 and the list size. With 5 entries, any value
            // from 0 to 5 passes and 6 fails with 202.
            if (atrialDataListLen < 0 || atrialDataListLen > atrialDataStructList.size()) {
                notifyFail(202, "atrialDataListLen is out of range", callback);
                return;
            }

            // Converts every entry, not only the first atrialDataListLen. It throws
            // IllegalArgumentException for an entry without sysTick or with a missing or empty acc
            // or ppg list, and the catch reports that with 202.
            List<AtrialDataInfoClone> atrialDataInfoClones = getListFromJSONArray(atrialDataStructList, callback);
            // The algorithm runs synchronously on the calling thread. Its integer result is
            // returned under result in a success reply, whatever that value is.
            int result = AlgDetectionJNI.getSqiResult(atrialDataInfoClones, atrialDataListLen, firstFlag);

            Map<String, Object> success = new HashMap<>();
            success.put("result", result);
            callback.invoke(Result.builder().success(success));
            return;
        } catch (JSONException e) {
            FastLogUtils.e(TAG, "getSqiResult JSONException");
            callback.invoke(Result.builder().fail("getSqiResult JSONException", 200));
        } catch (IllegalArgumentException e) {
            FastLogUtils.e(TAG, e.getMessage());
            callback.invoke(Result.builder().fail(e.getMessage(), 202));
        } catch (Exception e) {
            FastLogUtils.e(TAG, "getSqiResult has error");
            callback.invoke(Result.builder().fail("getSqiResult has error", 200));
        }
    }

    /**
     * 获取绘图数据
     * 输入参数：
     * 1、ppgLen：PPG数据长度
     * 2、rstLen：结果长度
     * 3、ppgSamplePointCloneList：PPG采样数据
     * 4、deviceMeasureRstBeanList：设备测量结果
     *
     * @param callback 结果回调
     */
    @JSMethod
    public void getDrawData(String params, final JSCallback callback) {
        // Unlike the other methods, this one carries @JSMethod without uiThread = false, so it
        // runs with the annotation's default setting, which in Weex is the UI thread, while the
        // native drawing algorithm executes.
        FastLogUtils.i(TAG, "getDrawData start");
        if (!DeviceModule.isWhiteList(this.packageName)) {
            notifyFail(201, "user denied or no permission!", callback);
            return;
        }

        if (TextUtils.isEmpty(params)) {
            notifyFail(202, "getDrawData param is null", callback);
            return;
        }

        try {
            JSONObject json = JSON.parseObject(params);

            Integer ppgLen = json.getInteger("ppgLen");
            Integer rstLen = json.getInteger("rstLen");

            JSONArray ppgSamplePointCloneArray = json.getJSONArray("ppgSamplePointCloneList");
            JSONArray deviceMeasureRstBeanArray = json.getJSONArray("deviceMeasureRstBeanList");
            // All four fields are required, and both arrays must be non-empty.
            if (ppgLen == null || rstLen == null || ppgSamplePointCloneArray == null || deviceMeasureRstBeanArray == null || ppgSamplePointCloneArray.size() == 0 || deviceMeasureRstBeanArray.size() == 0) {
                notifyFail(202, "getDrawData has empty paras", callback);
                return;
            }
            // Each length is bounded by its own array. With 10 PPG samples and 3 results, ppgLen
            // 10 with rstLen 3 passes, while ppgLen 11 or rstLen 4 fails with 202.
            if (ppgLen < 0 || ppgLen > ppgSamplePointCloneArray.size()
                    || rstLen < 0 || rstLen > deviceMeasureRstBeanArray.size()) {
                notifyFail(202, "ppgLen or rstLen is out of range", callback);
                return;
            }

            // Both helpers convert the full arrays and throw IllegalArgumentException for
            // malformed entries; the catch reports that with 202 and the helper's message.
            List<PPGSamplePointClone> ppgSamplePointCloneList = getPPGListFromJSONArray(ppgSamplePointCloneArray);
            List<DeviceMeasureRstBean> deviceMeasureRstBeanList = getDeviceBeanFromJSONArray(deviceMeasureRstBeanArray);

            AlgDetectionJNI.getInstance();
            DrawRstBean drawRstBean = AlgDetectionJNI.getDrawData(ppgSamplePointCloneList, deviceMeasureRstBeanList, ppgLen.intValue(), rstLen.intValue());
            Map<String, Object> result = new HashMap<>();
            // The DrawRstBean is converted with JSON.toJSON, so the script receives plain objects
            // and arrays instead of the bean.
            result.put("result", JSON.toJSON(drawRstBean));
            callback.invoke(Result.builder().success(result));
        } catch (JSONException e) {
            FastLogUtils.e(TAG, "getDrawData jsonException ");
            callback.invoke(Result.builder().fail("getDrawData jsonException", 200));
        } catch (IllegalArgumentException e) {
            FastLogUtils.e(TAG, e.getMessage());
            callback.invoke(Result.builder().fail(e.getMessage(), 202));
        } catch (Exception e) {
            FastLogUtils.e(TAG, "getDrawData error");
            callback.invoke(Result.builder().fail("getDrawData error", 200));
        }
    }

    /**
     * 设置机型参数
     * 输入参数：
     * 1、maxPpgAmpRange：PPG数据最大幅值范围
     * 2、minPpgAmpRange：PPG数据最小幅值范围
     *
     * @param callback 结果回调
     */
    @JSMethod(uiThread = false)
    public void setProductModelPara(String params, final JSCallback callback) {
        FastLogUtils.i(TAG, "setProductModelPara start");
        if (!DeviceModule.isWhiteList(this.packageName)) {
            notifyFail(201, "user denied or no permission!", callback);
            return;
        }

        if (TextUtils.isEmpty(params)) {
            notifyFail(202, "setProductModelPara param is null", callback);
            return;
        }
        try {
            JSONObject json = JSON.parseObject(params);
            Integer maxPpgAmpRange = json.getInteger("maxPpgAmpRange");
            Integer minPpgAmpRange = json.getInteger("minPpgAmpRange");
            // Both bounds are required. Their order and range are not checked here, so they reach
            // the algorithm as given.
            if (maxPpgAmpRange == null || minPpgAmpRange == null) {
                notifyFail(202, "maxPpgAmpRange or minPpgAmpRange is null", callback);
                return;
            }
            AlgDetectionJNI.getInstance();
            // The algorithm's integer status is returned under result in a success reply, so any
            // status the algorithm reports still arrives at the script as success.
            int result = AlgDetectionJNI.setProductModelPara(maxPpgAmpRange.intValue(), minPpgAmpRange.intValue());
            Map<String, Object> success = new HashMap<>();
            success.put("result", result);
            callback.invoke(Result.builder().success(success));
            return;
        } catch (JSONException e) {
            FastLogUtils.e(TAG, "setProductModelPara jsonException");
            callback.invoke(Result.builder().fail("setProductModelPara jsonException", 200));
        } catch (IllegalArgumentException e) {
            FastLogUtils.e(TAG, e.getMessage());
            callback.invoke(Result.builder().fail(e.getMessage(), 202));
        } catch (Exception e) {
            FastLogUtils.e(TAG, "setProductModelPara has error");
            callback.invoke(
                    Result.builder().fail("setProductModelPara has error", 200));
        }
    }

    private List<AtrialDataInfoClone> getListFromJSONArray(JSONArray atrialDataStructList, JSCallback callback) {
        // Entries keep the order of the JSON array, and that order is what the algorithm receives
        // together with atrialDataListLen.
        List<AtrialDataInfoClone> atrialDataInfoCloneList = new ArrayList<>();
        for (int i = 0; i < atrialDataStructList.size(); i++) {
            JSONObject atrialDataInfoObject = atrialDataStructList.getJSONObject(i);
            Long sysTick = atrialDataInfoObject.getLong("sysTick");
            JSONArray accDataList = atrialDataInfoObject.getJSONArray("accDataList");
            JSONArray ppgDataList = atrialDataInfoObject.getJSONArray("ppgDataList");
            // Each entry needs sysTick and non-empty accDataList and ppgDataList. The first bad
            // entry stops the whole conversion with IllegalArgumentException.
            if (sysTick == null || accDataList == null || ppgDataList == null || accDataList.size() == 0 || ppgDataList.size() == 0) {
                throw new IllegalArgumentException("atrialDataStructList has invalid params");
            }
            List<Integer> accList = new ArrayList<>();
            for (int j = 0; j < accDataList.size(); j++) {
                try {
                    // getIntValue maps a JSON null element to 0. A NumberFormatException is
                    // rethrown as IllegalArgumentException so that the caller reports 202 with a
                    // readable message.
                    accList.add(accDataList.getIntValue(j));
                } catch (NumberFormatException e) {
                    throw new IllegalArgumentException("accDataList must be int array");
                }
            }

            List<Integer> ppgList = new ArrayList<>();
            for (int j = 0; j < ppgDataList.size(); j++) {
                try {
                    // The PPG values follow the same conversion and error rule as the acceleration
                    // values above.
                    ppgList.add(ppgDataList.getIntValue(j));
                } catch (NumberFormatException e) {
                    throw new IllegalArgumentException("ppgDataList must be int array");
                }
            }
            AtrialDataInfoClone atrialDataInfoClone = new AtrialDataInfoClone(sysTick, accList, ppgList);
            atrialDataInfoCloneList.add(atrialDataInfoClone);
        }
        return atrialDataInfoCloneList;
    }

    /**
     * Builds a HiHealthDataQuery from the sample type, the time range and an optional options
     * object. Bad input throws IllegalArgumentException; the method never returns null.
     */
    private HiHealthDataQuery getQueryFromJson(JSONObject json) {

        HiHealthDataQuery hiHealthDataQuery = new HiHealthDataQuery();
        Integer sampleType = json.getInteger("sampleType");
        Long startTime = json.getLong("startTime");
        Long endTime = json.getLong("endTime");
        // The three base fields are mandatory. Their values are not compared, so a startTime after
        // endTime passes.
        if (sampleType == null || startTime == null || endTime == null) {

            throw new IllegalArgumentException("hiHealthDataQuery params is invalid");
        }
        hiHealthDataQuery.setSampleType(sampleType);
        hiHealthDataQuery.setStartTime(startTime);
        hiHealthDataQuery.setEndTime(endTime);
        // Without hiHealthDataQueryOption no option object is attached, and the query uses
        // whatever the SDK does without one.
        JSONObject queryOptionObject = json.getJSONObject("hiHealthDataQueryOption");

        if (queryOptionObject != null) {
            Integer limit = queryOptionObject.getInteger("limit");
            Integer offset = queryOptionObject.getInteger("offset");
            Integer order = queryOptionObject.getInteger("order");
            String aggregateOutPut = queryOptionObject.getString("aggregateType");
            // groupUnitSize uses getIntValue and is therefore 0 when absent. It only matters when
            // groupUnitType is given.
            int groupUnitSize = queryOptionObject.getIntValue("groupUnitSize");
            String groupUnitType = queryOptionObject.getString("groupUnitType");
            HiHealthDataQueryOption.Builder builder = new HiHealthDataQueryOption.Builder();
            // Each optional setting is applied only when present, so an absent limit, offset or
            // order leaves the builder's own default.
            if (limit != null) {
                builder.setLimit(limit);
            }

            if (offset != null) {
                builder.setOffset(offset);
            }

            if (order != null) {
                builder.sortBy(order);
            }

            if (!TextUtils.isEmpty(aggregateOutPut)) {
                try {
                    // Upper-casing with Locale.US lets lower- or mixed-case names match the enum
                    // constants whatever the device locale. An unknown name throws from valueOf
                    // and is rethrown as IllegalArgumentException with a fixed message.
                    builder.aggregateOutput(AggregateType.valueOf(aggregateOutPut.toUpperCase(Locale.US)));
                } catch (Exception e) {
                    throw new IllegalArgumentException("aggregateOutPut is invalid");
                }
            }
            if (!TextUtils.isEmpty(groupUnitType)) {
                try {
                    // Time grouping pairs groupUnitSize with the named TimeUnit, upper-cased in
                    // the same way. Any failure here, including an unknown unit name, becomes
                    // IllegalArgumentException.
                    builder.aggregateByTime(groupUnitSize, TimeUnit.valueOf(groupUnitType.toUpperCase(Locale.US)));
                } catch (Exception e) {
                    throw new IllegalArgumentException("groupUnitType is invalid");
                }

            }
            String deviceUuid = queryOptionObject.getString("deviceUuid");
            // The data source is restricted only when deviceUuid is non-empty.
            if (!TextUtils.isEmpty(deviceUuid)) {
                builder.setDataSource(deviceUuid);
            }
            hiHealthDataQuery.setHiHealthDataQueryOption(builder.build());
        }
        return hiHealthDataQuery;
    }

    /**
     * Converts an array of type and value pairs into a map keyed by type. A value is stored as a
     * Double when it parses as one, and as the original string otherwise. Example: [{type: 1,
     * value: "72.5"}, {type: 2, value: "left"}] gives {1=72.5, 2="left"}. A repeated type keeps
     * its last value, and an empty array gives an empty map.
     */
    private Map<Integer, Object> parseJSON2Map(JSONArray mapObject) {
        Map<Integer, Object> map = new HashMap<>();
        for (int i = 0; i < mapObject.size(); i++) {
            JSONObject kv = mapObject.getJSONObject(i);

            Integer type = kv.getInteger("type");
            String value = kv.getString("value");
            // Both keys are required in every pair; one missing key aborts the whole map with
            // IllegalArgumentException.
            if (type == null || value == null) {
                throw new IllegalArgumentException("map invalidParams");
            }
            try {
                double valueDouble = Double.parseDouble(value);
                map.put(type, valueDouble);
            } catch (NumberFormatException e) {
                FastLogUtils.i(TAG, "value is not double");
                map.put(type, value);
            }
        }

        return map;

    }

    /**
     * Reads the optional deviceInfo object. If it is absent, null is returned and callers skip
     * setSourceDevice. A present object missing deviceUniqueCode, deviceName or deviceModel throws
     * IllegalArgumentException.
     */
    private HiHealthDeviceInfo getDeviceInfo(JSONObject json) {
        JSONObject deviceInfo = json.getJSONObject("deviceInfo");
        if (deviceInfo == null) {
            return null;
        }
        String uuid = deviceInfo.getString("deviceUniqueCode");
        String deviceName = deviceInfo.getString("deviceName");
        String deviceModel = deviceInfo.getString("deviceModel");
        if (uuid == null || deviceName == null || deviceModel == null) {
            throw new IllegalArgumentException("deviceInfo has empty params");
        }
        return new HiHealthDeviceInfo(uuid, deviceName, deviceModel);
    }

    /**
     * Decides how to build a HiHealthData from the category that HiHealthDataType assigns to the
     * numeric type. Point and set records are assembled field by field. Every other category is
     * deserialised by fastjson from the whole JSON object into the matching class.
     */
    private HiHealthData parseJson2HiHealthData(JSONObject value) {
        Integer type = value.getInteger("type");
        Long startTime = value.getLong("startTime");
        Long endTime = value.getLong("endTime");
        // Only type is checked up front; whether the times are required depends on the category
        // below.
        if (type == null) {
            throw new IllegalArgumentException("type is null");
        }

        // The point and set branches return directly. Session and real-time only record the class
        // and the serialised JSON for the shared parse at the end.
        HiHealthData data = null;
        HiHealthDataType.Category category = HiHealthDataType.getCategory(type);
        String jsonString = null;
        Class cls = null;
        switch (category) {
            // Point data takes optional times, device info, value and unit; an omitted field keeps
            // the new object's default.
            case POINT:
                data = new HiHealthPointData();
                data.setType(type);
                if (startTime != null) {
                    data.setStartTime(startTime);
                }
                if (endTime != null) {
                    data.setEndTime(endTime);
                }
                HiHealthDeviceInfo deviceInfo = getDeviceInfo(value);
                if (deviceInfo != null) {
                    data.setSourceDevice(deviceInfo);
                }
                // The value is read as an int and set only when the key exists, so an absent value
                // leaves the point's default untouched.
                if (value.containsKey("value")) {
                    int intValue = value.getIntValue("value");
                    ((HiHealthPointData) data).setValue(intValue);
                }
                // The unit follows the same rule: it is read as an int and set only when the key
                // is present.
                if (value.containsKey("hiHealthUnit")) {
                    int intValue = value.getIntValue("hiHealthUnit");
                    ((HiHealthPointData) data).setPointUnit(intValue);
                }
                return data;
            // Session records are built by fastjson from the serialised JSON, so their keys must
            // match the properties of HiHealthSessionData.
            case SESSION:
                cls = HiHealthSessionData.class;
                jsonString = value.toString();
                break;
            // Set data needs both times and a map array. The map is converted by parseJSON2Map
            // into the record's key/value contents, and missing times are rejected here rather
            // than defaulted.
            case SET:
                /**
                 * 数据形式 map
                 */
                JSONArray map = value.getJSONArray("map");
                if (startTime == null || endTime == null || map == null) {
                    throw new IllegalArgumentException("startTime or endTime or map is null");
                }
                Map<Integer, Object> kv = parseJSON2Map(map);
                data = new HiHealthSetData(type, kv, startTime, endTime);
                HiHealthDeviceInfo deviceInfo2 = getDeviceInfo(value);
                if (deviceInfo2 != null) {
                    data.setSourceDevice(deviceInfo2);
                }
                return data;


            // Real-time records take the same path as sessions, deserialised into
            // HiHealthRealTimeData.
            case REALTIME:
                cls = HiHealthRealTimeData.class;
                jsonString = value.toString();
                break;
            // Categories not listed above go through this nested switch. USERINFO maps to
            // HiHealthUserInfoDatas, and everything else, including UNKOWN, maps to the base
            // HiHealthData class.
            default:
                jsonString = value.toString();
                switch (category) {
                    case USERINFO:
                        cls = HiHealthUserInfoDatas.class;
                        data = (HiHealthData) JSON.parseObject(jsonString, cls);
                        return data;
                    case UNKOWN:
                    default:
                        cls = HiHealthData.class;
                        data = (HiHealthData) JSON.parseObject(jsonString, cls);
                        return data;
                }
        }
        // Reached only by SESSION and REALTIME, which set cls and jsonString and then break out of
        // the switch.
        data = (HiHealthData) JSON.parseObject(jsonString, cls);
        return data;
    }

    /**
     * 根据appId、包名、签名和名称获取上下文
     *
     * @return 上下文 QuickAppContext
     */
    private synchronized QuickAppContext getWrapperContext() {
        // synchronized stops two threads from building two contexts at once. The first call copies
        // appId, packageName, signature and name into a QuickAppInfo together with the instance's
        // Android context, so those fields must already be set.
        if (quickAppContext == null) {
            QuickAppInfo quickAppInfo = new QuickAppInfo();
            quickAppInfo.setAppId(appId);
            quickAppInfo.setPackageName(packageName);
            quickAppInfo.setFingerPrint(signature);
            quickAppInfo.setName(name);
            Context context = mWXSDKInstance.getContext();
            quickAppContext = new QuickAppContext(context, quickAppInfo);

        }
        // name is read from the page config again and written into the cached context's
        // out-of-band data on every call, so a changed page name is picked up even though the rest
        // of the context stays fixed.
        if (mWXSDKInstance instanceof FastSdkInstance) {
            name = ((FastSdkInstance) mWXSDKInstance).getPageConfig().getName();
            quickAppContext.getOutOfBandData().setName(name);
        }
        return quickAppContext;
    }

    /**
     * 通知失败
     *
     * @param errorCode 错误码
     * @param reason    原因
     * @param callback  回调接口
     */
    private void notifyFail(int errorCode, String reason, JSCallback callback) {
        // The reason is always logged. A reply is sent only when a callback exists, with reason as
        // the message and errorCode as the code.
        FastLogUtils.e(TAG, reason);
        if (callback != null) {
            callback.invoke(Result.builder().fail(reason, errorCode));
        }
    }


    /**
     * 预测经期
     */
    @JSMethod(uiThread = false)
    public void predict(String params, final JSCallback callback) {
        FastLogUtils.i(TAG, "predict start");
        if (!DeviceModule.isWhiteList(this.packageName)) {
            notifyFail(201, "user denied or no permission!", callback);
            return;
        }
        if (TextUtils.isEmpty(params)) {
            notifyFail(202, "predict params is null", callback);
            return;
        }
        try {
            JSONObject json = JSON.parseObject(params);
            // getPredictRequest validates the body and throws IllegalArgumentException for any
            // missing field; the catch below reports that with 202 and the message.
            PredictRequest request = getPredictRequest(callback, json);

            // The algorithm fills this response object, which is returned whole under resultData.
            // Its integer return goes into resultCode inside a success reply.
            PredictResponse response = new PredictResponse();
            int result = PhysiologicalCycleAlg.predict(request, response);
            Map<String, Object> success = new HashMap<>();
            success.put("resultCode", result);
            success.put("resultData", response);
            callback.invoke(Result.builder().success(success));
        } catch (JSONException e) {
            FastLogUtils.e(TAG, "predict JSONException");
            callback.invoke(Result.builder().fail("predict JSONException", 200));
        } catch (IllegalArgumentException e) {
            FastLogUtils.e(TAG, "illegalArgument");
            callback.invoke(Result.builder().fail(e.getMessage(), 202));

        } catch (Exception e) {
            FastLogUtils.e(TAG, "predict method exception");
            callback.invoke(Result.builder().fail("exception occur", 200));
        }
    }

    /**
     * 编辑预测
     */
    @JSMethod(uiThread = false)
    public void editPredict(String params, final JSCallback callback) {
        FastLogUtils.i(TAG, "edit predict start");
        if (!DeviceModule.isWhiteList(this.packageName)) {
            notifyFail(201, "user denied or no permission!", callback);
            return;
        }
        if (TextUtils.isEmpty(params)) {
            notifyFail(202, "editPredict param is null", callback);
            return;
        }

        try {
            JSONObject json = JSON.parseObject(params);
            PredictRequest request = getPredictRequest(callback, json);

            PredictResponse response = new PredictResponse();
            // The request and response handling are the same as in predict; only the algorithm
            // entry point differs.
            int result = PhysiologicalCycleAlg.editPredict(request, response);
            Map<String, Object> success = new HashMap<>();
            success.put("resultCode", result);
            success.put("resultData", response);
            callback.invoke(Result.builder().success(success));
        } catch (JSONException e) {
            FastLogUtils.e(TAG, "edit predict JSONException");
            callback.invoke(Result.builder().fail("edit predict JSONException", 200));
        } catch (IllegalArgumentException e) {
            FastLogUtils.e(TAG, "edit predict illegal argument");
            callback.invoke(Result.builder().fail(e.getMessage(), 202));

        } catch (Exception e) {
            FastLogUtils.e(TAG, "edit predict method exception");
            callback.invoke(Result.builder().fail("exception occur", 200));
        }
    }

    /**
     * 解析入参并封装成predictRequest
     *
     * @return 封装好的 predictRequest
     */
    private PredictRequest getPredictRequest(JSCallback callback, JSONObject json) {
        PredictRequest predictRequest = new PredictRequest();
        Integer cycleLength = json.getInteger("cycleLength");
        Integer periodLength = json.getInteger("periodLength");
        JSONArray dailyInfoList = json.getJSONArray("dailyInfoList");

        // cycleLength, periodLength and a non-empty dailyInfoList are required. Their values are
        // not range-checked.
        if (cycleLength == null || periodLength == null || dailyInfoList == null || dailyInfoList.size() == 0) {
            throw new IllegalArgumentException("predict method has empty param");
        }
        List<DailyInfo> dailyInfos = new ArrayList<>();
        for (int i = 0; i < dailyInfoList.size(); i++) {
            JSONObject dailyInfoJSON = dailyInfoList.getJSONObject(i);
            Integer year = dailyInfoJSON.getInteger("year");
            Integer month = dailyInfoJSON.getInteger("month");
            Integer day = dailyInfoJSON.getInteger("day");
            Integer status = dailyInfoJSON.getInteger("status");
            // Each day needs year, month, day and status. The values are not validated as a date,
            // so month 13 is passed to DailyInfo as is.
            if (year == null || month == null || day == null || status == null) {
                throw new IllegalArgumentException("the dailyInfo has empty param");
            }
            DailyInfo dailyInfo = new DailyInfo(year, month, day, status);
            dailyInfos.add(dailyInfo);

        }
        // The days keep their input order in the request.
        predictRequest.setCycleLength(cycleLength);
        predictRequest.setDailyInfoList(dailyInfos);
        predictRequest.setPeriodLength(periodLength);
        return predictRequest;
    }

    // 将JSONArray 中的值转换成 DeviceMeasureRstBean
    private List<DeviceMeasureRstBean> getDeviceBeanFromJSONArray(JSONArray deviceMeasureRstBeanArray) {
        // Each JSON entry becomes one DeviceMeasureRstBean, in array order. The first invalid
        // entry throws IllegalArgumentException and nothing is returned.
        List<DeviceMeasureRstBean> resultList = new ArrayList<>();
        for (int i = 0; i < deviceMeasureRstBeanArray.size(); i++) {
            JSONObject deviceMeasureObject = deviceMeasureRstBeanArray.getJSONObject(i);
            Long timeStamp = deviceMeasureObject.getLong("timeStamp");
            Integer predictValue = deviceMeasureObject.getInteger("predictValue");
            Float predictProb = deviceMeasureObject.getFloat("predictProb");
            Integer isPremBeat = deviceMeasureObject.getInteger("isPremBeat");
            Float premPredictProb = deviceMeasureObject.getFloat("premPredictProb");
            Float meanHr = deviceMeasureObject.getFloat("meanHr");
            Float minHr = deviceMeasureObject.getFloat("minHr");
            Float maxHr = deviceMeasureObject.getFloat("maxHr");
            JSONArray rriArrayJSON = deviceMeasureObject.getJSONArray("rriArray");
            JSONArray waveClassJSON = deviceMeasureObject.getJSONArray("waveClass");
            Integer firstValley = deviceMeasureObject.getInteger("firstValley");

            Integer measureType = deviceMeasureObject.getInteger("measureType");
            Integer afibRstFlag = deviceMeasureObject.getInteger("afibRstFlag");
            Integer premRstFlag = deviceMeasureObject.getInteger("premRstFlag");
            Integer rriArrayLen = deviceMeasureObject.getInteger("rriArrayLen");

            // Every scalar is required and both arrays must be non-empty, so the first incomplete
            // entry aborts the whole list.
            if (timeStamp == null || predictValue == null || predictProb == null ||
                    isPremBeat == null || premPredictProb == null || meanHr == null ||
                    minHr == null || maxHr == null || rriArrayJSON == null || rriArrayJSON.size() == 0 ||
                    waveClassJSON == null || waveClassJSON.size() == 0 || measureType == null ||
                    afibRstFlag == null || premRstFlag == null || rriArrayLen == null || firstValley == null) {
                throw new IllegalArgumentException("deviceMeasureRstBeanList has empty params");
            }
            // rriArrayLen may not exceed the array it describes. With 4 intervals, values from 0
            // to 4 pass and 5 fails.
            if (rriArrayLen < 0 || rriArrayLen > rriArrayJSON.size()) {
                throw new IllegalArgumentException("rriArrayLen is out of range");
            }

            DeviceMeasureRstBean deviceMeasureRstBean = new DeviceMeasureRstBean();
            deviceMeasureRstBean.setTimeStamp(timeStamp);
            // Flags are collapsed to bytes: 0 stays 0 and any other value, such as 2 or -1,
            // becomes 1. isPremBeat, measureType, afibRstFlag and premRstFlag follow the same
            // rule.
            deviceMeasureRstBean.setPredictValue(predictValue == 0 ? (byte) 0 : (byte) 1);
            deviceMeasureRstBean.setPredictProb(predictProb);
            deviceMeasureRstBean.setIsPremBeat(isPremBeat == 0 ? (byte) 0 : (byte) 1);
            deviceMeasureRstBean.setPremPredictProb(premPredictProb);
            deviceMeasureRstBean.setMeanHr(meanHr);
            deviceMeasureRstBean.setMinHr(minHr);
            deviceMeasureRstBean.setMaxHr(maxHr);

            // The whole rriArray is copied, including entries past rriArrayLen; the length is
            // stored separately on the bean.
            int[] rriArray = new int[rriArrayJSON.size()];
            for (int j = 0; j < rriArrayJSON.size(); j++) {
                try {
                    rriArray[j] = rriArrayJSON.getIntValue(j);
                } catch (NumberFormatException e) {
                    throw new IllegalArgumentException("rriArray must be integer array");
                }
            }

            deviceMeasureRstBean.setRriArray(rriArray);
            deviceMeasureRstBean.setRriArrayLen(rriArrayLen);


            byte[] waveClass = new byte[waveClassJSON.size()];
            for (int j = 0; j < waveClassJSON.size(); j++) {
                try {
                    // The cast keeps only the low eight bits, so 300 becomes 44 and 255 becomes
                    // -1.
                    waveClass[j] = (byte) waveClassJSON.getIntValue(j);
                } catch (NumberFormatException e) {
                    throw new IllegalArgumentException("waveClass must be integer array");
                }
            }
            deviceMeasureRstBean.setWaveClass(waveClass);
            deviceMeasureRstBean.setFirstValley(firstValley);
            deviceMeasureRstBean.setMeasureType(measureType == 0 ? (byte) 0 : (byte) 1);
            deviceMeasureRstBean.setAfibRstFlag(afibRstFlag == 0 ? (byte) 0 : (byte) 1);
            deviceMeasureRstBean.setPremRstFlag(premRstFlag == 0 ? (byte) 0 : (byte) 1);
            resultList.add(deviceMeasureRstBean);

        }
        return resultList;
    }

    // 将JSONArray 转换成 PPGSamplePointClone 列表
    private List<PPGSamplePointClone> getPPGListFromJSONArray(JSONArray ppgListArray) {
        // Converts the PPG samples into beans in array order. The first invalid sample or point
        // throws IllegalArgumentException.
        List<PPGSamplePointClone> result = new ArrayList<>();
        for (int i = 0; i < ppgListArray.size(); i++) {
            JSONObject ppgSampleObject = ppgListArray.getJSONObject(i);
            Long timeStamp = ppgSampleObject.getLong("timeStamp");
            JSONArray dataArrayJSON = ppgSampleObject.getJSONArray("dataArray");
            // Each sample needs a timeStamp and a non-empty dataArray of point objects.
            if (timeStamp == null || dataArrayJSON == null || dataArrayJSON.size() == 0) {
                throw new IllegalArgumentException("ppgSamplePointCloneList has empty params");
            }
            List<PPGBasicPointClone> dataArray = new ArrayList<>();
            for (int j = 0; j < dataArrayJSON.size(); j++) {
                JSONObject dataObj = dataArrayJSON.getJSONObject(j);
                Long sysTick = dataObj.getLong("sysTick");
                // The inner objects reuse the key dataArray, but here it holds integers rather
                // than objects. This gives three levels: samples, points with a sysTick, and the
                // points' values.
                JSONArray dataListJSONArray = dataObj.getJSONArray("dataArray");
                if (sysTick == null || dataListJSONArray == null || dataListJSONArray.size() == 0) {
                    throw new IllegalArgumentException("dataArray has emptyParams");
                }
                List<Integer> dataList = new ArrayList<>();
                for (int k = 0; k < dataListJSONArray.size(); k++) {
                    try {
                        // A JSON null value becomes 0. A NumberFormatException is rethrown as
                        // IllegalArgumentException so that getDrawData reports 202.
                        dataList.add(dataListJSONArray.getIntValue(k));
                    } catch (NumberFormatException e) {
                        throw new IllegalArgumentException("dataArray must be int array");
                    }
                }
                PPGBasicPointClone ppgBasicPointClone = new PPGBasicPointClone();
                ppgBasicPointClone.setSysTick(sysTick);
                ppgBasicPointClone.setDataArray(dataList);
                dataArray.add(ppgBasicPointClone);
            }
            PPGSamplePointClone ppgSamplePointClone = new PPGSamplePointClone();
            ppgSamplePointClone.setTimeStamp(timeStamp);
            ppgSamplePointClone.setDataArray(dataArray);
            result.add(ppgSamplePointClone);
        }
        return result;
    }
}
