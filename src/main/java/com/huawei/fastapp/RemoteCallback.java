package com.huawei.fastapp;

import android.os.IBinder;

public class RemoteCallback {
    public static class RemoteCallbackStub {
    }

    public IBinder asBinder() {
        return null;
    }

}
