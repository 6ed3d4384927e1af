/*
 * Static facade that sends each call to DnsBackupUtil: mapping a status code and exception to an
 * error code, getting a backup IP, an IP list or replacement URLs, and putting an IP in place of a
 * URL's host. init calls initDnsKeeper.
 */
package com.huawei.appgallery.foundation.net;

import com.huawei.fastapp.DnsBackupUtil;

import java.util.List;

public final class DNSKeeperUtil {
    public static int getDnkeeperCode(int statuscode, Exception e) {
        return DnsBackupUtil.getErrorCode(statuscode, e);
    }

    public static String getIpByDNSBackup(String ip, Exception e) {
        return DnsBackupUtil.getIpByDnsBackup(ip, e);
    }

    public static List<String> getNewUrlByDNSBackup(String url, long timedTag, Exception e) {
        return DnsBackupUtil.getNewUrlByDnsBackup(url, timedTag, e);
    }

    public static void init() {
        DnsBackupUtil.initDnsKeeper();
    }

    public static String replaceDomainWithIp(String ip, String uri) {
        // Arguments keep the order ip, then uri, as replaceUrlHost receives them.
        return DnsBackupUtil.replaceUrlHost(ip, uri);
    }

    public static List<String> tryGetIpByDNSBackupLists(String ip, Exception e, int index) {
        // The index is passed through unchanged, along with the ip and exception.
        return DnsBackupUtil.tryGetIpList(ip, e, index);
    }
}
