// Stands in for the maker's module-binding framework (com.huawei.hmf.orb): aidl.communicate.RequestHolder, the caller of a remote request: it is allowed when
// it names its package, and trusted when that package is this app.
package com.huawei.hmf.orb.aidl.communicate;

import android.text.TextUtils;

public class RequestHolder {
    private static String ownPackage;

    private final RequestHeader header;

    public RequestHolder(RequestHeader header) {
        this.header = header;
    }

    public static void setOwnPackage(String packageName) {
        ownPackage = packageName;
    }

    public boolean isAllowed() {
        return header != null && !TextUtils.isEmpty(header.packageName);
    }

    public boolean isTrusted() {
        return isAllowed() && header.packageName.equals(ownPackage);
    }
}
