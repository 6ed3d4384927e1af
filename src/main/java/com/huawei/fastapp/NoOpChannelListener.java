/*
 * Gives onConnected, onError, onClosed and onReleased empty bodies, so these MessageChannel events
 * are received and ignored.
 */
package com.huawei.fastapp;

import com.huawei.fastapp.api.module.messagechannel.MessageChannel;
import com.huawei.fastapp.messagechannel.channel.ChannelMessage;

public class NoOpChannelListener implements ChannelListener {
    @Override
    public void onConnected(MessageChannel channel, ChannelMessage channelMessage) {
    }

    @Override
    public void onError(MessageChannel channel, int code, String reason) {
    }

    @Override
    public void onClosed(MessageChannel channel, int code, String reason) {
    }

    @Override
    public void onReleased(MessageChannel channel) {
    }
}
