/*
 * Declares a launch method that takes an Android Context.
 */
package com.huawei.fastapp.agreement.launcher;

import android.content.Context;

public class AgreementLauncher {

    public void launch(Context context) {
    }
}
