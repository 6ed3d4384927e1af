package com.huawei.fastapp;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;

/**
 * Constructors ignore their context, cursor and flag arguments and keep no state. newView and
 * newDropDownView both return null, so any row view has to come from a subclass override.
 */
public class CursorAdapterBase {
    public CursorAdapterBase(Context context, Cursor cursor) {
    }

    public CursorAdapterBase(Context context, Cursor cursor, boolean autoRequery) {
    }

    public CursorAdapterBase(Context context, Cursor cursor, int flags) {
    }

    public CursorAdapterBase() {
    }

    public View newDropDownView(Context context, Cursor cursor, ViewGroup parent) {
        return null;
    }

    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return null;
    }

}
