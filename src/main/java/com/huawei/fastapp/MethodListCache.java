package com.huawei.fastapp;

import java.util.List;

public class MethodListCache {
    public List<ReflectiveMethod> get(Class arg0) {
        return null;
    }

    public List<ReflectiveMethod> put(Class arg0, List<ReflectiveMethod> arg1) {
        return null;
    }

}
