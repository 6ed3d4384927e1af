/*
 * Single-method interface for components that run a script given as a string.
 */
package com.huawei.fastapp;

public interface ScriptRunner {
    void execute(String script);
}
