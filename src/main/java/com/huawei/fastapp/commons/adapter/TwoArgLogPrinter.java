/*
 * Functional log sink that takes just a module name and a message.
 */
package com.huawei.fastapp.commons.adapter;

/**
 * log print
 *
 */
@FunctionalInterface
public interface TwoArgLogPrinter {
    void print(String module, String message);
}
