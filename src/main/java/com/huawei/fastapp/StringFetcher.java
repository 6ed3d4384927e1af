package com.huawei.fastapp;

/**
 * Fetches string data.
 */
public interface StringFetcher {
    /**
     * Do data fetching
     * @param silent silent or not
     * @return result task
     */
    Task3<String> fetch(boolean silent);
}
