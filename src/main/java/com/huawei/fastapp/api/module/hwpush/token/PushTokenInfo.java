/*
 * Holds one token-table row (package name, push token and creation time) and turns it into
 * ContentValues keyed by PushTokenDatabase's column names.
 */
package com.huawei.fastapp.api.module.hwpush.token;

import android.content.ContentValues;

import com.huawei.secure.android.common.j.d.d;

public class PushTokenInfo {
    private String packageName;
    private String pushToken;
    private long createTime;

    public PushTokenInfo() {
    }

    public String getPackageName() {
        return packageName;
    }

    public String getPushToken() {
        return pushToken;
    }

    /**
     * The hash column gets d.b applied to the plain token. insertOrUpdateTokens later replaces
     * only the token column, so lookups by the plain token still match.
     */
    public ContentValues toContentValues() {
        ContentValues cv = new ContentValues();
        cv.put(PushTokenDatabase.COLUMN_PACKAGE_NAME, packageName);
        cv.put(PushTokenDatabase.COLUMN_PUSH_TOKEN, pushToken);
        cv.put(PushTokenDatabase.COLUMN_PUSH_TOKEN_HASH, d.b(pushToken));
        cv.put(PushTokenDatabase.COLUMN_PUSH_TOKEN_CREATE_TIME, createTime);
        return cv;
    }

    public PushTokenInfo(String packageName, String pushToken, long createTime) {
        this.packageName = packageName;
        this.pushToken = pushToken;
        this.createTime = createTime;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /**
     * Sets token and time together, so the creation time always belongs to the current token.
     */
    public void setPushTokenAndTime(String pushToken, long createTime) {
        this.pushToken = pushToken;
        this.createTime = createTime;
    }

}
