package com.huawei.fastapp;

import android.content.Context;

public class LayoutDirectionUtils {
    /**
     * use is_ldrtl resource to know if it is RTL
     * 
     * @param context 上下文
     * @return 是否是RTL语言
     */
    public static boolean isRtl(Context context) {
        // A null context gives false, meaning left-to-right.
        if (context == null) {
            return false;
        }

        return context.getResources().getBoolean(R.bool.is_ldrtl);
    }
}
