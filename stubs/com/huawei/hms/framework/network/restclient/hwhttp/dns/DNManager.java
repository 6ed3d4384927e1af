// Stands in for the maker's older network kit (com.huawei.hms.framework.network): restclient.hwhttp.dns.DNManager, which picks the resolver for host names.
package com.huawei.hms.framework.network.restclient.hwhttp.dns;

import android.content.Context;

import com.huawei.hms.framework.network.restclient.dnkeeper.DefaultDNKeeper;

public class DNManager {
    private static final DNManager INSTANCE = new DNManager();

    private DefaultDNKeeper dnKeeper;

    public static DNManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, DefaultDNKeeper keeper) {
        this.dnKeeper = keeper;
    }

    public DefaultDNKeeper getDNKeeper() {
        return dnKeeper;
    }

    /** The one-letter name that reports give a resolver source. */
    public String getResolverAlph(String source) {
        if (source == null || source.isEmpty()) {
            return "";
        }
        return source.substring(0, 1).toUpperCase(java.util.Locale.ROOT);
    }
}
