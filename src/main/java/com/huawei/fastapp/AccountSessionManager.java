package com.huawei.fastapp;

public class AccountSessionManager {
    public AccountSessionManager() {
    }

    private static AccountSessionManager sInstance;

    public static synchronized AccountSessionManager getInstance() {
        if (sInstance == null) {
            sInstance = new AccountSessionManager();
        }
        return sInstance;
    }

    public String getUserId() {
        return null;
    }

}
