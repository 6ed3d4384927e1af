package com.huawei.fastapp;

public class UIModule {
    public UIModule(ServiceRouter arg0, TargetClassInfo arg1) {
    }

    public UIModule(String arg0, TargetClassInfo arg1) {
    }

    public Class getSpec() {
        return null;
    }

    public boolean isActivity() {
        return false;
    }

    public Object newComponent() {
        return null;
    }

}
