/*
 * Request protocol that also receives a TabCardData through setCallback.
 */
package com.huawei.fastapp;

import com.huawei.appgallery.foundation.ui.framework.uikit.Protocol;

public interface ContentCardRequest extends Protocol.Request {
    void setCallback(TabCardData paramTabCardData);
}
