package com.huawei.fastapp;

import android.content.Context;

public class WalletPrefsStore {
    public WalletPrefsStore() {
    }

    private static WalletPrefsStore sInstance;

    public static synchronized WalletPrefsStore getInstance(Context arg0) {
        if (sInstance == null) {
            sInstance = new WalletPrefsStore();
        }
        return sInstance;
    }

    public Object getInt(String arg0, int arg1) {
        return null;
    }

    public boolean hasKey(String arg0) {
        return false;
    }

    public void putInt3(String arg0, int arg1) {
    }

    public boolean remove3(String arg0) {
        return false;
    }

}
