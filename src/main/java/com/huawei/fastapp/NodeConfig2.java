package com.huawei.fastapp;

public class NodeConfig2 {
    public static class Builder {
    }

    public ProviderRegistry getProviderRegistry() {
        return null;
    }

}
