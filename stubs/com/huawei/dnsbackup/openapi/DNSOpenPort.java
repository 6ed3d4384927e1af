// Stands in for the maker's DNS backup SDK: com.huawei.dnsbackup.openapi.DNSOpenPort, with only the members this project calls.
// AUTOGEN
package com.huawei.dnsbackup.openapi;

import android.content.Context;
import com.huawei.dnsbackup.model.DNSQueryResult;
import com.huawei.dnsbackup.model.DNSRequest;

public class DNSOpenPort {
    public static DNSQueryResult syncQueryDNS(Context a0, DNSRequest a1) {
        return null;
    }
}
