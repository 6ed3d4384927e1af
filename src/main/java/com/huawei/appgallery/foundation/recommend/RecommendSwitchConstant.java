/*
 * Shared storage key and status codes for the recommendation switch.
 */
package com.huawei.appgallery.foundation.recommend;

import com.huawei.fastapp.AppEnvironment;

public interface RecommendSwitchConstant {
    /**
     * Built from the app package name when the interface is initialised, so the context must be
     * available before first use.
     */
    public static final String SWITCHKEY = (AppEnvironment.getInstance().getContext().getPackageName() + "Switch_Status_Key");

    public interface ShowStatus {
        public static final int HIDE = 0;
        public static final int SHOW = 1;
    }

    public interface SwitchStatus {
        public static final int CLOSED = 0;
        public static final int DEFAULT = -1;
        public static final int OPENED = 1;
    }
}
