package com.huawei.fastapp;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;

public class CursorAdapterBase {
    public CursorAdapterBase(Context arg0, Cursor arg1) {
    }

    public CursorAdapterBase(Context arg0, Cursor arg1, boolean arg2) {
    }

    public CursorAdapterBase(Context arg0, Cursor arg1, int arg2) {
    }

    public CursorAdapterBase() {
    }

    public View newDropDownView(Context arg0, Cursor arg1, ViewGroup arg2) {
        return null;
    }

    public View newView(Context arg0, Cursor arg1, ViewGroup arg2) {
        return null;
    }

}
