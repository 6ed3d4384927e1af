package com.huawei.fastapp;

/**
 * Produces a MarkerLogger for a given logger name.
 */
public interface SessionFactory {
    /**
     * Create a logger
     * @param name of the logger
     * @return the instance of the logger
     */
    MarkerLogger create(String name);
}
