/*
 * Answers device queries from JS pages: synchronous methods return a map or string directly, and
 * callback methods build a Result payload and send it through callbackJs or callback.invoke. The
 * ID methods (serial, UDID, OAID, user ID, device ID and getId) share one flow. Each registers a
 * listener under ASYNC_EVENT_ID_READ_PHONE_STATE, its onActive picks either the full permission
 * check in requestAllPermission() or the shortcut requestAllPermission(false), and onPermissonEnd
 * dispatches the final Boolean that onResult turns into a payload. The hasDeviceId flag is raised
 * by callers and cleared in onPermissonEnd, and it decides whether the system READ_PHONE_STATE
 * permission is checked after the in-app one. Font scale callbacks collected by onFontScaleChange
 * fire from onActivityConfigurationChanged, and onActivityDestroy clears them and dispatches false
 * to any waiting ID request.
 */
package com.huawei.fastapp.api.module;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.android.hms.agent.common.BackgroundExecutor;
import com.huawei.appgallery.base.os.HwDeviceIdEx;
import com.huawei.fastapp.AgreementRegionHelper;
import com.huawei.fastapp.AsyncEventRegistry;
import com.huawei.fastapp.EmuiSupportUtil;
import com.huawei.fastapp.api.common.ResponseError;
import com.huawei.fastapp.api.permission.DynamicPermissionManager;
import com.huawei.fastapp.api.permission.DynamicPermissionResultListener;
import com.huawei.fastapp.api.permission.SystemDynamicPermissionManager;
import com.huawei.fastapp.core.FastAppRegistry;
import com.huawei.fastapp.core.FastSdkInstance;
import com.huawei.fastapp.utils.BuildInfoUtil;
import com.huawei.fastapp.utils.CommonUtils;
import com.huawei.fastapp.utils.DeviceInfoUtil2;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.utils.HostUtil;
import com.huawei.fastapp.utils.StreamUtils;
import com.huawei.fastsdk.IFastAppWhiteList;
import com.huawei.hms.ads.identifier.AdvertisingIdClient;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.JSField;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.Result;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.utils.WXViewUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Weex module that exposes device, ID, storage, locale and theme data to JS. Each async ID API
 * registers an AsyncEventListener under ASYNC_EVENT_ID_READ_PHONE_STATE. Its onActive starts the permission
 * flow, and onPermissonEnd dispatches the resulting Boolean to its onResult. It implements
 * DynamicPermissionResultListener to receive the in-app permission answer.
 */
public class DeviceModule extends WXModule implements DynamicPermissionResultListener {
    /**
     * Units for createGmtTimeZoneString: a raw offset in milliseconds is divided by
     * MILLIS_TO_MINUTES, then split into hours and minutes by MINUTES_TO_HOURS, and each part is
     * zero-padded to TIME_DIGITS characters.
     */
    private static final int MINUTES_TO_HOURS = 60;
    private static final int MILLIS_TO_MINUTES = 60 * 1000;
    private static final int TIME_DIGITS = 2;
    private static final String TAG = "DeviceModule";
    /**
     * Kernel text file read whole by getCpuInfo and returned unparsed under the cpuInfo key.
     */
    private static final String CPU_INFO_FILE = "/proc/cpuinfo";

    /**
     * ID_TYPE is the JSON field that getId reads its requested type array from. The other
     * constants are the result map keys the ID and storage methods write into the payloads they
     * build.
     */
    private static final String ID_TYPE = "type";
    private static final String ID_TYPE_CPUINFO = "cpuInfo";
    private static final String ID_TYPE_DEVICE_ID = "deviceId";
    private static final String ID_TYPE_USER_ID = "userId";
    private static final String ID_TYPE_DEVICE = "device";
    private static final String ID_TYPE_USER = "user";
    private static final String ID_TYPE_UDID = "deviceUdid";
    private static final String ID_TYPE_AVAILABLESTORAGE = "availableStorage";
    private static final String ID_TYPE_TOTALSTORAGE = "totalStorage";
    private static final String ID_TYPE_OAID = "advertisingId";
    private static final String ID_TYPE_FASTAAID = "oaid";

    // serial字段
    private static final String ID_SN = "serial";
    // mac字段
    private static final String ID_TYPE_MAC = "mac";
    /**
     * Joins the date part and the time part in toLocaleDateTimeString, for example "<date>
     * <time>".
     */
    private static final String SEPARATOR = " ";
    private static final String WINDOW_LOGIC_HEIGHT = "windowLogicHeight";
    private static final String WINDOW_LOGIC_WIDTH = "windowLogicWidth";
    private static final String SCREEN_LOGIC_HEIGHT = "screenLogicHeight";
    private static final String SCREEN_LOGIC_WIDTH = "screenLogicWidth";
    private static final String SERVICE_COUNTRY_CODE = "serviceCountryCode";
    private static final String COUNTRY_CODE = "countryCode";

    /**
     * Theme XML tag names that readThemeInfoInThread copies into its result; any other tag in the
     * file is ignored.
     */
    private static final List<String> THEME_FIELDS_LST = new ArrayList<String>(Arrays.asList("title", "title-cn",
            "author", "designer", "version", "font", "font-cn"));
    /**
     * Renames theme tags to the keys JS receives, for example "title-cn" becomes "titleCn". Every
     * entry in THEME_FIELDS_LST has a mapping here, so the fallback to the raw tag name only
     * matters if the two lists drift apart.
     */
    private static final Map<String, String> THEME_FIELDS_MAP = new HashMap<String, String>();

    static {
        THEME_FIELDS_MAP.put("title", "title");
        THEME_FIELDS_MAP.put("title-cn", "titleCn");
        THEME_FIELDS_MAP.put("author", "author");
        THEME_FIELDS_MAP.put("designer", "designer");
        THEME_FIELDS_MAP.put("version", "version");
        THEME_FIELDS_MAP.put("font", "font");
        THEME_FIELDS_MAP.put("font-cn", "fontCn");

    }

    /**
     * Created lazily by checkDynamicPermission. requestDynamicPermission does nothing while it is
     * still null, so the check has to run before any in-app permission request.
     */
    private DynamicPermissionManager mDynamicPermission;
    // 是否需要取deviceID，主要用于权限申请;
    private boolean hasDeviceId;

    /**
     * Fallback package list for isWhiteList, used only when the injected whitelist source reports
     * that it has no whitelist key of its own.
     */
    private static final String[] WHITE_LIST = {
            "com.huawei.quickapp.membercenter",
            "com.huawei.health.ppg",
            "com.huawei.health.ecg",
            "com.huawei.health.mc",
            "org.hap.govaffairs",
            "com.huawei.quickapp.crowdsource",
            "com.ccb.leye.quickapp",
            "com.huawei.music.huawei",
            "com.huawei.lives.fastapp",
            "com.huawei.himovie.web.fastapp",
    };
    /**
     * Static, so one source is shared by every module instance. isWhiteList dereferences it
     * without a check, so setWhiteListContext must be called before getUDID reaches that check.
     */
    private static IFastAppWhiteList iFastAppWhiteList;

    /**
     * Event key shared by every ID listener of this instance. The string form of this module is
     * appended to the fixed prefix, so dispatches from one module instance are keyed apart from
     * those of another.
     */
    private String ASYNC_EVENT_ID_READ_PHONE_STATE =
            "com.huawei.fastapp.api.module.DeviceModule.GetDeviceId.RequestPermission." + "" + this;

    // 字体大小变化监听的回调函数列表
    private List<JSCallback> lstFontScalChangeCallbacks;

    // 记录当前字体大小
    private float oldFontScale = 0;

    /**
     * Exposed to JS as the read-only "platform" property; getPlatform supplies its value.
     */
    @JSField(alias = "platform", readonly = true, uiThread = false)
    private Platform platform;

    /**
     * Exposed to JS as "allowTrackOAID"; getAllowTrackOAID computes the value that is actually
     * reported.
     */
    @JSField(alias = "allowTrackOAID", readonly = true, uiThread = false)
    private boolean allowTrackOAID = false;

    /**
     * the constructor
     */
    public DeviceModule() {
        // Holds the JS callbacks for font scale changes; onFontScaleChange fills it and
        // onActivityDestroy empties it.
        lstFontScalChangeCallbacks = new ArrayList<JSCallback>();
    }

    /**
     * Builds a fresh Platform on each call, so JS always sees the fixed versionCode set in its
     * constructor.
     */
    public Platform getPlatform() {
        return new Platform();
    }

    /**
     * setWhiteListContext
     *
     * @param context context
     */
    public static void setWhiteListContext(IFastAppWhiteList context) {
        // Replaces the shared whitelist source for every DeviceModule, including instances that
        // already exist.
        iFastAppWhiteList = context;
        FastLogUtils.iF(TAG, "setWhiteListContext end");
    }

    /**
     * getBrandCust
     *
     * @return boolean
     */
    @JSMethod(promise = false, uiThread = false)
    public boolean getBrandCust() {
        // Reads a boolean system property through CommonUtils and returns false when the property
        // is absent.
        return CommonUtils.getSystemBoolean("hw_sc.product.useBrandCust", false);
    }

    /**
     * onActivityDestroy
     */
    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        FastLogUtils.i(TAG, "DeviceModule:onActivityDestroy");
        // Callbacks are dropped first so that no font change fires into a destroyed page. The
        // dispatch of false that follows completes any ID request still waiting for a permission
        // answer, and it reaches onResult as a denial with code 201.
        lstFontScalChangeCallbacks.clear();
        //通知android权限返回onActivityDestroy
        AsyncEventRegistry.instance.dispatch(ASYNC_EVENT_ID_READ_PHONE_STATE, false);
        // Only present if checkDynamicPermission ran during this module's life, so the null check
        // is needed.
        if (mDynamicPermission != null) {
            mDynamicPermission.onActivityDestroy2();
        }
    }

    /**
     * onFontScaleChange
     *
     * @param callback callback
     */
    @JSMethod
    public void onFontScaleChange(@Nullable JSCallback callback) {
        // A null callback is ignored, and a callback already in the list is not added twice, so
        // each registered callback fires once per change.
        if (callback == null) {
            return;
        }

        FastLogUtils.i(TAG, "onFontScaleChange=" + callback);
        if (!lstFontScalChangeCallbacks.contains(callback)) {
            lstFontScalChangeCallbacks.add(callback);
        }
    }

    @Override
    public void onActivityConfigurationChanged(Configuration newConfig) {
        super.onActivityConfigurationChanged(newConfig);
        FastLogUtils.i(TAG, "onActivityConfigurationChanged");

        // oldFontScale starts at 0, so the first configuration change with any real scale (for
        // example 1.0) counts as a change and notifies all callbacks.
        float newFontScal = newConfig.fontScale;
        if (Float.compare(newFontScal, oldFontScale) == 0) { //当前大小未变化不进行回调
            return;
        }

        JSONObject params = new JSONObject();
        params.put("fontScale", newFontScal);

        for (JSCallback jsCb : lstFontScalChangeCallbacks) {
            if (null != jsCb) {
                FastLogUtils.d(TAG, "fontscale callback:" + jsCb);

                // invokeAndKeepAlive keeps the JS callback usable, so the same callback can
                // receive every later font change and not just the first.
                jsCb.invokeAndKeepAlive(Result.builder().callback(params));
            }
        }

        oldFontScale = newFontScal; //保存当前字体大小
    }

    @JSMethod(promise = false, uiThread = false)
    public String toLocaleDateString(String dateStr, JSCallback callback) {
        String msg = "[toLocaleDateString]: param is empty!";
        if (!TextUtils.isEmpty(dateStr)) {
            try {
                // dateStr must be epoch milliseconds in decimal, for example "0" formats the epoch
                // date in the default locale and time zone. Empty or non-numeric input is logged
                // and yields null, not an exception.
                long time = Long.parseLong(dateStr);
                Date date = new Date(time);
                DateFormat format = DateFormat.getDateInstance();
                return format.format(date);
            } catch (NumberFormatException exception) {
                msg = "[toLocaleDateString]: NumberFormatError!";
            }
        }
        FastLogUtils.e(TAG, msg);

        return null;
    }

    @JSMethod(promise = false, uiThread = false)
    public String toLocaleDateTimeString(String dateTime, JSCallback callback) {
        String msg = "[toLocaleDateTimeString]: param is empty!";
        if (!TextUtils.isEmpty(dateTime)) {
            try {
                long time = Long.parseLong(dateTime);
                Date date = new Date(time);
                DateFormat dateFormat = DateFormat.getDateInstance();
                // The date part uses the JVM default date format, while the time part follows the
                // device 12/24-hour setting taken from the page context.
                java.text.DateFormat timeFormat = android.text.format.DateFormat.getTimeFormat(mWXSDKInstance.getContext());
                return dateFormat.format(date) + SEPARATOR + timeFormat.format(date);
            } catch (NumberFormatException exception) {
                msg = "[toLocaleDateTimeString]: NumberFormatError!";
            }
        }
        FastLogUtils.e(TAG, msg);

        return null;
    }

    @JSMethod(promise = false, uiThread = false)
    public String toLocaleTimeString(String dateTime, JSCallback callback) {
        String msg = "[toLocaleTimeString]: param is empty!";
        if (!TextUtils.isEmpty(dateTime)) {
            try {
                // Same millisecond parsing as the date variants; only the time of day is
                // formatted, using the device 12/24-hour setting.
                long time = Long.parseLong(dateTime);
                Date date = new Date(time);
                java.text.DateFormat timeFormat = android.text.format.DateFormat.getTimeFormat(mWXSDKInstance.getContext());
                return timeFormat.format(date);
            } catch (NumberFormatException exception) {
                msg = "[toLocaleTimeString]: NumberFormatError!";
            }
        }
        FastLogUtils.e(TAG, msg);
        return null;
    }

    /**
     * get serial number
     */
    @JSMethod
    public void getSerial(@Nullable JSCallback callback) {
        // Restricted mode rejects with code 203 before any listener is registered, so no
        // permission flow starts.
        if (FastAppRegistry.getRestrictionLevel() == FastAppRegistry.RestrictionLevel.RESTRICTION) {
            callbackJs(callback,
                    Result.builder().fail("getSerial API unavailable!", 203));
            return;
        }
        // From Android Q on, this method fails with code 200 without asking for permission at all.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            callbackJs(callback,
                    Result.builder().fail("设备暂不支持!", 200));
            return;
        }
        // The serial needs the system phone-state permission, so the flag makes
        // requestAllPermission() check it after the in-app permission.
        setNeedDeviceId(true);
        AsyncEventRegistry.instance.register(ASYNC_EVENT_ID_READ_PHONE_STATE, new AsyncEventRegistry.AsyncEventListener() {
            @Override
            public void onActive() {
                requestAllPermission();
            }

            @Override
            public void onResult(Object obj, boolean apiUnavailable) {
                Result.Payload payload;
                // apiUnavailable and a non-Boolean result are handled before the Boolean cast, so
                // the cast below cannot fail.
                if (apiUnavailable) {
                    payload = Result.builder().fail("getSerial: API unavailable!", 204);
                    callbackJs(callback, payload);
                    return;
                }

                if (obj == null || !(obj instanceof Boolean)) {
                    payload = Result.builder().fail("getSerial: inner error!", 200);
                    callbackJs(callback, payload);
                    return;
                }

                boolean permission = (Boolean) obj;
                payload = null;
                if (permission) {
                    String serial = null;

                    // From Android O the serial comes from the platform API. Older versions try
                    // the system property through reflection and then fall back to Build.SERIAL
                    // when that yields nothing.
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {

                        serial = android.os.Build.getSerial();

                    } else {

                        try {
                            // SystemProperties is looked up by reflection; any failure is only
                            // logged and leaves serial null, so the Build.SERIAL fallback still
                            // runs.
                            Class<?> c = Class.forName("android.os.SystemProperties");

                            Method get = c.getMethod("get", String.class);

                            Object invoke = get.invoke(c, "ro.serialno");
                            if (invoke instanceof String) {
                                serial = (String) invoke;
                            }
                        } catch (Exception e) {
                            FastLogUtils.e(TAG, "get serial number fail");
                        }
                        if (TextUtils.isEmpty(serial)) {
                            serial = android.os.Build.SERIAL;
                        }
                    }

                    // An empty serial after every attempt counts as failure code 201, the same
                    // code used for a denial.
                    if (TextUtils.isEmpty(serial)) {
                        payload = Result.builder().fail("can not get serial number", 201);
                    } else {
                        Map<String, Object> resultMap = new LinkedHashMap<String, Object>();
                        resultMap.put(ID_SN, serial);
                        payload = Result.builder().success(resultMap);
                    }
                } else {
                    payload = Result.builder().fail("getSerial: user denied and no permission!", 201);
                }
                callbackJs(callback, payload);
            }
        });
    }

    /**
     * call to get the udid
     */
    @JSMethod
    public void getUDID(String param, @Nullable final JSCallback callback) {
        FastLogUtils.d(TAG, "getUDID");
        if (FastAppRegistry.getRestrictionLevel() == FastAppRegistry.RestrictionLevel.RESTRICTION) {
            callbackJs(callback, Result.builder().fail("getUDID API unavailable!", 203));
            return;
        }
        // Pages that do not run on a FastSdkInstance get an empty package name, which is then
        // checked against the whitelist like any other name.
        String packageName = mWXSDKInstance instanceof FastSdkInstance ? ((FastSdkInstance) mWXSDKInstance)
                .getPageConfig()
                .getPackageName() : "";
        // A package outside the whitelist fails with 201 before any listener is registered.
        if (!isWhiteList(packageName)) {
            callbackJs(callback, Result.builder().fail("user denied or no permission!", 201));
            return;
        }
        // Filled in onActive and read in onResult, so the ID gathered before the permission answer
        // is what gets returned when permission is granted.
        final Map<String, Object> deviceInfo = new LinkedHashMap<String, Object>();
        AsyncEventRegistry.instance.register(ASYNC_EVENT_ID_READ_PHONE_STATE, new AsyncEventRegistry.AsyncEventListener() {
            @Override
            public void onActive() {
                Context context = null;
                if (mWXSDKInstance != null) {
                    context = mWXSDKInstance.getContext();
                }
                if (context != null) {
                    // The whole UniqueId object is stored under deviceUdid, and its realType
                    // chooses between the shortcut and the full permission flow.
                    HwDeviceIdEx.UniqueId id = DeviceInfoUtil2.getUniqueIdInfo(context);
                    deviceInfo.put(ID_TYPE_UDID, id);
                    int realType = id.realType;
                    if (realType == 1 || realType == 4) {
                        //弱ID时，不走权限申请流程，直接返回
                        requestAllPermission(false);
                    } else {
                        requestAllPermission();
                    }
                } else {
                    // Without a context nothing is stored, yet the shortcut still reports true, so
                    // onResult succeeds with an empty map.
                    requestAllPermission(false);
                }
            }

            @Override
            public void onResult(Object obj, boolean apiUnavailable) {
                Result.Payload payload;
                if (apiUnavailable) {
                    payload = Result.builder().fail("getUDID: API unavailable!", 204);
                    callbackJs(callback, payload);
                    return;
                }
                if (obj == null || !(obj instanceof Boolean)) {
                    payload = Result.builder().fail("getUDID: inner error!", 200);
                    callbackJs(callback, payload);
                    return;
                }

                boolean permission = (Boolean) obj;

                if (permission) {
                    // Success returns the map filled in onActive, so it holds the deviceUdid entry
                    // only when a context was available.
                    payload = Result.builder().success(deviceInfo);
                } else {
                    payload = Result.builder().fail("getUDID: user denied or no permission!", 201);
                }

                callbackJs(callback, payload);
            }
        });
    }

    /**
     * get the type of ID
     */
    @JSMethod
    public void getId(String type, @Nullable JSCallback callback) {
        FastLogUtils.d(TAG, "getId(),param = " + type);
        if (FastAppRegistry.getRestrictionLevel() == FastAppRegistry.RestrictionLevel.RESTRICTION) {
            if (callback != null) {
                callback.invoke(Result.builder().fail("getId API unavailable!", 203));
            }
            return;
        }
        // An empty type string leaves one empty entry here. That passes the length check below,
        // matches no known type, and ends in requestIdAsync with "the id info is empty!".
        String[] idTypeArray = {""};
        String idTypeString = type;
        if (!TextUtils.isEmpty(idTypeString)) {

            try {
                // Expects a shape like {"type":["device","mac"]}. A missing type field makes
                // getJSONArray return null and size() throw, which lands in the parse-error branch
                // with code 200.
                JSONObject idTypeJson = JSON.parseObject(idTypeString);
                JSONArray idTypes = idTypeJson.getJSONArray(ID_TYPE);
                idTypeArray = new String[idTypes.size()];
                for (int i = 0; i < idTypes.size(); i++) {
                    idTypeArray[i] = idTypes.getString(i);
                }
            } catch (Exception e) {
                FastLogUtils.e(TAG, "getId: param parse error.");
                if (callback != null) {
                    callback.invoke(Result.builder().fail("getId: type param parse error!", 200));
                }
                return;
            }
        }

        // Reached only when the JSON held an empty type array, for example {"type":[]}.
        if (idTypeArray.length == 0) {
            FastLogUtils.e(TAG, "getId: type is null");
            if (callback != null) {
                callback.invoke(Result.builder().fail("getId: the type is empty!", 200));
            }
            return;
        }

        // Without a page instance the method returns silently, and the callback is never invoked.
        if (mWXSDKInstance == null) {
            FastLogUtils.e(TAG, "mWXSDKInstance is null!");
            return;
        }

        // Duplicates in the array are harmless because requestIdAsync only asks contains() for
        // each known type.
        requestIdAsync(callback, Arrays.asList(idTypeArray));
    }

    @JSMethod
    public void getServiceCountryCode(@Nullable JSCallback callback) {
        if (callback != null) {
            Result.Payload payload;
            String serviceCountryCode = AgreementRegionHelper.INSTANCE.getCountry();
            // Only null counts as missing here, so an empty country string is still reported as
            // success, unlike getCountryCode below.
            if (serviceCountryCode != null) {
                Map<String, Object> resultMap = new LinkedHashMap<String, Object>();
                resultMap.put(SERVICE_COUNTRY_CODE, serviceCountryCode);
                payload = Result.builder().success(resultMap);
            } else {
                payload = Result.builder().fail("the serviceCountry is empty!", 200);
            }
            callback.invoke(payload);
        }
    }

    @JSMethod
    public void getCountryCode(JSCallback callback) {
        if (callback != null) {
            Result.Payload payload;
            String operatorMcc = AgreementRegionHelper.INSTANCE.getRegionFromProvider();
            // Empty and null values both fail with code 200.
            if (!TextUtils.isEmpty(operatorMcc)) {
                Map<String, Object> resultMap = new LinkedHashMap<String, Object>();
                resultMap.put(COUNTRY_CODE, operatorMcc);
                payload = Result.builder().success(resultMap);
            } else {
                payload = Result.builder().fail("the " + COUNTRY_CODE + " is empty!", 200);
            }
            callback.invoke(payload);
        }
    }

    /**
     * get OAID.
     */
    @JSMethod
    public void getOAID(String param, @Nullable final JSCallback callback) {
        FastLogUtils.d(TAG, "getOAID");
        if (FastAppRegistry.getRestrictionLevel() == FastAppRegistry.RestrictionLevel.RESTRICTION) {
            callbackJs(callback, Result.builder().fail("getOAID API unavailable!", 203));
            return;
        }
        // OAID needs no phone-state permission: onActive takes the shortcut, which dispatches true
        // right away.
        AsyncEventRegistry.instance.register(ASYNC_EVENT_ID_READ_PHONE_STATE, new AsyncEventRegistry.AsyncEventListener() {
            @Override
            public void onActive() {
                requestAllPermission(false);
            }

            @Override
            public void onResult(Object obj, boolean apiUnavailable) {
                Result.Payload payload;
                if (apiUnavailable) {
                    payload = Result.builder().fail("getOAID: API unavailable!", 204);
                    callbackJs(callback, payload);
                    return;
                }
                if (obj == null || !(obj instanceof Boolean)) {
                    payload = Result.builder().fail("getOAID: inner error!", 200);
                    callbackJs(callback, payload);
                    return;
                }

                boolean permission = (Boolean) obj;

                if (permission) {
                    Context context = null;
                    if (mWXSDKInstance != null) {
                        context = mWXSDKInstance.getContext();
                    }
                    if (context != null) {
                        // On grant the ID is fetched asynchronously, and the callback fires from
                        // getAdvertisingIdAndCallback, not from this listener.
                        getAdvertisingIdAndCallback(context, callback);
                    } else {
                        payload = Result.builder().fail("getOAID: inner error!", 200);
                        callbackJs(callback, payload);
                    }
                } else {
                    payload = Result.builder().fail("getOAID: user denied or no permission!", 201);
                    callbackJs(callback, payload);
                }
            }
        });
    }

    /**
     * Asks the in-app permission manager whether this package was granted READ_PHONE_STATE. Pages
     * not on a FastSdkInstance pass a null package name, and the manager is created here on first
     * use.
     */
    private boolean checkDynamicPermission() {
        String packageName = null;
        if (mWXSDKInstance instanceof FastSdkInstance) {
            packageName = ((FastSdkInstance) mWXSDKInstance)
                    .getPageConfig()
                    .getPackageName();
        }
        if (mDynamicPermission == null) {
            mDynamicPermission = new DynamicPermissionManager(mWXSDKInstance.getContext());
        }
        return mDynamicPermission.checkPermission(packageName, "READ_PHONE_STATE");
    }

    /**
     * Returns true without asking the system when no caller needs the device ID; only a raised
     * hasDeviceId makes the system grant matter.
     */
    private boolean checkPermission(boolean needDeviceId) {
        return !needDeviceId ||
                SystemDynamicPermissionManager.isPermissionGranted(mWXSDKInstance.getContext(),
                        "android.permission.READ_PHONE_STATE");
    }

    /**
     * From Android Q the Android ID is scoped to the quick app package, with null when the page is
     * not a FastSdkInstance; earlier versions read the device-wide value.
     */
    private String getAndroidIdByVersion(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            String appId = mWXSDKInstance instanceof FastSdkInstance ? ((FastSdkInstance) mWXSDKInstance)
                    .getPageConfig()
                    .getPackageName() : null;
            return DeviceInfoUtil2.getAndroidIdForApp(context, appId);
        }
        return DeviceInfoUtil2.getAndroidId(context);
    }

    /**
     * OR-combines the requests: once a caller raises the flag, a later call with false (as
     * getUserId makes) cannot lower it. Only onPermissonEnd resets it.
     */
    private void setNeedDeviceId(boolean needDeviceId) {
        hasDeviceId = hasDeviceId || needDeviceId;
    }

    /**
     * Two stages. If the in-app permission is missing, the in-app request runs and its answer
     * arrives in onRequestDynamicPermissionResult. If it is present and the device ID is needed
     * without a system grant, the system dialog runs. Otherwise true is dispatched at once.
     */
    private void requestAllPermission() {
        if (!checkDynamicPermission()) {
            requestDynamicPermission();
            return;
        }

        if (!checkPermission(hasDeviceId)) {
            requestPermission();
        } else {
            onPermissonEnd(true);
        }
    }

    /**
     * With false, the permission checks are skipped and true is dispatched immediately. With true,
     * it goes straight to the in-app request.
     */
    private void requestAllPermission(boolean checkDeviceId) {
        if (checkDeviceId) {
            requestDynamicPermission();
        } else {
            onPermissonEnd(true);
        }
    }

    /**
     * Passes this module as the result listener, so the answer comes back through
     * onRequestDynamicPermissionResult.
     */
    private void requestDynamicPermission() {
        if (mDynamicPermission != null) {
            mDynamicPermission.requestPermission(mWXSDKInstance, this, "READ_PHONE_STATE");
        }
    }

    /**
     * Request code 20 ties this dialog to the check in onRequestPermissionsResult. The callback
     * forwards the system answer there, so both delivery paths end in the same handler.
     */
    private void requestPermission() {
        SystemDynamicPermissionManager.requestPermissions2(mWXSDKInstance,
                new String[] {"android.permission.READ_PHONE_STATE"}, 20,
                new SystemDynamicPermissionManager.PermissionResultCallback() {
                    @Override
                    public void onPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
                        onRequestPermissionsResult(requestCode, permissions, grantResults);
                    }
                });
    }

    /**
     * The flag is cleared before dispatching, so any request started afterwards must raise it
     * again itself.
     */
    private void onPermissonEnd(boolean flag) {
        hasDeviceId = false;
        AsyncEventRegistry.instance.dispatch(ASYNC_EVENT_ID_READ_PHONE_STATE, flag);
    }

    /**
     * Only request code 20 is handled. Permission counts as granted when the first result is
     * PERMISSION_GRANTED, and an empty result array counts as denied. The dispatch runs before the
     * answer is also forwarded to the Weex permission handler.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        FastLogUtils.d(TAG, "onRequestPermissionsResult(),requestCode = " + requestCode);
        if (requestCode == 20) {
            boolean isGrant = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
            onPermissonEnd(isGrant);
            SystemDynamicPermissionManager.onWeexPermissionResult(mWXSDKInstance, permissions,
                    grantResults);
        }
    }

    /**
     * After an in-app approval, the system permission may still be needed for the device ID; in
     * that case the dispatch waits for the system dialog. A denial, or an approval with no system
     * check pending, is dispatched immediately.
     */
    @Override
    public void onRequestDynamicPermissionResult(boolean isAgree) {
        FastLogUtils.d(TAG, "onRequestDynamicPermissionResult(),isAgree=" + isAgree);
        // 动态权限申请被允许
        boolean result = isAgree;
        if (isAgree) {
            // 系统权限未允许
            if (!checkPermission(hasDeviceId)) {
                requestPermission();
                return;
            }
        }
        onPermissonEnd(result);
    }

    /**
     * Any exception yields null, which getDeviceInfo treats as empty and leaves out of the map.
     */
    private String getEmuiVer() {
        try {
            return EmuiSupportUtil.getInstance().getEmuiVersionInternal();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 获取设备当前所使用的时区
     *
     * @return 时区字符串
     */
    public static String getTimeZone() {
        // Formats the current default zone offset as "GMT±HH:MM" and returns null if that fails.
        try {
            return createGmtTimeZoneString();
        } catch (Exception e) {
            return null;
        }
    }

    private static String createGmtTimeZoneString() {
        // The offset is taken at the current instant, so daylight saving time is included; for
        // example +19800000 ms becomes 330 minutes.
        int gmtOffsetMinute = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / MILLIS_TO_MINUTES;
        int sign = '+';
        // The sign is split off so the hour and minute parts are always non-negative; for example
        // -180 minutes becomes '-' and 180, giving "GMT-03:00".
        if (gmtOffsetMinute < 0) {
            sign = '-';
            gmtOffsetMinute = -gmtOffsetMinute;
        }
        // Capacity 9 fits the usual output exactly, for example 330 minutes gives "GMT+05:30".
        StringBuilder res = new StringBuilder(9);
        res.append("GMT").append((char) sign);
        appendTimeZoneNumber(res, gmtOffsetMinute / MINUTES_TO_HOURS);
        res.append(':');
        appendTimeZoneNumber(res, gmtOffsetMinute % MINUTES_TO_HOURS);
        return res.toString();
    }

    private static void appendTimeZoneNumber(StringBuilder builder, int number) {
        final String numberString = Integer.toString(number);

        // Pads with leading zeros up to two characters, so 5 becomes "05". A value that is already
        // two or more digits, such as 14, is appended unchanged.
        for (int i = 0; i < TIME_DIGITS - numberString.length(); ++i) {
            builder.append('0');
        }

        builder.append(numberString);
    }

    /**
     * Reads the marketing name from a system property through reflection. If that is empty, it
     * falls back to a global setting from API 17, and null becomes "".
     */
    private String getMarketingName() {
        String marketingName = null;

        Class<?> systemProperties = null;
        Method get = null;

        try {
            // Lookup failures are only logged; the null class or method then skips the invoke
            // below.
            systemProperties = Class.forName("android.os.SystemProperties");
            get = systemProperties.getMethod("get", String.class);
        } catch (ClassNotFoundException classNotFoundException) {
            FastLogUtils.e("can not find the class");
        } catch (NoSuchMethodException noSuchMethodException) {
            FastLogUtils.e("can not find the method");
        }

        Object nameObject = null;

        try {
            if (systemProperties != null && get != null) {
                nameObject = get.invoke(systemProperties, "ro.config.marketing_name");
            }
        } catch (IllegalAccessException illegalAccessException) {
            FastLogUtils.e("can not access");
        } catch (InvocationTargetException invocationTargetException) {
            FastLogUtils.e("can not invoke");
        }
        if (nameObject instanceof String) {
            marketingName = (String) nameObject;
        }

        // The global setting is read only when the property gave nothing and the API level has
        // Settings.Global.
        if (TextUtils.isEmpty(marketingName) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            marketingName = Settings.Global.getString(mWXSDKInstance.getContext().getContentResolver(), "unified_device_name");
        }

        if (marketingName == null) {
            return "";
        }

        return marketingName;
    }

    /**
     * Returns "" both when the platform version is empty and when reading it throws, so callers
     * always get a non-null string.
     */
    private String getHarmonyOSVer() {
        String harmonyVer = "";
        try {
            harmonyVer = BuildInfoUtil.getPlatformVersion();
            if (TextUtils.isEmpty(harmonyVer)) {
                harmonyVer = "";
            }
        } catch (Exception e) {
            FastLogUtils.e(TAG, " getHarmonyOSVer fail");
        }
        return harmonyVer;
    }

    /**
     * 获取系统设置的字体大小，使用Configuration.fontScale属性进行获取
     *
     * @param context 当前主体
     * @return float 当前字体大小
     */
    public float getFontScale(Context context) {
        // Returns 0 if anything fails, for example a null context.
        float fontScale = 0;

        try {
            Resources res = context.getResources();
            Configuration config = res.getConfiguration();
            fontScale = config.fontScale;
        } catch (Exception e) {
            return fontScale;
        }

        return fontScale;
    }

    /**
     * 获取手机上所有设备信息
     *
     * @return Map
     */
    @JSMethod(promise = false, uiThread = false)
    public Map<String, Object> getInfoSync() {
        Context context;
        ResponseError error;
        // Either failure returns an error map with code 200, not device info, so JS must check the
        // result shape.
        if (mWXSDKInstance == null) {
            error = new ResponseError(200, "[getInfoSync api]page is null");
            FastLogUtils.e(TAG, "mWXSDKInstance is null!");
            return error.toMap();
        } else {
            context = mWXSDKInstance.getContext();
            if (context != null) {
                return getDeviceInfo(context);
            } else {
                error = new ResponseError(200, "[getInfoSync api]page is null");
                FastLogUtils.e(TAG, "context is null ");
                return error.toMap();
            }
        }
    }

    /**
     * Builds an ordered map of build, locale, screen, window, font and name data. Optional EMUI
     * fields are added only when non-empty, so key order and key presence can differ between
     * devices.
     */
    protected Map<String, Object> getDeviceInfo(Context context) {
        Map<String, Object> deviceInfo = new LinkedHashMap<String, Object>();
        deviceInfo.put("brand", Build.BRAND);
        deviceInfo.put("manufacturer", Build.MANUFACTURER);
        deviceInfo.put("model", Build.MODEL);
        deviceInfo.put("product", Build.PRODUCT);
        deviceInfo.put("osType", "android");
        deviceInfo.put("osVersionName", Build.VERSION.RELEASE);
        deviceInfo.put("osVersionCode", Build.VERSION.SDK_INT);
        deviceInfo.put("platformVersionName", "1.079");
        deviceInfo.put("platformVersionCode", 1079);
        deviceInfo.put("language", Locale.getDefault().getLanguage());
        deviceInfo.put("region", Locale.getDefault().getCountry());

        // Physical pixel sizes go into the map now; screenWidth may be replaced later for the
        // logical size only.
        int screenWidth = WXViewUtils.getDeviceScreenWidth(context);
        deviceInfo.put("screenWidth", screenWidth);
        int screenHeight = WXViewUtils.getScreenHeight(context);
        deviceInfo.put("screenHeight", screenHeight);
        deviceInfo.put("timeZone", getTimeZone());
        String emuiApiLevel = BuildInfoUtil.getEmuiApiLevel();
        if (!TextUtils.isEmpty(emuiApiLevel)) {
            deviceInfo.put("emuiApiLevel", emuiApiLevel);
        }

        String emuiVer = getEmuiVer();
        if (!TextUtils.isEmpty(emuiVer)) {
            deviceInfo.put("emuiVer", emuiVer);
        }


        deviceInfo.put("fontScale", getFontScale(context));
        deviceInfo.put("characteristics", CommonUtils.getBuildCharacteristics());

        // Weex sizes of 0 or 1 count as invalid, and on a FastSdkInstance the container size is
        // used in their place. Other instance types keep the invalid values.
        int windowWidth = mWXSDKInstance.getWeexWidth();
        int windowHeight = mWXSDKInstance.getWeexHeight();

        // 窗口尺寸无效时改用容器尺寸
        if (windowWidth <= 1 || windowHeight <= 1) {
            if (mWXSDKInstance instanceof FastSdkInstance) {
                windowWidth = ((FastSdkInstance) mWXSDKInstance).getContainerWidth();
                windowHeight = ((FastSdkInstance) mWXSDKInstance).getContainerHeight();
            }
        }

        deviceInfo.put("windowWidth", windowWidth);
        deviceInfo.put("windowHeight", windowHeight);
        deviceInfo.put("statusBarHeight", CommonUtils.getStatusBarHeight(context));
        // 像素密度
        deviceInfo.put("pixelRatio", CommonUtils.getDensity(context));

        deviceInfo.put("engineProvider", "huawei");

        deviceInfo.put("screenDensity", WXViewUtils.getScreenDensity(context));

        // 逻辑分辨率
        if (HostUtil.isHostApp()) {
            // In a host app the logical width uses the standard width, while the "screenWidth"
            // entry put earlier keeps the physical width.
            screenWidth = WXViewUtils.getStandardWidth(mWXSDKInstance);
        }
        // All four logical sizes go through the width-based conversion, so logical height scales
        // by the same ratio as width.
        deviceInfo.put(SCREEN_LOGIC_WIDTH, WXViewUtils.getWebPxByWidth(mWXSDKInstance, screenWidth));
        deviceInfo.put(SCREEN_LOGIC_HEIGHT, WXViewUtils.getWebPxByWidth(mWXSDKInstance, screenHeight));
        deviceInfo.put(WINDOW_LOGIC_WIDTH, WXViewUtils.getWebPxByWidth(mWXSDKInstance, windowWidth));
        deviceInfo.put(WINDOW_LOGIC_HEIGHT, WXViewUtils.getWebPxByWidth(mWXSDKInstance, windowHeight));
        deviceInfo.put("marketingName", getMarketingName());
        deviceInfo.put("harmonyOSVer", getHarmonyOSVer());
        return deviceInfo;
    }

    @JSMethod
    public void getInfo(@Nullable final JSCallback callback) {
        // A missing instance or context only logs and returns, so the callback is never invoked.
        Context context = null;
        if (mWXSDKInstance == null) {
            FastLogUtils.e(TAG, "mWXSDKInstance is null!");
            return;
        } else {
            context = mWXSDKInstance.getContext();
            if (context == null) {
                FastLogUtils.e(TAG, "context is null ");
                return;
            }
        }
        Map<String, Object> resultMap = getDeviceInfo(context);
        Result.Payload payload;
        // getDeviceInfo always puts its fixed keys, so a map from it is not empty.
        if (!resultMap.isEmpty()) {
            payload = Result.builder().success(resultMap);
        } else {
            payload =
                    Result.builder().fail("the device info is empty!", 200);
        }

        if (callback != null) {
            callback.invoke(payload);
        }
    }

    @JSMethod
    public void host(@Nullable JSCallback callback) {
        Context context = null;
        FastLogUtils.d(TAG, "host()");
        if (mWXSDKInstance != null) {
            context = mWXSDKInstance.getContext();
        }
        // Without a context it fails with code 203 and does not look up any package.
        if (context == null) {
            callbackJs(callback, Result.builder()
                    .fail("host: can not get context", 203));
            return;
        }

        String packageName = context.getPackageName();
        JSONObject versionParam = getVersionParam(packageName);
        Result.Payload payload;
        // An empty object means the package lookup failed, and that reuses the same 203 failure.
        if (!versionParam.isEmpty()) {
            payload = Result.builder().success(versionParam);
        } else {
            payload = Result.builder().fail("host: can not get context", 203);
        }
        callbackJs(callback, payload);
    }

    /**
     * Fills package, versionCode and versionName from PackageInfo. It returns an empty object when
     * there is no context or when the package is not found.
     */
    private JSONObject getVersionParam(String packName) {
        JSONObject versionParam = new JSONObject();
        try {
            Context context = null;
            if (mWXSDKInstance != null) {
                context = mWXSDKInstance.getContext();
            }
            if (context != null) {
                PackageManager packageManager = context.getPackageManager();
                // The flag value is passed to getPackageInfo as given; only the three basic fields
                // are read from the result.
                PackageInfo packInfo = packageManager.getPackageInfo(packName, 16384);
                if (packInfo != null) {
                    String versionName = packInfo.versionName;
                    String packageNameTemp = packInfo.packageName;
                    int versionCode = packInfo.versionCode;
                    versionParam.put("package", packageNameTemp);
                    versionParam.put("versionCode", versionCode);
                    versionParam.put("versionName", versionName);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            FastLogUtils.e(TAG, "Package app has not be installed");
        }
        return versionParam;
    }

    /**
     * get the user id.
     */
    @JSMethod
    public void getUserId(String param, @Nullable final JSCallback callback) {
        // The user ID is the Android ID and needs no phone-state permission, so the shortcut path
        // dispatches true right away.
        FastLogUtils.d(TAG, "getUserId()");
        if (FastAppRegistry.getRestrictionLevel() == FastAppRegistry.RestrictionLevel.RESTRICTION) {
            callbackJs(callback, Result.builder().fail("getUserId API unavailable!", 203));
            return;
        }
        // Passing false does not clear a flag another pending request raised, because
        // setNeedDeviceId only ORs.
        setNeedDeviceId(false);
        AsyncEventRegistry.instance.register(ASYNC_EVENT_ID_READ_PHONE_STATE, new AsyncEventRegistry.AsyncEventListener() {
            @Override
            public void onActive() {
                requestAllPermission(false);
            }

            @Override
            public void onResult(Object obj, boolean apiUnavailable) {
                Result.Payload payload;
                if (apiUnavailable) {
                    payload = Result.builder().fail("getUserId: API unavailable!", 204);
                    callbackJs(callback, payload);
                    return;
                }

                if (obj == null || !(obj instanceof Boolean)) {
                    payload = Result.builder().fail("getUserId: inner error!", 200);
                    callbackJs(callback, payload);
                    return;
                }

                boolean permission = (Boolean) obj;
                payload = null;

                if (permission) {
                    Context context = null;
                    if (mWXSDKInstance != null) {
                        context = mWXSDKInstance.getContext();
                    }
                    Map<String, Object> resultMap = new LinkedHashMap<String, Object>();
                    // The context may be null here. A null Android ID makes the null check below
                    // choose the inner-error failure.
                    resultMap.put(ID_TYPE_USER_ID, getAndroidIdByVersion(context));
                    if (resultMap.get(ID_TYPE_USER_ID) != null) {
                        payload = Result.builder().success(resultMap);
                    } else {
                        payload = Result.builder().fail("getUserId: inner error!", 200);
                    }
                } else {
                    payload = Result.builder().fail("getUserId: user denied and no permission!", 201);
                }
                callbackJs(callback, payload);
            }
        });
    }

    /**
     * getDeviceId()
     *
     * @param param    param
     * @param callback 回调函数
     */
    @JSMethod
    public void getDeviceId(String param, @Nullable final JSCallback callback) {
        FastLogUtils.d(TAG, "getDeviceId()");
        if (FastAppRegistry.getRestrictionLevel() == FastAppRegistry.RestrictionLevel.RESTRICTION) {
            callbackJs(callback, Result.builder().fail("getDeviceId: API unavailable!", 203));
            return;
        }
        setNeedDeviceId(true);
        AsyncEventRegistry.instance.register(ASYNC_EVENT_ID_READ_PHONE_STATE, new AsyncEventRegistry.AsyncEventListener() {
            @Override
            public void onActive() {
                // From Android Q no permission is requested and a per-app random ID is used;
                // earlier versions run the full two-stage flow.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    requestAllPermission(false);
                } else {
                    requestAllPermission();
                }
            }

            @Override
            public void onResult(Object obj, boolean apiUnavailable) {
                Result.Payload payload;
                if (apiUnavailable) {
                    payload = Result.builder().fail("getDeviceId: API unavailable!", 204);
                    callbackJs(callback, payload);
                    return;
                }

                if (obj == null || !(obj instanceof Boolean)) {
                    payload = Result.builder().fail("inner error!", 200);
                    callbackJs(callback, payload);
                    return;
                }

                boolean permission = (Boolean) obj;
                String randomDid = "";
                payload = null;

                if (permission) {
                    Map<String, Object> resultMap = new LinkedHashMap<>();
                    Context context = null;
                    if (mWXSDKInstance != null) {
                        context = mWXSDKInstance.getContext();
                    }
                    if (context != null) {
                        // On Q and above with a FastSdkInstance, an empty random ID fails at once
                        // with code 200. Every other case uses the device ID or a UUID from
                        // DeviceInfoUtil2.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                                && mWXSDKInstance instanceof FastSdkInstance) {
                            randomDid = DeviceInfoUtil2.getRandomDeviceId(context,
                                    ((FastSdkInstance) mWXSDKInstance).getPageConfig().getPackageName());
                            if (TextUtils.isEmpty(randomDid)) {
                                payload = Result.builder().fail("cannot generate random", 200);
                                callbackJs(callback, payload);
                                return;
                            }
                        } else {
                            randomDid = DeviceInfoUtil2.getDeviceIdOrUuid(context);
                        }
                        resultMap.put(ID_TYPE_DEVICE_ID, randomDid);
                        payload = Result.builder().success(resultMap);
                    } else {
                        payload = Result.builder().fail("context is null!", 200);
                    }
                } else {
                    payload = Result.builder().fail("user denied and no permission!", 201);
                }
                callbackJs(callback, payload);
            }
        });
    }


    /**
     * Backs getId: one permission pass serves every requested type, and each known type found in
     * the list adds one key to a single result map.
     */
    private void requestIdAsync(@Nullable final JSCallback callback, final List<String> types) {
        // Only the "device" type needs the system permission; mac and user are read without it.
        setNeedDeviceId(types.contains(ID_TYPE_DEVICE));
        AsyncEventRegistry.instance.register(ASYNC_EVENT_ID_READ_PHONE_STATE, new AsyncEventRegistry.AsyncEventListener() {
            @Override
            public void onActive() {
                // Same version split as getDeviceId: on Q and above the permission flow is
                // skipped.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    requestAllPermission(false);
                } else {
                    requestAllPermission();
                }
            }

            @Override
            public void onResult(Object obj, boolean apiUnavailable) {
                Result.Payload payload;
                if (apiUnavailable) {
                    payload = Result.builder().fail("getId: API unavailable!", 204);
                    callbackJs(callback, payload);
                    return;
                }

                if (obj == null || !(obj instanceof Boolean)) {
                    payload = Result.builder().fail("inner error!", 200);
                    callbackJs(callback, payload);
                    return;
                }

                boolean permission = (Boolean) obj;

                if (permission) {
                    Context context = null;
                    if (mWXSDKInstance != null) {
                        context = mWXSDKInstance.getContext();
                    }

                    Map<String, Object> resultMap = new LinkedHashMap<String, Object>();

                    if (types.contains(ID_TYPE_DEVICE)) {
                        String deviceInfo;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            if (mWXSDKInstance instanceof FastSdkInstance) {
                                String packageName = ((FastSdkInstance) mWXSDKInstance)
                                        .getPageConfig()
                                        .getPackageName();
                                deviceInfo = DeviceInfoUtil2.getRandomDeviceId(context, packageName);
                                // An empty random ID is left out, so a request for only "device"
                                // on Q can end in the "id info is empty" failure and not a
                                // success.
                                if (!TextUtils.isEmpty(deviceInfo)) {
                                    resultMap.put(ID_TYPE_DEVICE, deviceInfo);
                                }
                            } else {
                                deviceInfo = DeviceInfoUtil2.getDeviceIdOrUuid(context);
                                resultMap.put(ID_TYPE_DEVICE, deviceInfo);
                            }
                        } else {
                            deviceInfo = DeviceInfoUtil2.getDeviceIdOrUuid(context);
                            resultMap.put(ID_TYPE_DEVICE, deviceInfo);
                        }
                    }

                    // The MAC and user entries are added whatever the version; user uses the
                    // app-scoped Android ID from Q on.
                    if (types.contains(ID_TYPE_MAC)) {
                        resultMap.put(ID_TYPE_MAC, DeviceInfoUtil2.getMacAddress());
                    }

                    if (types.contains(ID_TYPE_USER)) {
                        resultMap.put(ID_TYPE_USER, getAndroidIdByVersion(context));
                    }

                    // A request with only unknown types, such as [""], gets no entries and fails
                    // here with code 200 even though permission was granted.
                    if (resultMap.isEmpty()) {
                        payload = Result.builder().fail("the id info is empty!", 200);
                    } else {
                        payload = Result.builder().success(resultMap);
                    }
                } else {
                    payload = Result.builder().fail("user denied and no permission!", 201);
                }
                callbackJs(callback, payload);
            }
        });
    }

    /**
     * cpuInfo
     *
     * @param param    param
     * @param callback callback
     */
    @JSMethod
    public void getCpuInfo(String param, @Nullable JSCallback callback) {
        Map<String, Object> resultMap = new LinkedHashMap<>();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(CPU_INFO_FILE));
            StringBuilder stringBuilder = new StringBuilder();
            // Reads in 512-character chunks until read returns -1, so the whole file is collected
            // whatever its length.
            char[] buf = new char[512];
            int readSize;
            while ((readSize = reader.read(buf)) > 0) {
                stringBuilder.append(buf, 0, readSize);
            }
            // closeQuietly in finally closes the reader again on every path, including after an
            // exception.
            reader.close();
            resultMap.put(ID_TYPE_CPUINFO, stringBuilder.toString());
            callbackJs(callback, Result.builder().success(resultMap));
        } catch (Exception e) {
            callback.invoke(Result.builder().fail("getCpuInfo failed.", 200));
        } finally {
            StreamUtils.closeQuietly(reader);
        }
    }

    /**
     * TotalStorage
     *
     * @param param    param
     * @param callback callback
     */
    @JSMethod
    public void getTotalStorage(String param, @Nullable JSCallback callback) {
        try {
            File fileDir = Environment.getDataDirectory();
            StatFs statFs = new StatFs(fileDir.getPath());

            long blockSize;
            long blockCount;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                blockSize = statFs.getBlockSizeLong();
                blockCount = statFs.getBlockCountLong();
            } else {
                blockSize = statFs.getBlockSize();
                blockCount = statFs.getBlockCount();
            }
            // Computed in long; for example 4096-byte blocks times 1,000,000 blocks gives
            // 4,096,000,000 bytes, which would not fit in an int. Pre-API-18 int values are
            // widened before the multiplication.
            long totalSize = blockSize * blockCount;
            Map<String, Object> resultMap = new LinkedHashMap<>();
            resultMap.put(ID_TYPE_TOTALSTORAGE, totalSize);
            callbackJs(callback, Result.builder().success(resultMap));
        } catch (Exception e) {
            callback.invoke(Result.builder().fail("getTotalStorage failed.", 200));
        }
    }

    /**
     * availableStorage
     *
     * @param param    param
     * @param callback callback
     */
    @JSMethod
    public void getAvailableStorage(String param, @Nullable JSCallback callback) {
        try {
            File fileDir = Environment.getDataDirectory();
            StatFs statFs = new StatFs(fileDir.getPath());
            long blockSize;
            long availableBlocks;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                blockSize = statFs.getBlockSizeLong();
                availableBlocks = statFs.getAvailableBlocksLong();
            } else {
                blockSize = statFs.getBlockSize();
                availableBlocks = statFs.getAvailableBlocks();
            }

            // Counts the blocks available to apps on the data partition, in bytes, for example
            // 250,000 blocks of 4096 bytes gives 1,024,000,000.
            long availableSize = availableBlocks * blockSize;
            Map<String, Object> resultMap = new LinkedHashMap<>();
            resultMap.put(ID_TYPE_AVAILABLESTORAGE, availableSize);
            callbackJs(callback, Result.builder().success(resultMap));
        } catch (Exception e) {
            callback.invoke(Result.builder().fail("getAvailableStorage failed.", 200));
        }
    }

    /**
     * 获取广告标识符，当前不支持该功能
     *
     * @param param    --不需要参数
     * @param callback 返回数据给JS
     */
    @JSMethod
    public void getAdvertisingId(String param, @Nullable JSCallback callback) {
        // Always fails with code 200; OAID is served through getOAID.
        callbackJs(callback, Result.builder()
                .fail("设备暂不支持!", 200));
    }

    /**
     * The callback fires from DeviceInfoUtil2's async result. A null Info fails with code 200, and
     * otherwise the ID is returned under the "oaid" key.
     */
    private void getAdvertisingIdAndCallback(Context context, @Nullable final JSCallback callback) {
        DeviceInfoUtil2.getAdvertisingIdInfoAsync(context,
                new DeviceInfoUtil2.AdvertisingIdCallback() {
                    @Override
                    public void onResult(AdvertisingIdClient.Info info) {
                        Result.Payload payload;
                        if (info != null) {
                            Map<String, Object> resultMap = new LinkedHashMap<String, Object>();
                            resultMap.put(ID_TYPE_FASTAAID, info.getId());
                            payload = Result.builder().success(resultMap);
                        } else {
                            payload = Result.builder().fail("getOAID: inner error!", 200);
                        }
                        callbackJs(callback, payload);
                    }
                });
    }

    /**
     * Null-safe invoke shared by most callback paths, so a page that passes no callback does not
     * cause a crash.
     */
    private static void callbackJs(JSCallback call, Result.Payload payload) {
        if (call != null) {
            call.invoke(payload);
        }
    }

    /**
     * checkAllowTrackOAID
     *
     * @return boolean
     */
    public boolean getAllowTrackOAID() {
        // Returns the inverse of the limit-ad-tracking flag.
        return !DeviceInfoUtil2.getAdvertisingIdInfo(mWXSDKInstance.getContext())
                .isLimitAdTrackingEnabled();
    }

    /**
     * Value object behind the platform JS field; versionCode is final and set only in the
     * constructor.
     */
    private static class Platform {
        /**
         * versionCode
         */
        public final int versionCode;

        private Platform() {
            versionCode = 1079;
        }
    }

    /**
     * From Android 9 the dark flag comes from the UI mode of the given context; earlier versions
     * use the theme setting. Any exception gives false.
     */
    public static boolean getDarkThemeFlag(Context context) {
        try {
            if (CommonUtils.isAboveAndroid9()) {
                return CommonUtils.isDarkUiMode(context);
            }
            return CommonUtils.isDeepThemeDark();
        } catch (Exception e) {
            FastLogUtils.w("dark", "read deep theme flag failed.");
            return false;
        }

    }

    /**
     * Exact, case-sensitive match of the package name. The injected source's own list replaces
     * WHITE_LIST whenever it reports a whitelist key, so the static list is not consulted as well.
     */
    public static boolean isWhiteList(String packageName) {
        boolean result = false;

        if (!iFastAppWhiteList.containsWhiteListKey()) {
            for (String key : WHITE_LIST) {
                if (key.equals(packageName)) {
                    result = true;
                    break;
                }
            }
        } else {
            List<String> tempList = iFastAppWhiteList.getHwQuickappList();
            for (int i = 0; i < tempList.size(); i++) {
                if (tempList.get(i).equals(packageName)) {
                    result = true;
                    break;
                }
            }
        }

        return result;
    }

    /**
     * darkMode is put first and always present. Theme fields follow in file order, so a missing or
     * broken theme file still returns a map holding darkMode and any fields read before the
     * failure.
     */
    private Map<String, Object> readThemeInfoInThread() {
        Map<String, Object> responseData = new LinkedHashMap<String, Object>();

        Context aContext = null;
        if (null != mWXSDKInstance) {
            aContext = mWXSDKInstance.getContext();
        }
        responseData.put("darkMode", getDarkThemeFlag(aContext));
        FileInputStream fileInputStream = null;
        try {
            // The theme description path includes the current user ID from CommonUtils, so each
            // user reads their own file.
            File file = new File("/data/themes/" + CommonUtils.getUserId() + "/description.xml");
            fileInputStream = new FileInputStream(file);
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser parser = factory.newPullParser();
            parser.setInput(fileInputStream, "utf-8");
            int events = parser.getEventType();
            // Walks every event until END_DOCUMENT. A matching start tag takes its text through
            // nextText, for example <title>Ocean</title> adds "title":"Ocean", and a repeated tag
            // overwrites the earlier value.
            while (events != XmlPullParser.END_DOCUMENT) {
                switch (events) {
                    case XmlPullParser.START_TAG:
                        String tag = parser.getName();
                        if (THEME_FIELDS_LST.contains(tag)) {
                            String key = THEME_FIELDS_MAP.get(tag);
                            if (null == key) {
                                key = tag;
                            }
                            responseData.put(key, parser.nextText());
                        }
                        break;
                    default:
                        break;
                }
                events = parser.next();
            }

            // The finally block closes the stream again on every path, including after parse
            // errors.
            fileInputStream.close();
        } catch (IOException e) {
            FastLogUtils.e(TAG, "read theme file fail");
        } catch (XmlPullParserException e) {
            FastLogUtils.e(TAG, "xml parse error");
        } catch (Exception e) {
            FastLogUtils.e(TAG, "other error");
        } finally {
            StreamUtils.closeQuietly(fileInputStream);
        }

        return responseData;
    }

    /**
     * A null callback returns before any work. Otherwise the file is read on the background
     * executor and the callback always receives a success payload, even when only darkMode could
     * be read.
     */
    @JSMethod
    public void getTheme(@Nullable final JSCallback callback) {
        if (null == callback) {
            return;
        }

        BackgroundExecutor.AsyncExecutor.execute(new Runnable() {
            @Override
            public void run() {

                Map<String, Object> responseData = readThemeInfoInThread();

                callback.invoke(Result.builder().success(responseData));
            }
        });
    }

    /**
     * Runs the same file read on the calling thread and returns the map directly, without a Result
     * wrapper.
     */
    @JSMethod(promise = false, uiThread = false)
    public Map<String, Object> getThemeSync() {
        Map<String, Object> responseData = readThemeInfoInThread();

        return responseData;
    }


}
