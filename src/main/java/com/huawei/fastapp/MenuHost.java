package com.huawei.fastapp;

import android.content.Context;
import android.content.Intent;

public interface MenuHost {
    default void onReceiveMsg(Context arg0, Intent arg1) {
    }

}
