package com.huawei.fastapp;

public abstract class ServiceLocator2 {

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
