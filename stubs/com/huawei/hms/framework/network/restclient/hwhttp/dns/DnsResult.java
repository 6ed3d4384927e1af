// Stands in for the maker's older network kit (com.huawei.hms.framework.network): restclient.hwhttp.dns.DnsResult, the addresses a host name resolved to.
package com.huawei.hms.framework.network.restclient.hwhttp.dns;

import java.util.ArrayList;
import java.util.List;

public class DnsResult {
    private final List<Address> addressList = new ArrayList<>();

    public List<Address> getAddressList() {
        return addressList;
    }

    public void addAddress(Address address) {
        addressList.add(address);
    }

    public List<String> getIpList() {
        List<String> ips = new ArrayList<>();
        for (Address address : addressList) {
            ips.add(address.getValue());
        }
        return ips;
    }

    public static class Address {
        private final String type;

        private final String value;

        public Address(String type, String value) {
            this.type = type;
            this.value = value;
        }

        public String getType() {
            return type;
        }

        public String getValue() {
            return value;
        }
    }
}
