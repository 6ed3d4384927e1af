package com.huawei.fastapp;

public class ConfigValue {
    public static class ValueProvider {
    }

    public static class ValueSource {
    }

    public ConfigValue(String arg0, Integer arg1) {
    }

    public ConfigValue(String arg0, Long arg1) {
    }

    public ConfigValue() {
    }

    public Object readValue(String arg0) {
        return null;
    }

}
