package com.huawei.fastapp;

public class ModelBuilder {
    public <T> Object build(ModelSpec<T> arg0) {
        return null;
    }

}
