package com.huawei.fastapp;

import android.os.Message;

public class BackgroundMessageHandler {
    public void handleMessage(Message arg0) {
    }

}
