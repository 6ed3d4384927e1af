package com.huawei.fastapp.page;

/**
 * This defines behaviour when memory should be trimmed.
 */
public interface MemoryTrimListener {
    /**
     * This is called when memory should be trimmed.
     *
     * @param level the memory trim level.
     */
    void onTrimMemory(int level);
}
