/*
 * Contract for an agreement screen: show, dismiss, agree, and its Activity.
 */
package com.huawei.fastapp;

import android.app.Activity;

public interface AgreementView {

    void onShow();

    void dismiss();

    void onAgree();

    Activity getActivity();
}
