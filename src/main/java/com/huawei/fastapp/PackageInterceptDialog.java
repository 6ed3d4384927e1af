/*
 * Contract for a dialog that implementers display against a supplied Context.
 */
package com.huawei.fastapp;

import android.content.Context;

public interface PackageInterceptDialog {
    String TAG = "IPackageIntercepterDialog";

    void show(Context context);

}
