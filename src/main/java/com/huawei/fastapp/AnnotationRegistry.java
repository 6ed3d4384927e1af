package com.huawei.fastapp;

public class AnnotationRegistry {
    public static class Builder {
    }

    public static AnnotationRegistry.Builder builder() {
        return null;
    }

    public static TargetClassInfo getInstance() {
        return null;
    }

    public Object getNamedService(String arg0, Class arg1) {
        return null;
    }

    public Object getService(Class arg0) {
        return null;
    }

    public boolean lookup(String arg0, Class arg1) {
        return false;
    }

    public boolean lookupByType(Class arg0) {
        return false;
    }

}
