package com.huawei.hms.game;

import android.content.Intent;

/**
 * This is an interface that defines an activity result listener used for listening to activity result messages.
 */
public interface ActivityResultListener {
    /**
     * called when an activity result is received.
     *
     * @param resultCode Result code.
     * @param data       Result data.
     */
    void onActivityResult(int resultCode, Intent data);
}
