// Stands in for the maker's older network kit (com.huawei.hms.framework.network): restclient.dnkeeper.DNKeeperManager, the backup resolver. It has no resolver
// server here and asks the system resolver instead.
package com.huawei.hms.framework.network.restclient.dnkeeper;

import android.content.Context;

import com.huawei.hms.framework.network.restclient.hwhttp.dns.DnsResult;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.UnknownHostException;

public class DNKeeperManager {
    private static final DNKeeperManager INSTANCE = new DNKeeperManager();

    private int timeout;

    public static DNKeeperManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, int timeout) {
        this.timeout = timeout;
    }

    public DnsResult queryIpsSync(RequestHost host) {
        DnsResult result = new DnsResult();
        if (host == null || host.getDomainName() == null) {
            return result;
        }
        try {
            for (InetAddress address : InetAddress.getAllByName(host.getDomainName())) {
                result.addAddress(new DnsResult.Address(address instanceof Inet4Address ? "A" : "AAAA",
                    address.getHostAddress()));
            }
        } catch (UnknownHostException | SecurityException e) {
            // no address: the empty result says so
        }
        return result;
    }
}
