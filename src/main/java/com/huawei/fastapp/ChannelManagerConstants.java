/*
 * Holds the string key "ChannelManager" as a shared constant.
 */
package com.huawei.fastapp;

public final class ChannelManagerConstants {
    public static final String CHANNEL_MANAGER = "ChannelManager";
}
