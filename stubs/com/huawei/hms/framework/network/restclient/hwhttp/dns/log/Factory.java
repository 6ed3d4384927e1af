// Stands in for the maker's older network kit (com.huawei.hms.framework.network): restclient.hwhttp.dns.log.Factory, which makes a DnsEventListener per resolution.
package com.huawei.hms.framework.network.restclient.hwhttp.dns.log;

import com.huawei.hms.framework.network.restclient.hwhttp.dns.dnresolver.DNResolver;

public interface Factory {
    DnsEventListener create(DNResolver dnResolver);
}
