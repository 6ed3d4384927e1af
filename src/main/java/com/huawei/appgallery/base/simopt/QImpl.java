/*
 * Android Q variant that takes TelephonyManager from the given Context rather than from a static
 * default, and resolves its per-phone methods on that object's runtime class. Slot SLOT_ID_3 is
 * still handed to the virtual-SIM path of MImpl, and the virtual-SIM id comes straight from MImpl.
 */
package com.huawei.appgallery.base.simopt;

import android.content.Context;

import java.lang.reflect.Method;

public class QImpl extends MImpl {
    private final Object telephonyManager;
    private final Method METHOD_getNetworkOperator;
    private final Method METHOD_hasIccCard;

    /**
     * The context and its telephony service must be non-null, since both are dereferenced here.
     */
    public QImpl(Context context) {
        telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE);
        METHOD_getNetworkOperator = ReflectUtil.getMethod(telephonyManager.getClass(),
            "getNetworkOperatorForPhone", int.class);
        METHOD_hasIccCard = ReflectUtil.getMethod(telephonyManager.getClass(),
            "hasIccCard", int.class);
    }

    @Override
    @SuppressWarnings("deprecation")
    public String getNetworkOperator(int subId) {
        // 虚拟SIM卡网络信息需要通过vsim api来获取
        if (subId == SLOT_ID_3) {
            return super.getNetworkOperator(subId);
        }

        return (String) ReflectUtil.invoke(telephonyManager, METHOD_getNetworkOperator, subId);
    }

    @Override
    public int getVSimSubId() {
        return super.getVSimSubId();
    }

    @Override
    public boolean hasIccCard(int subId) {
        // 虚拟SIM卡相关信息需要通过vsim api来获取
        if (subId == SLOT_ID_3) {
            return super.hasIccCard(subId);
        }

        return (Boolean) ReflectUtil.invoke(telephonyManager, false, METHOD_hasIccCard, subId);
    }
}
