// Stands in for the maker's secure-coding library (com.huawei.secure.android.common.ssl) under a shrunk name: h.j_3 is its strict host name verifier.
package com.huawei.secure.android.common.ssl;

import javax.net.ssl.HostnameVerifier;

public class h {
    public static final HostnameVerifier j_3 = i.i;
}
