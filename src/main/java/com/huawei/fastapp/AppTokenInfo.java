package com.huawei.fastapp;

import android.content.ContentValues;

/**
 * One row of the push token table: an app's package name, its push token and when the token was made.
 */
public class AppTokenInfo {
    private final String packageName;
    private final String token;
    private final long createTime;

    public AppTokenInfo(String packageName, String token, int createTime) {
        this(packageName, token, (long) createTime);
    }

    public AppTokenInfo(String packageName, String token, long createTime) {
        this.packageName = packageName;
        this.token = token;
        this.createTime = createTime;
    }

    public String getAppToken() {
        return token;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getPkgName() {
        return packageName;
    }

    public String getToken() {
        return token;
    }

    /**
     * The row as PushTokenDatabase stores it; the token column holds the plain token (the database encrypts it
     * before writing), the hash column its SHA-256 (what queries by token match).
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put(PushTokenDatabase.packageNameColumn, packageName);
        values.put(PushTokenDatabase.pushTokenColumn, token);
        values.put(PushTokenDatabase.pushTokenHashColumn, CardHashUtil.hash(token));
        values.put(PushTokenDatabase.pushTokenCreateTimeColumn, createTime);
        return values;
    }

}
