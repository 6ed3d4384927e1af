/*
 * Receives lifecycle events of a MessageChannel: connection with a first message, errors and
 * closes with a code and text, and release.
 */
package com.huawei.fastapp;

import com.huawei.fastapp.api.module.messagechannel.MessageChannel;
import com.huawei.fastapp.messagechannel.channel.ChannelMessage;

public interface ChannelListener {
    void onConnected(MessageChannel channel, ChannelMessage data);

    void onError(MessageChannel channel, int code, String info);

    void onClosed(MessageChannel channel, int code, String info);

    void onReleased(MessageChannel channel);
}
