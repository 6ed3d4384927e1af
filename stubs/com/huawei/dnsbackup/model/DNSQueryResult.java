// Stands in for the maker's DNS backup SDK: com.huawei.dnsbackup.model.DNSQueryResult, with only the members this project calls.
// AUTOGEN
package com.huawei.dnsbackup.model;

public class DNSQueryResult {
    public int getRet() {
        return 0;
    }

    public String getAddressList() {
        return null;
    }
}
