// Stands in for the maker's keyring kit (com.huawei.hms.support.api.keyring.credential): AppIdentity, an app that owns or shares credentials.
package com.huawei.hms.support.api.keyring.credential;

public abstract class AppIdentity {
    private final String name;

    protected AppIdentity(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
