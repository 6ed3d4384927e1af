package com.huawei.fastapp;

import android.content.res.Configuration;

import androidx.annotation.NonNull;

/**
 * The Configuration change related event listener, which should be registered to the corresponding application.
 *
 */
public interface ConfigurationChangeListener {
    /**
     * The callback method trigger by the system Configuration change of a specified Activity.
     *
     * @param newConfig the new Configuration.
     */
    void onActivityConfigurationChanged(@NonNull Configuration newConfig);
}
