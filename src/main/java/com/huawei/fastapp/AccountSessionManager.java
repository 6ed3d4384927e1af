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

    /**
     * The signed-in user's id: no account service signs anyone in here, so nobody is signed in (null).
     */
    public String getUserId() {
        return null;
    }

}
