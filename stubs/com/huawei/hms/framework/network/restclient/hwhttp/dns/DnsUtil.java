// Stands in for the maker's older network kit (com.huawei.hms.framework.network): restclient.hwhttp.dns.DnsUtil, DnsResult helpers.
package com.huawei.hms.framework.network.restclient.hwhttp.dns;

public class DnsUtil {
    public static boolean isIpListEmpty(DnsResult result) {
        return result == null || result.getAddressList().isEmpty();
    }
}
