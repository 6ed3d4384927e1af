package com.huawei.fastapp;

import android.database.Cursor;

public class DatabaseWrapper {
    public void execSQL(String arg0) {
    }

    public boolean inTransaction() {
        return false;
    }

    public Object query(String arg0) {
        return null;
    }

    public Cursor rawQuery(String arg0) {
        return null;
    }

}
