// Stands in for the maker's DNS backup SDK: com.huawei.dnsbackup.model.Address, one resolved address.
package com.huawei.dnsbackup.model;

public class Address {
    private final String type;

    private final String address;

    public Address(String type, String address) {
        this.type = type;
        this.address = address;
    }

    public String getType() {
        return type;
    }

    public String getAddress() {
        return address;
    }
}
