package com.huawei.hms.game;

import android.content.Intent;

/**
 * This is an interface that defines an activity result callback used by the listener.
 */
public interface ActivityResultCallback {

    /**
     * called for receiving activity result.
     *
     * @param requestCode  Request code.
     * @param data         Request data.
     */
    void onActivityResult(int requestCode, Intent data);

    /**
     * Sets intent listener.
     *
     * @param listener Listener.
     */
    void setResultListener(ActivityResultListener listener);
}
