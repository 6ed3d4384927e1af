package com.huawei.fastapp;

import android.os.Message;

public abstract class LogHandler {
    public void handleMessage(Message arg0) {
    }

}
