/*
 * Callback contract that a node configuration uses to ask for the card spacing dimension and
 * screen orientation, and to request a relayout with or without an activity.
 */
package com.huawei.appgallery.foundation.ui.framework.cardframe.listener;

import android.app.Activity;

public interface INodeConfigCallback {
    int onGetCardSpaceDimen();

    int onGetScreenOrientation();

    void onReLayout();

    void onReLayout(Activity activity);
}
