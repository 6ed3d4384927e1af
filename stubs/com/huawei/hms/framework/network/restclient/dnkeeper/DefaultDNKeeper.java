// Stands in for the maker's older network kit (com.huawei.hms.framework.network): restclient.dnkeeper.DefaultDNKeeper, the resolver that DNManager uses.
package com.huawei.hms.framework.network.restclient.dnkeeper;

import android.content.Context;

import com.huawei.hms.framework.network.restclient.hwhttp.dns.DnsResult;

public class DefaultDNKeeper {
    private static DefaultDNKeeper instance;

    private final Context context;

    private DefaultDNKeeper(Context context) {
        this.context = context;
    }

    public static synchronized DefaultDNKeeper getInstance(Context context) {
        if (instance == null) {
            instance = new DefaultDNKeeper(context);
        }
        return instance;
    }

    public DefaultDNKeeper init(int timeout) {
        DNKeeperManager.getInstance().init(context, timeout);
        return this;
    }

    public DnsResult queryIpsSync(RequestHost host) {
        return DNKeeperManager.getInstance().queryIpsSync(host);
    }
}
