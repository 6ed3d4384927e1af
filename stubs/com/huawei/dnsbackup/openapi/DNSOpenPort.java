// Stands in for the maker's DNS backup SDK: com.huawei.dnsbackup.openapi.DNSOpenPort, with only the members this project calls.
// AUTOSKEL
package com.huawei.dnsbackup.openapi;

public class DNSOpenPort {
}
