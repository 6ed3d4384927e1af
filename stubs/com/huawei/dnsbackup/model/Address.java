// Stands in for the maker's DNS backup SDK: com.huawei.dnsbackup.model.Address, with only the members this project calls.
// AUTOGEN
package com.huawei.dnsbackup.model;

public class Address {
    public String getType() {
        return null;
    }

    public String getAddress() {
        return null;
    }
}
