// Stands in for the maker's keyring kit (com.huawei.hms.support.api.keyring.credential): QuickAppIdentity, an app known by its package name and certificate hash.
package com.huawei.hms.support.api.keyring.credential;

public class QuickAppIdentity extends AppIdentity {
    private final String packageName;

    private final String certHash;

    public QuickAppIdentity(String name, String packageName, String certHash) {
        super(name);
        this.packageName = packageName;
        this.certHash = certHash;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getCertHash() {
        return certHash;
    }
}
