package com.huawei.fastapp;

import androidx.annotation.NonNull;

import com.huawei.quickcard.base.interfaces.JsObject;

/**
 * Action Handler Interface
 *
 */
public interface ActionHandler {

    /**
     * Action methods
     *
     * @param actionRule  The rule for this action
     * @param view        The bound view (has not safe)
     * @param event       Click event
     * @param hostObjects Host objects
     */
    void apply(@NonNull String actionRule, @NonNull WeakHandlerHolder view, JsObject event, Object... hostObjects);
}
