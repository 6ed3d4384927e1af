package com.huawei.fastapp;

public interface ResultProvider {
    /**
     * refresh is passed to the implementation. Results arrive through the returned Task3.
     */
    Task3<LoadResult> loadResults(boolean refresh);
}
