package com.huawei.fastapp;

import android.app.Activity;

/**
 * Receives the outcome of an agreement check, with the activity it ran for.
 */
public abstract class AgreementCallback {
    public abstract void onResult(Activity activity, AgreementResult result);
}
