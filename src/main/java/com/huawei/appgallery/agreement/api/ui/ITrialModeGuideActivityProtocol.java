/*
 * Passes an optional entrance string to a trial-mode guide screen, so either accessor may see
 * null.
 */
package com.huawei.appgallery.agreement.api.ui;

import androidx.annotation.Nullable;

import com.huawei.fastapp.PreloadListener;

public interface ITrialModeGuideActivityProtocol extends PreloadListener {

    @Nullable
    String getEntrance();

    void setEntrance(@Nullable String entrance);

}
