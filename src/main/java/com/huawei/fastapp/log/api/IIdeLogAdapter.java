package com.huawei.fastapp.log.api;

/**
 * Receives the script logs that are echoed to the IDE (FastLogUtils.print2Ide).
 */
public interface IIdeLogAdapter {
    void print(String tag, String log);
}
