/*
 * Keeps the current account user ID in one static field shared by every instance, with "0" meaning
 * no known ID. fetchUserId asks AdvancedAccountHelper for the ID, stores the outcome in that field
 * and then hands it to the caller's callback, so getUserId afterwards returns the same value.
 * login only forwards a service-token request with the caller's callback.
 */
package com.huawei.fastapp.account;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.fastapp.api.service.hmsaccount.account.AdvancedAccountHelper;
import com.huawei.fastapp.api.service.hmsaccount.account.LoginCallback;
import com.huawei.fastapp.utils.FastAppLog;

/**
 * 华为帐号管理类
 */
public class AccountHelper {
    private static final String TAG = "AccountHelper";

    public interface UserIdCallback {
        void onUserId(final String userId);
    }

    /**
     * Static, so a fetch through any instance changes what getUserId returns everywhere.
     */
    private static String userId = "0";

    public static void resetUserId() {
        userId = "0";
    }

    /**
     * 获取用户ID
     *
     * @return 用户ID
     */
    public static String getUserId() {
        // A null or empty value, such as an empty ID from a success callback, falls back to "0",
        // so callers never get an empty string.
        if (TextUtils.isEmpty(userId)) {
            userId = "0";
        }
        return userId;
    }

    /**
     * 获取用户ID
     *
     * @param context  上下文对象
     * @param recreate 是否先重置用户ID
     * @param callback 请求获取用户ID回调
     */
    public void fetchUserId(@NonNull Context context, boolean recreate, @NonNull final UserIdCallback callback) {
        if (recreate) {
            // Clears any old ID first, so getUserId returns "0" until one of the callbacks below
            // stores a value.
            resetUserId();
        }
        AdvancedAccountHelper.INSTANCE.getUserId2(context.getApplicationContext(),
                context.getPackageName(),
                new LoginCallback() {

                    @Override
                    public void onSuccess(String userUniqueId) { // 请求成功时调用
                        super.onSuccess(userUniqueId);
                        userId = userUniqueId;
                        callback.onUserId(userId);
                        FastAppLog.debug(TAG, "mUserId: onSuccess");
                    }

                    @Override
                    public void onError(int errorCode, String errorReason) { // 请求失败时调用
                        super.onError(errorCode, errorReason);
                        // A failed request overwrites any earlier ID with "0" and still calls
                        // back, so the caller always gets an answer.
                        userId = "0";
                        callback.onUserId(userId);
                        FastAppLog.debug(TAG, "mUserId: onLoginError");
                    }
                });
    }

    /**
     * 快应用登录
     *
     * @param context  快应用上下文
     * @param callback 登录回调
     */
    public void login(@NonNull Context context, LoginCallback callback) {
        AdvancedAccountHelper.INSTANCE.getServiceToken(context, context.getPackageName(), callback);
    }
}
