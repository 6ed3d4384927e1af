package com.huawei.fastapp;

import java.util.List;

/**
 * Makes a remote object (such as a page launch intent) for the calling package from the call's parameters.
 */
public abstract class IntentFactory {
    public abstract FactoryResult create(String callingPackage, List<ObjectWrapper> parameters);
}
