package com.huawei.fastapp;

public class Component2 {
    public static class ComponentParams {
    }

}
