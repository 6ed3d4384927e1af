/*
 * VSim queries for API 23 (M) and later that treat subscription SLOT_ID_3 (value 2) as the virtual
 * SIM. For that slot, the operator and card checks go to the virtual-SIM methods of
 * HW_TELEPHONY_MANAGER; other slots use the per-phone methods of TelephonyManager. The virtual-SIM
 * subscription id also comes from HW_TELEPHONY_MANAGER, with -1 when it is unavailable.
 */
package com.huawei.appgallery.base.simopt;

import java.lang.reflect.Method;

public class MImpl extends LollipopImpl {
    protected static final int SLOT_ID_3 = 2;

    private final Method METHOD_getVSimSubId = ReflectUtil.
            getMethod(CLASS_HW_TELEPHONY_MANAGER, "getVSimSubId");
    private final Method METHOD_getNetworkOperator = ReflectUtil.
            getMethod(CLASS_TELEPHONY_MANAGER, "getNetworkOperatorForPhone", int.class);
    private final Method METHOD_getVSimNetworkOperator = ReflectUtil.
            getMethod(CLASS_HW_TELEPHONY_MANAGER, "getVSimNetworkOperator");
    private final Method METHOD_hasIccCard = ReflectUtil.
            getMethod(CLASS_TELEPHONY_MANAGER, "hasIccCard", int.class);
    private final Method METHOD_hasVsimIccCard = ReflectUtil.
            getMethod(CLASS_HW_TELEPHONY_MANAGER, "hasIccCardForVSim", int.class);

    @Override
    @SuppressWarnings("deprecation")
    public String getNetworkOperator(int subId) {
        // Example: subId 2 calls getVSimNetworkOperator() with no argument, while subId 0 calls
        // getNetworkOperatorForPhone(0).
        if (subId == SLOT_ID_3) {
            return (String) ReflectUtil.invoke(HW_TELEPHONY_MANAGER, METHOD_getVSimNetworkOperator);
        } else {
            return (String) ReflectUtil.invoke(TELEPHONY_MANAGER, METHOD_getNetworkOperator, subId);
        }
    }

    @Override
    public int getVSimSubId() {
        Integer subId = (Integer) ReflectUtil.invoke(HW_TELEPHONY_MANAGER, METHOD_getVSimSubId);
        return subId == null ? -1 : subId;
    }

    @Override
    public boolean hasIccCard(int subId) {
        // The false default keeps the Boolean cast from unboxing null when a method or manager is
        // missing.
        if (subId == SLOT_ID_3) {
            return (Boolean)
                    ReflectUtil.invoke(HW_TELEPHONY_MANAGER, false, METHOD_hasVsimIccCard, subId);
        } else {
            return (Boolean) ReflectUtil.invoke(TELEPHONY_MANAGER, false, METHOD_hasIccCard, subId);
        }
    }
}
