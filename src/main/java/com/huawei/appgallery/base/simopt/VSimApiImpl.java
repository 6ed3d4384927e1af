/*
 * Base VSimApi for pre-Lollipop devices and home of the shared telephony handles. Static fields
 * load TelephonyManager, MSimTelephonyManager and two vendor managers by name, then fetch each
 * singleton through its static getDefault; a missing class or method leaves both the class and its
 * object null. Subclasses reuse the non-private handles, while this class's own queries go to
 * MSimTelephonyManager and fall back to null, -1 or false.
 */
package com.huawei.appgallery.base.simopt;

import java.lang.reflect.Method;

public class VSimApiImpl implements VSimApi {
    static final Class<?> CLASS_TELEPHONY_MANAGER = ReflectUtil.getClass("android.telephony.TelephonyManager");
    /**
     * Each object field depends on the class constant declared above it, so the declaration order
     * matters; getDefault is invoked with a null target because it is static.
     */
    static final Object TELEPHONY_MANAGER =
            ReflectUtil.invoke(null, ReflectUtil.getMethod(CLASS_TELEPHONY_MANAGER, "getDefault"));

    private static final Class<?> CLASS_MSIM_TELEPHONY_MANAGER = ReflectUtil.getClass("android.telephony.MSimTelephonyManager");
    private static final Object MSIM_TELEPHONY_MANAGER =
            ReflectUtil.invoke(null, ReflectUtil.getMethod(CLASS_MSIM_TELEPHONY_MANAGER, "getDefault"));

    static final Class<?> CLASS_HUAWEI_TELEPHONY_MANAGER =
            ReflectUtil.getClass("com.huawei.telephony.HuaweiTelephonyManager");
    static final Object HUAWEI_TELEPHONY_MANAGER =
            ReflectUtil.invoke(null, ReflectUtil.getMethod(CLASS_HUAWEI_TELEPHONY_MANAGER, "getDefault"));

    static final Class<?> CLASS_HW_TELEPHONY_MANAGER =
            ReflectUtil.getClass("android.telephony.HwTelephonyManager");
    static final Object HW_TELEPHONY_MANAGER =
            ReflectUtil.invoke(null, ReflectUtil.getMethod(CLASS_HW_TELEPHONY_MANAGER, "getDefault"));

    private final Method METHOD_getVSimSubId = ReflectUtil.
            getMethod(CLASS_MSIM_TELEPHONY_MANAGER, "getVSimSubId");
    private final Method METHOD_getNetworkOperator = ReflectUtil.
            getMethod(CLASS_MSIM_TELEPHONY_MANAGER, "getNetworkOperator", int.class);
    private final Method METHOD_hasIccCard = ReflectUtil.
            getMethod(CLASS_MSIM_TELEPHONY_MANAGER, "hasIccCardForVSim", int.class);

    @Override
    @SuppressWarnings("deprecation")
    public String getNetworkOperator(int subId) {
        return (String) ReflectUtil.invoke(MSIM_TELEPHONY_MANAGER, METHOD_getNetworkOperator, subId);
    }

    @Override
    public int getVSimSubId() {
        Integer subId = (Integer) ReflectUtil.invoke(MSIM_TELEPHONY_MANAGER, METHOD_getVSimSubId);
        // -1 is returned when the method, the manager or the result is missing.
        return subId == null ? -1 : subId;
    }


    @Override
    public boolean hasIccCard(int subId) {
        return (Boolean) ReflectUtil.invoke(MSIM_TELEPHONY_MANAGER, false, METHOD_hasIccCard, subId);
    }
}
