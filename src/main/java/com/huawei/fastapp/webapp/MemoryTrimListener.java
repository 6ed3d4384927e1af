/*
 * Single-method callback that receives an integer memory trim level.
 */
package com.huawei.fastapp.webapp;

public interface MemoryTrimListener {

    void onTrimMemory(int level);
}
