/*
 * Hands out client ids from one shared counter that starts at 0 and rises by one on each nextId
 * call.
 */
package com.huawei.fastapp.api.module.messagechannel;

/**
 * @Description: 用于产生ChannelClient的id，唯一标识一个ChannelClient
 */
public class IdGenerator {
    private static IdGenerator INSTANCE = new IdGenerator();
    private int counter;

    private IdGenerator() {
        counter = 0;
    }

    public static IdGenerator getInstance() {
        return INSTANCE;
    }

    public int nextId() {
        return counter++;
    }

}
