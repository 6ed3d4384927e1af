// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.framework.network.restclient.hwhttp.dns.dnresolver.DNResolver, with only the members this project calls.
// AUTOSKEL
package com.huawei.hms.framework.network.restclient.hwhttp.dns.dnresolver;

public class DNResolver {
}
