/*
 * Callbacks a component receives from its host: state restore and save, destruction, and runtime
 * permission results, the last marked for API level M.
 */
package com.huawei.appmarket.service.export.check;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;

public interface ComponentLifecycle {

    void restoreSavedInstanceState(Bundle bundle);

    void onSaveInstanceState(Bundle bundle);

    void onDestroy();

    @TargetApi(Build.VERSION_CODES.M)
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
