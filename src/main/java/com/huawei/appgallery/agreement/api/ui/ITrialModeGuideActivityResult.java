/*
 * Carries the user's action on the trial-mode guide screen back as an ActionType: back, agree,
 * reject or trial mode.
 */
package com.huawei.appgallery.agreement.api.ui;

import com.huawei.fastapp.PreloadListener;

public interface ITrialModeGuideActivityResult extends PreloadListener {
    /**
     * 获取用户引导页面操作结果
     */
    ActionType getActionType();

    void setActionType(ActionType type);

    enum ActionType {
        BACK,
        AGREE,
        REJECT,
        TRIAL_MODE
    }
}
