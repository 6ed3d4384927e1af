/*
 * Turns forward-only window filling on or off for a SQLiteCursor on API 28 and above, and does
 * nothing on older releases.
 */
package com.huawei.fastapp;

import android.database.sqlite.SQLiteCursor;
import android.os.Build;

import androidx.annotation.NonNull;

/** 数据库游标管理 */
public final class CursorCompat {
    private CursorCompat() {}

    public static void setForwardOnly(@NonNull SQLiteCursor cursor, boolean forwardOnly) {
        // setFillWindowForwardOnly was added in API 28, so earlier platforms skip the call.
        if (Build.VERSION.SDK_INT >= 28) {
            cursor.setFillWindowForwardOnly(forwardOnly);
        }
    }
}
