// Stands in for the maker's older network kit (com.huawei.hms.framework.network): restclient.hwhttp.dns.log.DnsHianalyticsData, the fields of one DNS report.
package com.huawei.hms.framework.network.restclient.hwhttp.dns.log;

import java.util.LinkedHashMap;

public class DnsHianalyticsData {
    private final LinkedHashMap<String, String> data = new LinkedHashMap<>();

    public DnsHianalyticsData put(String key, String value) {
        data.put(key, value);
        return this;
    }

    public DnsHianalyticsData put(String key, long value) {
        data.put(key, String.valueOf(value));
        return this;
    }

    public LinkedHashMap<String, String> get() {
        return data;
    }
}
