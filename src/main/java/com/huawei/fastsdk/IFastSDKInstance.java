/*
 * Declares the host's calls on one fast card instance: message handlers toward the card and the
 * host, a render listener, access type, package info, rendering, and messages sent to the card.
 */
package com.huawei.fastsdk;

import android.os.Bundle;

import java.util.Map;

/**
 * One fast card instance as the host drives it.
 */
public interface IFastSDKInstance {
    void registerFastCardMessageToCard(IFastCardMessage iFastCardMessage);

    void registerFastCardMessageToHost(IFastCardMessage iFastCardMessage);

    void registerFastRenderListener(IFastRenderListener listener);

    void render(String option, String template, Map<String, Object> options, String jsonInitData);

    void sendMessageToCard(String message);

    void setAccessType(String accessType);

    void setPackageInfo(Bundle packageInfo);
}
