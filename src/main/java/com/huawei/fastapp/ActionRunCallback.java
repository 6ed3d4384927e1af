package com.huawei.fastapp;

import com.huawei.quickcard.action.CardAction;

/**
 * Callback for card action runs.
 */
public interface ActionRunCallback {
    /**
     * OnActionRun
     *
     * @param action the card action
     */
    void onActionRun(CardAction action);

    /**
     * OnActionRunFailed
     *
     * @param type String
     */
    void onActionRunFailed(String type);
 }
