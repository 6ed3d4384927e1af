/*
 * Interface whose two methods take an Android Context; a returns a list of c.
 */
package com.huawei.agconnect.core;

import android.content.Context;

import java.util.List;

public interface d {
    List<c> a(Context context);

    void b(Context context);
}
