/*
 * Single shared logger for channel-manager code, reached through LOG because the constructor is
 * private.
 */
package com.huawei.appgallery.channelmanager;

import com.huawei.appgallery.log.LogAdaptor;

public class ChannelManagerLog extends LogAdaptor {
    public static final ChannelManagerLog LOG = new ChannelManagerLog();

    private ChannelManagerLog() {
        super("ChannelManager", 1);
    }
}
