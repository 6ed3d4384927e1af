package com.huawei.fastapp;

import android.app.PendingIntent;

public class PendingIntentTarget {
    public PendingIntentTarget(PendingIntent arg0) {
    }

}
