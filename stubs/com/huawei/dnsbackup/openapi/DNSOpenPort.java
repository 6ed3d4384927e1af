// Stands in for the maker's DNS backup SDK: com.huawei.dnsbackup.openapi.DNSOpenPort. There is no
// backup DNS server here: the system resolver answers, skipping the address that failed.
package com.huawei.dnsbackup.openapi;

import android.content.Context;

import com.huawei.dnsbackup.model.Address;
import com.huawei.dnsbackup.model.DNSQueryResult;
import com.huawei.dnsbackup.model.DNSRequest;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

public class DNSOpenPort {
    /** The host could not be resolved. */
    public static final int RET_FAILED = 1;

    public static DNSQueryResult syncQueryDNS(Context context, DNSRequest request) {
        if (request == null || request.getDomain() == null) {
            return new DNSQueryResult(RET_FAILED, null);
        }
        List<Address> addresses = new ArrayList<>();
        try {
            for (InetAddress address : InetAddress.getAllByName(request.getDomain())) {
                String ip = address.getHostAddress();
                if (ip != null && !ip.equals(request.getFailedIp())) {
                    addresses.add(new Address(address instanceof Inet4Address ? "A" : "AAAA", ip));
                }
            }
        } catch (UnknownHostException | SecurityException e) {
            return new DNSQueryResult(RET_FAILED, null);
        }
        return new DNSQueryResult(addresses.isEmpty() ? RET_FAILED : 0, addresses);
    }
}
