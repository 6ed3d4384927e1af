/*
 * Single-method contract through which an implementer supplies an activity referrer string.
 */
package com.huawei.appgallery.channelmanager.api;

/**
 * 提供activity的referrer扩展参数
 */
public interface IDownloadExtendDefinition {
    String getActivityReferrerParam();
}
