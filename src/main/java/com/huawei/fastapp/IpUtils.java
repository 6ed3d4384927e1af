/*
 * Static helpers for IPv4 text checks and DNS lookups. isIpv4Address matches a dotted-quad
 * pattern. resolveHostAddresses turns a host name into address strings. prefetchDomains resolves
 * every domain from AppAllowListProvider's list on a background thread and discards the results.
 */
package com.huawei.fastapp;

import com.huawei.fastapp.utils.CollectionUtils;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.utils.ThreadUtils;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class IpUtils {

    private static final String TAG = "IpUtils";

    /**
     * IPV4校验
     */
    public static boolean isIpv4Address(String ipAddress) {
        if (ipAddress.length() < 7 || ipAddress.length() > 15 ||   "".equals(ipAddress)) {
            return false;
        }
        String rex = "^(25[0-5]|2[0-4]\\d|[0-1]?\\d?\\d)(\\.(25[0-5]|2[0-4]\\d|[0-1]?\\d?\\d)){3}$";
        Pattern pat = Pattern.compile(rex);
        Matcher mat = pat.matcher(ipAddress);
        return mat.find();
    }

    /**
     * 解析 host 得到服务器 ip 地址
     *
     * @param host 域名
     */
    public static String[] resolveHostAddresses(String host) {
        InetAddress[] inetAddress;
        // If the lookup fails, the caller gets a one-element array holding null, not an empty
        // array.
        String[] hostAddressStr = new String[]{null};
        try {
            inetAddress = InetAddress.getAllByName(host);
            if (inetAddress.length > 0) {
                hostAddressStr = new String[inetAddress.length];
                for (int i = 0; i < inetAddress.length; i++) {
                    hostAddressStr[i] = inetAddress[i].getHostAddress();
                }
            }
        } catch (UnknownHostException e) {
            HbsLogger.logError("parseHostGetIpAddress: cant get the host ip");
        }
        return hostAddressStr;
    }

    /**
     * 预获取域名 ip
     */
    public static void prefetchDomains() {
        // Runs on ThreadUtils' executor because each lookup can block on the network. An unknown
        // domain is logged and the loop moves on to the next one.
        ThreadUtils.INSTANCE.execute(new Runnable() {
            @Override
            public void run() {
                List<String> domainList = AppAllowListProvider.getInstance().getPrepareDomainList();
                if (CollectionUtils.isNullOrEmpty(domainList)) {
                    FastLogUtils.e(TAG, "prepareDomainList is empty");
                    return;
                }

                for (final String domain : domainList) {
                    FastLogUtils.d(TAG, "domain:" + domain);
                    try {
                        InetAddress.getAllByName(domain);
                    } catch (UnknownHostException e) {
                        FastLogUtils.e(TAG, "InetAddress.getAllByName UnknownHostException");
                    }
                }

            }
        });
    }
}
