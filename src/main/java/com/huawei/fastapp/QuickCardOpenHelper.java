package com.huawei.fastapp;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class QuickCardOpenHelper {
    public QuickCardOpenHelper(Context arg0) {
    }

    public SQLiteDatabase getWritableDatabase() {
        return null;
    }

}
