package com.huawei.fastapp.quickcard.action;

import android.os.Bundle;

/**
 * The "$action" object that card action expressions read: the parameters of the card's context
 * and of the host view the action came from, and the card's raw data as JSON text.
 */
public class ActionParams {
    private final Bundle contextParams = new Bundle();

    private final Bundle hostParams = new Bundle();

    private String rawData;

    public void addContextParams(Bundle params) {
        if (params != null) {
            contextParams.putAll(params);
        }
    }

    public void addHostParams(Bundle params) {
        if (params != null) {
            hostParams.putAll(params);
        }
    }

    public void setRawData(String rawData) {
        this.rawData = rawData;
    }

    public Bundle getContext() {
        return contextParams;
    }

    public Bundle getHost() {
        return hostParams;
    }

    public String getRawData() {
        return rawData;
    }
}
