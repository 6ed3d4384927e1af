/*
 * Callback contract that receives an integer result code together with a Bundle of extra data.
 */
package com.huawei.fastapp;

import android.os.Bundle;

public interface BundleCallback {
    public void onResult(final int resultCode, final Bundle bundle);
}
