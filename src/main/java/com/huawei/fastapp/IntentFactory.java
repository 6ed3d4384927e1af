package com.huawei.fastapp;

import java.util.List;

public abstract class IntentFactory {
    public FactoryResult create(String arg0, List<ObjectWrapper> arg1) {
        return null;
    }

}
