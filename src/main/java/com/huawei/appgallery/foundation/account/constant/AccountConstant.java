/*
 * Constant values for account handling: a client type code, a login channel code, a sign-in key,
 * and two HwIdReporter method names.
 */
package com.huawei.appgallery.foundation.account.constant;

public abstract class AccountConstant {
    public static final int REQCLIENTTYPE_HISPACE = 8;

    public static final int LOGIN_CHANNEL_HISPACE = 4000000;

    public static final String KEY_SIGN = "signin";

    public interface HwIdReporter {
        String METHOD_INITIAL = "initial";

        String METHOD_GET_PHONE_EMAIL = "getVerifiedPhoneOrEmail";

    }
}
