// Stands in for the maker's keyring kit (com.huawei.hms.support.api.keyring.credential): WebAppIdentity, a web app known by its domain.
package com.huawei.hms.support.api.keyring.credential;

public class WebAppIdentity extends AppIdentity {
    private final String domain;

    public WebAppIdentity(String name, String domain) {
        super(name);
        this.domain = domain;
    }

    public String getDomain() {
        return domain;
    }
}
