package com.huawei.fastapp;

/**
 * Produces a Logger3 for a given logger name.
 */
public interface SessionFactory {
    /**
     * Create a logger
     * @param name of the logger
     * @return the instance of the logger
     */
    Logger3 create(String name);
}
