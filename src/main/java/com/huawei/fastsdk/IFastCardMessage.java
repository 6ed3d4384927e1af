package com.huawei.fastsdk;

/**
 * Receives a message passed between a fast card and its host.
 */
public interface IFastCardMessage {
    void ondCardMessage(String fastCardMsg);
}
