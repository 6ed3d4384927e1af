package com.huawei.fastapp;

import android.content.Intent;

public class IntentWrapper {
    public IntentWrapper(Intent arg0) {
    }

}
