package com.huawei.fastapp;

/**
 * The client at the other end of a message channel: its package name, its name and its type (a
 * quick app, an app ...).
 */
public class ClientInfo {
    private final String packageName;

    private final String name;

    private final String type;

    public ClientInfo(String packageName, String name, String type) {
        this.packageName = packageName;
        this.name = name;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getType() {
        return type;
    }
}
