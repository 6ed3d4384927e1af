package com.huawei.fastapp;

public class CompleterFutures {
    public static class Completer {
    }

    public static class Resolver {
    }

}
