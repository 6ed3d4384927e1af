/*
 * Stores and reads a user experience switch flag as a string in AppRuntime's common config,
 * treating a missing value as on.
 */
package com.huawei.fastapp.app.bi;

import android.text.TextUtils;

import com.huawei.fastapp.core.AppRuntime;
import com.huawei.fastapp.utils.FastLogUtils;

/**
 * 用户开关状态设置CP获取类
 */
public class UserExpSwitchHelper {
    private static final String tag = "UserExpHelper";
    public static final String USER_EXP_SWITCH_OPENED_FLAG = "user_exp_switch_opened_flag";

    /**
     * 设置开关状态
     *
     * @param isOpen 设置的状态
     */
    public static void setUserExpSwitchOpened(String isOpen) {
        // 存储开关状态，默认为open的状态
        boolean ret = AppRuntime.INSTANCE.saveCommonConfig(USER_EXP_SWITCH_OPENED_FLAG, isOpen);
        // A failed save is only logged; the caller gets no signal, and the previous stored value
        // stays in effect.
        if (!ret) {
            FastLogUtils.e(tag, "setUserExpSwitchOpened failed");
        }
    }

    /**
     * 查询开关状态
     *
     * @return 开关状态 true：开关打开，false：开关关闭
     */
    public static boolean isUserExpSwitchOpened() {
        String isOpen = AppRuntime.INSTANCE.getCommonConfig(USER_EXP_SWITCH_OPENED_FLAG);
        // A null or empty stored value means on. Otherwise only the exact string "true" is on, so
        // "TRUE" or "1" read as off.
        return (TextUtils.isEmpty(isOpen)) ? true : "true".equals(isOpen);
    }

}
