package com.huawei.fastapp;

import android.content.Intent;

/**
 * What a screen opened for a result handed back beside its result code: the data intent it set,
 * null when it set none.
 */
public class ResultData {
    private final Intent data;

    private ResultData(Intent data) {
        this.data = data;
    }

    public static ResultData from(Intent data) {
        return new ResultData(data);
    }

    public Intent getResult() {
        return data;
    }
}
