package com.huawei.fastapp.messagechannel.channel;

import com.huawei.fastapp.ClientInfo;
import com.huawei.fastapp.StringPair;

/**
 * Returns whether the given message name may be sent over this channel.
 */
public interface Channel {
    int getStatus();

    String getAppId();

    ClientInfo getInfo();

    StringPair getSettings();

    /**
     * send message to the channel.
     *
     * @param message the message to send
     */
    boolean send(ChannelMessage message);

    boolean accepts(String messageName);
}
