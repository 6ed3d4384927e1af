/*
 * Static helpers for the backup DNS flow: resolving a host to its address strings and testing
 * whether a string is a dotted IPv4 literal.
 */
package com.huawei.hbs2.framework.dns;

import com.huawei.hbs2.framework.util.Logger;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.regex.Pattern;

/**
 * 网络工具类
 */
public class NetUtils {

    public static String[] resolveAllIps(String httphost) {
        // The default is a one-element array holding null, so callers can read index 0 even when
        // the lookup fails.
        String hostIps[] = {null};
        try {
            InetAddress[] inetAddress = InetAddress.getAllByName(httphost);
            if (inetAddress != null && inetAddress.length > 0) {
                hostIps = new String[inetAddress.length];
                for (int i = 0; i < inetAddress.length; i++) {
                    hostIps[i] = inetAddress[i].getHostAddress();
                }
            }
        } catch (UnknownHostException e) {
            Logger.error("parseHostGetIpAddress: cant get the host ip");
        }
        return hostIps;
    }

    public static boolean isIpv4Address(String address) {
        // The length check rejects strings outside 7 to 15 characters before the regex runs. Each
        // of the four octets must then be 0 to 255, so a string with an octet of 256 fails.
        return (address.length() < 7 || address.length() > 15 || "".equals(address))
                ? false
                : Pattern
                        .compile(
                                "^(25[0-5]|2[0-4]\\d|[0-1]?\\d?\\d)(\\.(25[0-5]|2[0-4]\\d|[0-1]?\\d?\\d)){3}$")
                        .matcher(address).find();
    }
}
