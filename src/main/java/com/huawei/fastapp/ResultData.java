package com.huawei.fastapp;

import android.content.Intent;

public class ResultData {
    public static ResultData from(Intent arg0) {
        return null;
    }

    public Object getResult() {
        return null;
    }

}
