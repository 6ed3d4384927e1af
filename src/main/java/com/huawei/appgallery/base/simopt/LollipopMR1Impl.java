/*
 * Lollipop MR1 variant that changes only the network operator lookup, to
 * TelephonyManager.getNetworkOperatorForPhone(int), and keeps the rest from LollipopImpl.
 * Instances come only from newInstance, which returns MImpl instead when the platform capability
 * reported by HW_TELEPHONY_MANAGER equals 3.
 */
package com.huawei.appgallery.base.simopt;

import java.lang.reflect.Method;

public class LollipopMR1Impl extends LollipopImpl {
    private final Method METHOD_getNetworkOperator = ReflectUtil.
            getMethod(CLASS_TELEPHONY_MANAGER, "getNetworkOperatorForPhone", int.class);

    private LollipopMR1Impl() {
    }

    private static int getVSimPlatformCapability() {
        final Method method = ReflectUtil.getMethod(CLASS_HW_TELEPHONY_MANAGER, "getVSimPlatformCapability");
        Integer value = (Integer) ReflectUtil.invoke(HW_TELEPHONY_MANAGER, method);
        // Returns -1 when the method or manager is unavailable, and newInstance treats that as not
        // 3.
        return value == null ? -1 : value;
    }

    public static VSimApi newInstance() {
        final int flag = 3;
        if (getVSimPlatformCapability() != flag) {
            return new LollipopMR1Impl();
        }
        return new MImpl();
    }

    @Override
    @SuppressWarnings("deprecation")
    public String getNetworkOperator(int subId) {
        return (String) ReflectUtil.invoke(TELEPHONY_MANAGER, METHOD_getNetworkOperator, subId);
    }
}
