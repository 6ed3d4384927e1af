package com.huawei.fastapp.page;

/**
 * This defines a callback that receives three strings.
 */
public interface TripleStringListener {
    /**
     * This is called with three result strings.
     */
    void onResult(String result1, String result2, String result3);
}
