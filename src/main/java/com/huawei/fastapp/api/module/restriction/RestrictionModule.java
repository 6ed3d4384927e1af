/*
 * Lets JavaScript read the car's UX restriction state from the car kit's status manager, either
 * once through getUxRestrictions or on each change through a listener added by
 * registerUxRestrictionsListener and removed by unregisterUxRestrictionsListener. Both read paths
 * hand the restriction object to onUxRestrictionsCallback, which builds the JSON result, and
 * errors go through onFailCallback with code 200. The module holds at most one listener in
 * carStatusChangeListener, so unregistering needs an earlier registration, and each call first
 * checks that the car kit helper is initialized.
 */
package com.huawei.fastapp.api.module.restriction;

import android.os.RemoteException;

import com.alibaba.fastjson.JSONObject;
import com.huawei.carkit.support.api.entity.CarStatusEvent;
import com.huawei.carkit.support.api.entity.HwCarUxRestrictions;
import com.huawei.carkit.support.api.listener.OnCarStatusChangeListener;
import com.huawei.carkit.support.api.manager.HwCarStatusManager;
import com.huawei.fastapp.api.common.Result;
import com.huawei.fastapp.utils.CarKitHelper;
import com.huawei.fastapp.utils.LoaderLogger;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

/**
 * 车机状态类
 *
 */
public class RestrictionModule extends WXModule {

    private static final String TAG = "RestrictionModule"; // log 常量
    /**
     * uxRestrictions 的返回值常量 开始
     */
    private static final String KEY_MESSAGE = "message";
    private static final String KEY_TIME_STAMP = "timeStamp";
    /**
     * activeRestrictions and isRestricted are never both sent: onUxRestrictionsCallback writes
     * exactly one of them, depending on the requested type.
     */
    private static final String KEY_ACTIVE_RESTRICTIONS = "activeRestrictions";
    private static final String KEY_REQUIRES_DISTRACTION_OPTIMIZATION = "requiresDistractionOptimization";
    private static final String KEY_IS_RESTRICTED = "isRestricted";
    private static final String KEY_MAX_RESTRICTED_STRING_LENGTH = "maxRestrictedStringLength";
    private static final String KEY_MAX_CUMULATIVE_CONTENT_ITEMS = "maxCumulativeContentItems";
    private static final String KEY_MAX_CONTENT_DEPTH = "maxContentDepth";
    /**
     * uxRestrictions 的返回值常量 结束
     */
    // 车机方案UX_RESTRICTIONS_NO_QRSCAN项
    private static final int UX_RESTRICTIONS_NO_QRSCAN = 0x400;
    /**
     * Created by the first registerUxRestrictionsListener call that finds the car kit initialized,
     * and reset to null only after the manager accepts an unregister; it keeps the type and
     * callback from the call that created it.
     */
    private RestrictionCarStatusListener carStatusChangeListener;

    /**
     * 声明函数，可正确失败返回调用
     *
     * @param callback 失败回调错误信息时调用此方法
     * @param message 失败信息
     * @param alive 是否保活
     */
    private void onFailCallback(JSCallback callback, String message, boolean alive) {
        // Sends {message: ...} as a failure with code 200; callback must not be null since it is
        // called unchecked. alive selects invokeAndKeepAlive, which lets the same JS callback be
        // invoked again afterwards.
        JSONObject data = new JSONObject();
        data.put(KEY_MESSAGE, message);
        if (alive) {
            callback.invokeAndKeepAlive(Result.builder().fail(data, 200));
        } else {
            callback.invoke(Result.builder().fail(data, 200));
        }
    }

    /**
     * 回调当前车机限制状态对象中的值
     *
     * @param callback JS回调
     * @param uxRes 车机状态枚举获取的数据对象
     * @param alive 是否保活
     * @param restrictionType 枚举类型
     */
    private void onUxRestrictionsCallback(JSCallback callback, HwCarUxRestrictions uxRes, boolean alive,
            int restrictionType) {
        // A null callback sends nothing; uxRes must be non-null, as its getters are called without
        // a check. All five limit fields are copied into every result.
        if (callback != null) {
            // 获取所有参数的值
            long timeStamp = uxRes.getTimestamp();
            boolean requiresDistractionOptimization = uxRes.isRequiresDistractionOptimization();
            int iActiveRestrictions = uxRes.getActiveRestrictions();
            int maxRestrictedStringLength = uxRes.getMaxRestrictedStringLength();
            int maxCumulativeContentItems = uxRes.getMaxCumulativeContentItems();
            int maxContentDepth = uxRes.getMaxContentDepth();
            // 把所有参数存入返回数据中
            JSONObject resPositionData = new JSONObject();
            resPositionData.put(KEY_TIME_STAMP, timeStamp);
            resPositionData.put(KEY_REQUIRES_DISTRACTION_OPTIMIZATION, requiresDistractionOptimization);
            resPositionData.put(KEY_MAX_RESTRICTED_STRING_LENGTH, maxRestrictedStringLength);
            resPositionData.put(KEY_MAX_CUMULATIVE_CONTENT_ITEMS, maxCumulativeContentItems);
            resPositionData.put(KEY_MAX_CONTENT_DEPTH, maxContentDepth);
            // 判断传入的枚举参数是否包含枚举定义的项
            if (restrictionType == 0
                    || restrictionType == 32
                    || restrictionType == 4
                    || restrictionType == 1
                    || restrictionType == 2
                    || restrictionType == 8
                    || restrictionType == 128
                    || restrictionType == 16
                    || restrictionType == 256
                    || restrictionType == 64) {
                // 取相与判断值是0为false
                resPositionData.put(KEY_IS_RESTRICTED, (iActiveRestrictions & restrictionType) != 0);
            } else {
                // Only 0 and the single bits 1, 2, 4 up to 256 get isRestricted, the AND of that
                // bit with the active mask: with mask 10 and type 8, 10 & 8 = 8, so true; type 0
                // always gives false. Any other type, say 3 or 1024, lands here and gets the raw
                // mask instead.
                resPositionData.put(KEY_ACTIVE_RESTRICTIONS, iActiveRestrictions);
            }
            // The listener path passes true so its JS callback survives for later changes; the
            // one-shot read passes false.
            if (alive) {
                callback.invokeAndKeepAlive(Result.builder().success(resPositionData));
            } else {
                callback.invoke(Result.builder().success(resPositionData));
            }
        }
    }

    /**
     * 获取车机状态信息
     *
     * @param value kit需要传递的参数
     * @param jsCallback 回调函数
     */
    @JSMethod (uiThread = false)
    public void getUxRestrictions(Object value, JSCallback jsCallback) {
        // A value that is not a JSONObject, null included, ends the call with no callback at all.
        // Each call reads the state afresh and needs no registered listener.
        LoaderLogger.info(TAG, "获取车辆状态方法开始被调用"+"\t"+"getUxRestrictions");
        //判空
        if (value instanceof JSONObject) {
            JSONObject jsonObject = (JSONObject) value;
            try {
                // 获取关键字对应数据
                int restrictionType = jsonObject.getIntValue("restrictionsType");
                // 扫码限制项映射为车机位值64
                if (restrictionType == UX_RESTRICTIONS_NO_QRSCAN) {
                    // A missing restrictionsType reads as 0 through getIntValue, giving
                    // isRestricted false. 0x400 (1024) is not in the single-bit list that
                    // onUxRestrictionsCallback accepts, so without this remap it would return the
                    // raw mask; as 64 it asks about that bit.
                    restrictionType = 64;
                }
                // When the car kit is not initialized the JS side gets a failure instead of a
                // result.
                if (CarKitHelper.getInstance().isInitialized()) {
                    // 获取HwCarStatusManager实例对象
                    HwCarStatusManager hwAudioManager = CarKitHelper.getInstance().getCarKit().getHwCarStatusManager();
                    // 如果HwCarStatusManager为空
                    if (hwAudioManager == null) {
                        // Returns with no callback, as does a null uxRes below, so the JS side
                        // receives nothing in either case.
                        LoaderLogger.error(TAG, "HwCarStatusManager is null");
                        return;
                    }
                    // 获取当前车机状态枚举的数据对象
                    HwCarUxRestrictions uxRes = hwAudioManager.getCurrentCarUxRestrictions();
                    if (uxRes == null) {
                        return;
                    }
                    // 把当前枚举数据对象传递给回调中
                    onUxRestrictionsCallback(jsCallback, uxRes, false, restrictionType);
                } else {
                    onFailCallback(jsCallback, "车机服务初始化异常", false);
                    LoaderLogger.error(TAG, "车机服务初始化异常");
                }
            } catch (NullPointerException | RemoteException e1) {
                // A NullPointerException anywhere in the car kit chain or a RemoteException from
                // the manager gives a one-shot failure.
                onFailCallback(jsCallback, "获取当前车机状态失败", false);
                LoaderLogger.error(TAG, "获取当前车机状态失败"+"\t"+ "error");
            }
        }
    }

    /**
     * 注册车辆状态监听类
     *
     * @param value kit需要传递的参数
     * @param jsCallback 回调函数
     */
    @JSMethod (uiThread = false)
    public void registerUxRestrictionsListener(Object value, JSCallback jsCallback) {
        // Like getUxRestrictions, a non-JSONObject value returns without any callback. Registers
        // for status type 6, the type the listener forwards to JavaScript.
        LoaderLogger.info(TAG, "注册车辆限制状态监听方法开始被调用"+"\t"+"registerUxRestrictionsListener");
        // 判空
        if (value instanceof JSONObject) {
            JSONObject jsonObject = (JSONObject) value;
            try {
                // 此处是在期望获取restrictionsType的值 指定了获取的值的key是restrictionsType 参数也是
                int restrictionType = jsonObject.getIntValue("restrictionsType");
                // 扫码限制项映射为车机位值64
                if (restrictionType == UX_RESTRICTIONS_NO_QRSCAN) {
                    // Same remap as in getUxRestrictions, applied before the type is stored in a
                    // new listener.
                    restrictionType = 64;
                }
                // A new listener is built only when none is held; a second registration
                // re-registers the existing one with its first type and callback, ignoring this
                // call's.
                if (CarKitHelper.getInstance().isInitialized()) {
                    // 如果值为空,车辆限制状态监听，传入了回调和枚举的值
                    if (carStatusChangeListener == null) {
                        // 创建监听
                        carStatusChangeListener = new RestrictionCarStatusListener(restrictionType, jsCallback);
                    }
                    // 获取HwCarStatusManager实例对象
                    HwCarStatusManager hwAudioManager = CarKitHelper.getInstance().getCarKit().getHwCarStatusManager();
                    // 如果为空
                    if (hwAudioManager == null) {
                        // The listener built above stays in the field even though nothing was
                        // registered, so a later unregister will still pass its null check.
                        LoaderLogger.error(TAG, "HwCarStatusManager is null");
                        return;
                    }
                    // 车机状态位图及参数变更监听,type值为6的枚举项
                    hwAudioManager.registerStatusChangeListener(6,
                            carStatusChangeListener);
                } else {
                    onFailCallback(jsCallback, "车机服务初始化异常", false);
                    LoaderLogger.error(TAG, "车机服务初始化异常");
                }
            } catch (NullPointerException | RemoteException e) {
                // Unlike the other failures this one uses invokeAndKeepAlive, so the JS callback
                // stays usable after the error.
                onFailCallback(jsCallback, "注册车辆限制状态监听失败", true);
                LoaderLogger.error(TAG, "注册车辆限制状态监听"+"\t"+"error");
            }
        }
    }

    /**
     * 取消车辆状态监听类
     *
     * @param jsCallback 回调函数
     */
    @JSMethod (uiThread = false)
    public void unregisterUxRestrictionsListener(JSCallback jsCallback) {
        // Takes no type: it removes whichever single listener the module holds, always for status
        // type 6.
        LoaderLogger.info(TAG, "取消车辆限制状态监听"+"\t"+"unregisterUxRestrictionsListener");
        //判空
        if (carStatusChangeListener == null) {
            // Nothing was registered, or the last unregister already cleared it; the manager is
            // not called.
            onFailCallback(jsCallback, "没有注册车辆限制状态监听", false);
        } else {
            // 车机服务初始化
            if (CarKitHelper.getInstance().isInitialized()) {
                try {
                    // 获取HwCarStatusManager实例对象
                    HwCarStatusManager hwAudioManager = CarKitHelper.getInstance().getCarKit().getHwCarStatusManager();
                    // 如果为空
                    if (hwAudioManager == null) {
                        // Returns without a callback and keeps the listener field set.
                        LoaderLogger.error(TAG, "HwCarStatusManager is null");
                        return;
                    }
                    // 取消监听
                    hwAudioManager.unregisterStatusChangeListener(6,
                            carStatusChangeListener);
                    // Cleared only after the manager call returns normally; if it throws, the
                    // field stays set and another unregister can retry.
                    carStatusChangeListener = null;
                    JSONObject resData = new JSONObject();
                    resData.put(KEY_MESSAGE, "已经注销状态监听");
                    // jsCallback is called without a null check, so it must be supplied.
                    jsCallback.invokeAndKeepAlive(Result.builder().success(resData));
                } catch (NullPointerException | RemoteException e) {
                    onFailCallback(jsCallback, "取消车辆限制状态监听失败", false);
                    LoaderLogger.error(TAG, "取消车辆限制状态监听失败"+"\t"+"onUxRestrictionsChangedListener error");
                }
            } else {
                onFailCallback(jsCallback, "车机服务初始化异常", false);
                LoaderLogger.error(TAG, "车机服务初始化异常");
            }
        }
    }

    /**
     * 车辆限制状态类，是内部类
     */
    private class RestrictionCarStatusListener implements OnCarStatusChangeListener {
        // 回调 接受解析的JS回调
        private JSCallback callback;
        // 枚举值，接受内部类参数传递
        private int restrictionType;

        /**
         * Stores the type, already remapped from 0x400 to 64, and the JS callback used for every
         * later change event.
         */
        RestrictionCarStatusListener(int mRestrictionType, JSCallback mCallback) {
            callback = mCallback;
            restrictionType = mRestrictionType;
        }

        /**
         * Only status type 6 reaches JavaScript, through onUxRestrictionsCallback with alive true
         * so each change reuses the same callback; types 1 to 4 and any others are only logged.
         * The event must carry a non-null restrictions object, which onUxRestrictionsCallback
         * reads without checking.
         */
        @Override
        public void valueChange(int carStatusType, CarStatusEvent carApplicationStatusEvent) {
            // 车机状态类型：1 点火，2 行驶，3 手刹，4 里程表，6 车辆限制
            switch (carStatusType) {
                case 1:
                    LoaderLogger.info(TAG, "valueChange (CarStatusTypes.TYPE_IGNITION)" + "点火");
                    break;
                case 3:
                    LoaderLogger.info(TAG, "[valueChange] (CarStatusTypes.TYPE_PARKING_BRAKE)");
                    break;
                case 4:
                    LoaderLogger.info(TAG, "[valueChange] (CarStatusTypes.TYPE_ODOMETER)" + "里程表");
                    break;
                case 2:
                    LoaderLogger.info(TAG, "valueChange (CarStatusTypes.TYPE_DRIVING)");
                    break;
                case 6:
                    // 获取车机状态的数据对象
                    // 获取车辆信息事件
                    HwCarUxRestrictions carUxRestricton = carApplicationStatusEvent.getHwCarUxRestrictions();
                    // 把监听变化的枚举状态值传递给回调函数
                    onUxRestrictionsCallback(callback, carUxRestricton, true, restrictionType);
                    LoaderLogger.info(TAG, "[valueChange] (CarStatusTypes.TYPE_UX_RESTRICTIONS)" + "限制项");
                    break;
                default:
                    LoaderLogger.info(TAG, "[valueChange] type = " + carStatusType);
                    break;
            }
        }
    }
  
}
