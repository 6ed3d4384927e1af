package com.huawei.fastapp;

import android.content.Context;

public class MotionSensorUtil {
    public int getSensorState() {
        return 0;
    }

    public boolean isSensorActive() {
        return false;
    }

    public Object startSensor(Context arg0, int arg1) {
        return null;
    }

    public Object stopSensor(Context arg0, boolean arg1) {
        return null;
    }

}
