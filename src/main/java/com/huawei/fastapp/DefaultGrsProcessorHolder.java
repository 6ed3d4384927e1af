package com.huawei.fastapp;

/**
 * Static slot holding one RefactorServiceLocator shared across the process. setInstance overwrites
 * it with any value, null included.
 */
public abstract class DefaultGrsProcessorHolder {

    private static RefactorServiceLocator sInstance;

    /**
     * Returns null until setInstance has been called.
     */
    public static RefactorServiceLocator getInstance() {
        return sInstance;
    }

    public static void setInstance(RefactorServiceLocator refactorServiceLocator) {
        sInstance = refactorServiceLocator;
    }
}
