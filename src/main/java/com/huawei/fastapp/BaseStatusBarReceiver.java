package com.huawei.fastapp;

import android.content.Context;
import android.content.Intent;

public class BaseStatusBarReceiver {
    public void onReceive(Context arg0, Intent arg1) {
    }

}
