// Stands in for the maker's DNS backup SDK: com.huawei.dnsbackup.model.DNSQueryResult (ret 0 = resolved).
package com.huawei.dnsbackup.model;

import java.util.ArrayList;
import java.util.List;

public class DNSQueryResult {
    private final int ret;

    private final List<Address> addressList;

    public DNSQueryResult(int ret, List<Address> addressList) {
        this.ret = ret;
        this.addressList = addressList == null ? new ArrayList<Address>() : addressList;
    }

    public int getRet() {
        return ret;
    }

    public List<Address> getAddressList() {
        return addressList;
    }
}
