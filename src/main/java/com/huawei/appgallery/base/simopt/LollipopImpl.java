/*
 * VSim queries for Lollipop: the virtual-SIM subscription id and its card check go through the
 * vendor telephony manager, while network operator lookups use
 * TelephonyManager.getNetworkOperator(long). Each Method is resolved once per instance, and a
 * missing one makes the call return null, -1 or false.
 */
package com.huawei.appgallery.base.simopt;

import java.lang.reflect.Method;

public class LollipopImpl extends VSimApiImpl {
    private final Method METHOD_getVSimSubId = ReflectUtil.
            getMethod(CLASS_HUAWEI_TELEPHONY_MANAGER, "getVSimSubId");
    private final Method METHOD_getNetworkOperator = ReflectUtil.
            getMethod(CLASS_TELEPHONY_MANAGER, "getNetworkOperator", long.class);
    private final Method METHOD_hasIccCard = ReflectUtil.
            getMethod(CLASS_HUAWEI_TELEPHONY_MANAGER, "hasIccCardForVSim", int.class);

    @Override
    @SuppressWarnings("deprecation")
    public String getNetworkOperator(int subId) {
        // The int subId is boxed, and Method.invoke unwraps it and widens it to long to match the
        // parameter.
        return (String) ReflectUtil.invoke(TELEPHONY_MANAGER, METHOD_getNetworkOperator, subId);
    }

    @Override
    public int getVSimSubId() {
        Integer subId = (Integer) ReflectUtil.invoke(HUAWEI_TELEPHONY_MANAGER, METHOD_getVSimSubId);
        return subId == null ? -1 : subId;
    }

    @Override
    public boolean hasIccCard(int subId) {
        return (Boolean) ReflectUtil.invoke(HUAWEI_TELEPHONY_MANAGER, false, METHOD_hasIccCard, subId);
    }
}
