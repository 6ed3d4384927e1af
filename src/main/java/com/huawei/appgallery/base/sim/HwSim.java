package com.huawei.appgallery.base.sim;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.huawei.appgallery.base.simopt.ApplicationContext;

/**
 * Mobile country and network codes of the network the phone is registered on; empty without one.
 */
public final class HwSim {
    private static final int MCC_LENGTH = 3;

    private HwSim() {
    }

    private static String getNetworkOperator() {
        Context context = ApplicationContext.getContext();
        if (context == null) {
            return "";
        }
        Object service = context.getSystemService(Context.TELEPHONY_SERVICE);
        if (!(service instanceof TelephonyManager)) {
            return "";
        }
        String operator = ((TelephonyManager) service).getNetworkOperator();
        return operator == null ? "" : operator;
    }

    public static String getNetworkMcc() {
        String operator = getNetworkOperator();
        if (TextUtils.isEmpty(operator) || operator.length() < MCC_LENGTH) {
            return "";
        }
        return operator.substring(0, MCC_LENGTH);
    }

    public static String getNetworkMnc() {
        String operator = getNetworkOperator();
        if (TextUtils.isEmpty(operator) || operator.length() <= MCC_LENGTH) {
            return "";
        }
        return operator.substring(MCC_LENGTH);
    }
}
