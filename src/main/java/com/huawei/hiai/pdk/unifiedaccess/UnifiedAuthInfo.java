/*
 * Holds a token and an absolute expiry deadline in epoch milliseconds; setExpiredTime turns a
 * relative validity into that deadline, and isTokenExpired checks it against the clock.
 */
package com.huawei.hiai.pdk.unifiedaccess;

import com.huawei.hiai.pdk.utils.HiAILog;

/**
 * 用于统一鉴权时封装authenticate信息
 *
 */
public class UnifiedAuthInfo {
    private static final String TAG = UnifiedAuthInfo.class.getSimpleName();
    // 统一鉴权返回的accessToken
    private String mToken;
    // 统一鉴权返回的token过期时间，unit: ms
    private long mExpiredTime;

    /**
     * 获取鉴权token
     */
    public String getToken() {
        return mToken;
    }

    /**
     * 设置鉴权token
     */
    public void setToken(String token) {
        mToken = token;
    }

    /**
     * 获取鉴权token有效期
     */
    public long getExpiredTime() {
        return mExpiredTime;
    }

    /**
     * 设置dueTime
     */
    public void setExpiredTime(long validTime) {
        // Stores a deadline: a validity of 3600000 set at time 1000 gives 3601000.
        mExpiredTime = validTime + System.currentTimeMillis();
    }

    /**
     * 检查当前token是否过期
     */
    public boolean isTokenExpired() {
        long currentTime = System.currentTimeMillis();
        HiAILog.d(TAG, "check current time: " +currentTime + ", expired time is: " + mExpiredTime);
        // Only a time strictly later than the deadline counts as expired; an unset deadline of 0
        // reads as expired.
        return currentTime > mExpiredTime;
    }
}
