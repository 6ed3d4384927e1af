package com.huawei.fastsdk;

/**
 * Events of a quick card's actions.
 */
public interface IQuickCardListener {
    void onActionCreated(AbsQuickCardAction action);

    void onActionRunFailed(String message);
}
