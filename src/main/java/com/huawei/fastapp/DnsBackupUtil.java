/*
 * Resolves a hostname through DNKeeperManager's backup DNS query and returns one IPv4 address, a
 * list of address values, or copies of a URL with the host replaced by each returned value. Each
 * query path builds a RequestHost carrying the app package name and a timeout. When an exception
 * is supplied, the path tags the request with a numeric failure reason, which getErrorCode derives
 * from the exception in two of the paths. It then runs initDnsKeeper before calling queryIpsSync,
 * and logs and swallows any Throwable so a failed query yields null or an empty list. tryGetIpList
 * wraps the list query in a single-thread executor with a 5000 ms wait. Shared state is the
 * initialized flag and the EXCEPTION_CODES table built once in the static block.
 */
package com.huawei.fastapp;

import android.content.Context;

import com.huawei.hms.framework.network.restclient.dnkeeper.DNKeeperManager;
import com.huawei.hms.framework.network.restclient.dnkeeper.RequestHost;
import com.huawei.hms.framework.network.restclient.hwhttp.dns.DnsResult;

import java.io.IOException;
import java.net.ConnectException;
import java.net.HttpRetryException;
import java.net.MalformedURLException;
import java.net.NoRouteToHostException;
import java.net.PortUnreachableException;
import java.net.ProtocolException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.UnknownHostException;
import java.net.UnknownServiceException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLKeyException;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLProtocolException;

/**
 * dns降级util
 *
 */
public class DnsBackupUtil {

    private static final String TAG = "DNSUtil";

    /**
     * 超时时间，单位：毫秒
     */
    private static final int TIMEOUT_MS = 3_000;

    /**
     * DNS降级失败原因码
     */
    private static final int REASON_NONE = 0;
    /**
     * Failure reason codes sent as decimal strings through RequestHost.setDnsFailType; several
     * exception types share one code, for example three exceptions all map to REASON_TIMEOUT.
     */
    private static final int REASON_SOCKET = 1;
    private static final int REASON_PORT_UNREACHABLE = 2;
    private static final int REASON_TIMEOUT = 3;
    private static final int REASON_UNKNOWN_HOST = 5;
    private static final int REASON_NO_ROUTE = 6;
    private static final int REASON_UNKNOWN_SERVICE = 7;
    private static final int REASON_PROTOCOL = 9;

    /**
     * Returned by getErrorCode when an exception matches no table key, either by simple name or as
     * a substring, but is an IOException, or when the response code is 404.
     */
    private static final int REASON_UNKNOWN = 14;

    private static final int REASON_SSL = 10;
    private static final int REASON_SSL_KEY = 11;
    private static final int REASON_SSL_PEER_UNVERIFIED = 12;
    private static final int REASON_SSL_PROTOCOL = 13;
    private static final int REASON_SSL_HANDSHAKE = 14;

    private static final int REASON_DEFAULT = 14;

    /**
     * Only consulted when an exception is present; with a null exception getErrorCode returns
     * REASON_NONE whatever the response code.
     */
    private static final int HTTP_NOT_FOUND = 404;

    private static final Pattern IPV4_PATTERN = Pattern.compile(
        "^(25[0-5]|2[0-4]\\d|[0-1]?\\d?\\d)(\\.(25[0-5]|2[0-4]\\d|[0-1]?\\d?\\d)){3}$");

    /**
     * Set to true only after DNKeeperManager.init returns, so later initDnsKeeper calls skip
     * initialisation.
     */
    private static boolean initialized = false;

    /**
     * Keys are upper-cased simple class names; LinkedHashMap keeps insertion order, which decides
     * which key wins in getErrorCode's substring scan.
     */
    private static LinkedHashMap<String, Integer> EXCEPTION_CODES = null;

    static {
        // Insertion order matters for the substring scan: text containing SSLPROTOCOLEXCEPTION
        // also contains PROTOCOLEXCEPTION, which is inserted earlier, so the scan returns 9 rather
        // than 13 for it.
        EXCEPTION_CODES = new LinkedHashMap<>();
        EXCEPTION_CODES.put(SocketException.class.getSimpleName().toUpperCase(Locale.US), REASON_SOCKET);
        EXCEPTION_CODES.put(PortUnreachableException.class.getSimpleName().toUpperCase(Locale.US), REASON_PORT_UNREACHABLE);
        EXCEPTION_CODES.put(SocketTimeoutException.class.getSimpleName().toUpperCase(Locale.US), REASON_TIMEOUT);
        EXCEPTION_CODES.put(HttpRetryException.class.getSimpleName().toUpperCase(Locale.US), REASON_TIMEOUT);
        EXCEPTION_CODES.put(ConnectException.class.getSimpleName().toUpperCase(Locale.US), REASON_TIMEOUT);
        EXCEPTION_CODES.put(UnknownHostException.class.getSimpleName().toUpperCase(Locale.US), REASON_UNKNOWN_HOST);
        EXCEPTION_CODES.put(NoRouteToHostException.class.getSimpleName().toUpperCase(Locale.US), REASON_NO_ROUTE);
        EXCEPTION_CODES.put(UnknownServiceException.class.getSimpleName().toUpperCase(Locale.US), REASON_UNKNOWN_SERVICE);
        EXCEPTION_CODES.put(ProtocolException.class.getSimpleName().toUpperCase(Locale.US), REASON_PROTOCOL);
        EXCEPTION_CODES.put(SSLException.class.getSimpleName().toUpperCase(Locale.US), REASON_SSL);
        EXCEPTION_CODES.put(SSLKeyException.class.getSimpleName().toUpperCase(Locale.US), REASON_SSL_KEY);
        EXCEPTION_CODES.put(SSLPeerUnverifiedException.class.getSimpleName().toUpperCase(Locale.US), REASON_SSL_PEER_UNVERIFIED);
        EXCEPTION_CODES.put(SSLProtocolException.class.getSimpleName().toUpperCase(Locale.US), REASON_SSL_PROTOCOL);
        EXCEPTION_CODES.put(SSLHandshakeException.class.getSimpleName().toUpperCase(Locale.US), REASON_SSL_HANDSHAKE);
    }

    /**
     * 根据本次访问返回值或者抛出的异常获取错误码
     */
    public static int getErrorCode(int responseCode, Exception exceptions) {
        if (exceptions != null) {
            // Throwable.toString gives the class name plus message by default; upper-casing with
            // Locale.US keeps matching independent of the device locale.
            String errorDetail = exceptions.toString().toUpperCase(Locale.US);
            String simpleName = exceptions.getClass().getSimpleName().toUpperCase(Locale.US);

            // An exact simple-name hit wins first, so an SSLProtocolException itself returns 13
            // here before the substring scan can pick 9.
            if (EXCEPTION_CODES.containsKey(simpleName)) {
                return EXCEPTION_CODES.get(simpleName);
            }

            // Fallback for subclasses and wrapped causes: a class named FooSocketException has
            // toString text containing SOCKETEXCEPTION and gets code 1.
            for (Map.Entry<String, Integer> entry : EXCEPTION_CODES.entrySet()) {
                if (errorDetail.indexOf(entry.getKey()) >= 0) {
                    return entry.getValue();
                }
            }

            // Example: new IOException("x") matches no key and returns 14; a RuntimeException with
            // response code 200 returns 0.
            if (exceptions instanceof IOException || responseCode == HTTP_NOT_FOUND) {
                return REASON_UNKNOWN;
            } else {
                return REASON_NONE;
            }
        } else {
            return REASON_NONE;
        }
    }

    /**
     * 获取dns降级ip
     */
    public static String getIpByDnsBackup(String hostname, Exception exceptions) {
        // An empty hostname returns null without initialising or querying DNKeeperManager.
        if (StringCheckUtils.isEmpty(hostname)) {
            return null;
        }

        Context context = AppContextHolder.getInstance().getContext();
        RequestHost requestHost = new RequestHost(hostname);

        requestHost.setApkName(context.getPackageName());
        requestHost.setTime(TIMEOUT_MS);
        if (exceptions != null) {
            // Passes REASON_NONE as the response code, so the 404 branch cannot apply and the
            // reason comes from the exception alone; a SocketTimeoutException sends "3".
            String failReason = String.valueOf(getErrorCode(REASON_NONE, exceptions));
            requestHost.setDnsFailType(failReason);
            AppLogger.warnLog(TAG, "getIpByDNSBackup, DNSRequest, failReason = " + failReason);
        }

        long startTimestamp = System.currentTimeMillis();
        DnsResult dnsResult = null;
        // DNKeeperManager must be initialised before queryIpsSync is called.
        initDnsKeeper();
        try {
            dnsResult = DNKeeperManager.getInstance().queryIpsSync(requestHost);
        } catch (Throwable e) {
            AppLogger.errorLog(TAG, "getIpByDNSBackup, syncQueryDNS exception:" + e.getMessage());
        }

        AppLogger.infoLog(TAG, "getIpByDNSBackup, dns query take time:" + (System.currentTimeMillis() - startTimestamp));

        String ipAddress = null;
        if (dnsResult != null) {
            // Takes the first A entry whose value is a non-empty dotted IPv4 string and stops;
            // other record types are skipped, and null comes back if none qualifies.
            for (DnsResult.Address addr : dnsResult.getAddressList()) {
                if (addr.getType().equalsIgnoreCase("A")) {
                    if (!StringCheckUtils.isEmpty(addr.getValue()) && isIpv4Address(addr.getValue())) {
                        ipAddress = addr.getValue();
                        AppLogger.infoLog(TAG, new StringBuilder(32).append("get ip by DNSBacup, host=")
                            .append(hostname).append(", ip=")
                            .append(addr.getValue()).toString());
                        break;
                    }
                }
            }
        }
        return ipAddress;
    }

    /**
     * 获取DNS降级的IP地址列表
     *
     * @return IP地址列表
     */
    public static List<String> getIpListByDnsBackup(String hostname, Exception exceptions, int failReason) {
        // An empty list, never null, is returned on empty hostname or failed query, so callers can
        // iterate without a check.
        List<String> ipList = new ArrayList<>();

        if (StringCheckUtils.isEmpty(hostname)) {
            return ipList;
        }

        Context context = AppContextHolder.getInstance().getContext();
        RequestHost requestHost = new RequestHost(hostname);

        requestHost.setApkName(context.getPackageName());
        requestHost.setTime(TIMEOUT_MS);
        // The caller's failReason is sent only when an exception is also given; a non-zero reason
        // with a null exception is not sent.
        if (exceptions != null) {
            requestHost.setDnsFailType(String.valueOf(failReason));
            AppLogger.warnLog(TAG, "getIpListByDNSBackup, DNSRequest, failReason = " + failReason);
        }

        long startTimestamp = System.currentTimeMillis();
        DnsResult dnsResult = null;
        initDnsKeeper();
        try {
            dnsResult = DNKeeperManager.getInstance().queryIpsSync(requestHost);
        } catch (Throwable e) {
            AppLogger.errorLog(TAG, "getIpListByDNSBackup, syncQueryDNS exception:" + e.getMessage());
        }

        if (dnsResult != null) {
            for (DnsResult.Address addr : dnsResult.getAddressList()) {
                // Values of A and CNAME entries are added as-is in result order, with no IPv4 or
                // emptiness check, so a CNAME contributes a host name rather than an address.
                if (addr.getType().equalsIgnoreCase("A") ||
                    addr.getType().equalsIgnoreCase("CNAME")) {
                    ipList.add(addr.getValue());
                }
            }
        }

        AppLogger.infoLog(TAG, "getIpListByDNSBackup, dns query take time:" + (System.currentTimeMillis() - startTimestamp)
            + ", ip count:" + ipList.size() + ", ips:" + ipList.toString());
        return ipList;
    }

    /**
     * 根据dns降级获取新url
     */
    public static List<String> getNewUrlByDnsBackup(String sourceUrl, long timeout, Exception exceptions) {
        List<String> newList = new ArrayList<>();
        // A null URL returns an empty list before any query or initialisation.
        if (sourceUrl == null) {
            return newList;
        }

        try {
            // A malformed URL or unknown protocol throws MalformedURLException, caught below, so
            // the method returns the empty list.
            String hostname = new URL(sourceUrl).getHost();
            // A host that is already a dotted IPv4 literal has nothing to resolve, so the list
            // stays empty.
            if (isIpv4Address(hostname)) {
                return newList;
            }
            Context context = AppContextHolder.getInstance().getContext();
            RequestHost requestHost = new RequestHost(hostname);

            requestHost.setApkName(context.getPackageName());
            // The caller's timeout goes straight to setTime, where the other query methods pass
            // TIMEOUT_MS.
            requestHost.setTime(timeout);
            if (exceptions != null) {
                String failReason = String.valueOf(getErrorCode(REASON_NONE, exceptions));
                requestHost.setDnsFailType(failReason);
                AppLogger.warnLog(TAG, "getNewUrlByDNSBackup, DNSRequest, failReason = " + failReason);
            }

            long startTimestamp = System.currentTimeMillis();
            DnsResult dnsResult = null;
            initDnsKeeper();
            try {
                dnsResult = DNKeeperManager.getInstance().queryIpsSync(requestHost);
            } catch (Throwable e) {
                AppLogger.errorLog(TAG, "getNewUrlByDNSBackup, syncQueryDNS exception:" + e.getMessage());
            }

            AppLogger.infoLog(TAG,
                "getNewUrlByDNSBackup, dns query take time:" + (System.currentTimeMillis() - startTimestamp));

            List<String> ipList = new ArrayList<>();

            if (dnsResult != null) {
                for (DnsResult.Address addr : dnsResult.getAddressList()) {
                    if (addr.getType().equalsIgnoreCase("A") ||
                        addr.getType().equalsIgnoreCase("CNAME")) {
                        AppLogger.infoLog(TAG,
                            new StringBuilder(32).append("getNewUrlByDNSBackup, host=")
                            .append(hostname).append(", ip=").append(addr.getValue()).toString());
                        ipList.add(addr.getValue());
                    }
                }
            }

            for (String ip : ipList) {
                String newUrl = replaceUrlHost(sourceUrl, ip);
                newList.add(newUrl);
            }
        } catch (MalformedURLException e) {
            AppLogger.errorLog(TAG, "getNewUrlByDNSBackup exception:" + e.getMessage());
        }
        return newList;
    }

    /**
     * Initialises DNKeeperManager with the app context and TIMEOUT_MS once per process; if init
     * throws, the flag stays false and the next call tries again.
     */
    public static void initDnsKeeper() {
        if (!initialized) {
            DNKeeperManager.getInstance().init(AppContextHolder.getInstance().getContext(), TIMEOUT_MS);
            initialized = true;
        }
    }

    private static boolean isIpv4Address(String ipString) {
        Matcher matcher = IPV4_PATTERN.matcher(ipString);
        return matcher.matches();
    }

    /**
     * Rebuilds scheme, user info, new host and port with the multi-argument URI constructor, then
     * appends the source URL's raw path, query and fragment. A null URL returns null; a
     * URISyntaxException from either parse returns the original URL unchanged.
     */
    public static String replaceUrlHost(String url, String hostName) {
        if (url == null) {
            return null;
        }

        try {
            URI sourceUri = new URI(url);
            // A port of -1, meaning none in the source, leaves the port out of the rebuilt URI.
            URI newUri = new URI(sourceUri.getScheme(), sourceUri.getUserInfo(), hostName, sourceUri.getPort(),
                null, null, null);
            AppLogger.infoLog(TAG, "url host updated");
            // The raw path, query and fragment are kept as escaped in the source url.
            return newUri.toString() + (sourceUri.getRawPath() == null ? "" : sourceUri.getRawPath())
                + (sourceUri.getRawQuery() == null ? "" : "?" + sourceUri.getRawQuery())
                + (sourceUri.getRawFragment() == null ? "" : "#" + sourceUri.getRawFragment());
        } catch (URISyntaxException e) {
        }

        return url;
    }

    /**
     * Runs getIpListByDnsBackup on a new single-thread executor and waits at most 5000 ms, which
     * is longer than the 3000 ms query timeout.
     */
    public static List<String> tryGetIpList(String hostName, Exception exceptions, int failReason) {
        ExecutorService single = Executors.newSingleThreadExecutor();
        Future<List<String>> submit = single.submit(new IpListCallable(hostName, exceptions, failReason));
        // Shutdown right after submit still lets the submitted task run, and lets the thread end
        // once it finishes.
        single.shutdown();
        List<String> ipList = new ArrayList<>();

        try {
            ipList = submit.get(5000, TimeUnit.MILLISECONDS);
        } catch (Exception te) {
            // On timeout, interruption or execution failure, the task is cancelled with
            // interruption and the empty list is returned.
            submit.cancel(true);
            AppLogger.errorLog("GetIpByDNSBackupIplistsCallable", new StringBuilder(32).append("tryGetIpByDNSBackupLists exception:")
                .append(te.toString()).toString());

        }
        return ipList;
    }

    /**
     * dns降级callable
     */
    static class IpListCallable implements Callable<List<String>> {

        /**
         * Arguments captured for the deferred call on the executor thread.
         */
        private String host;
        private Exception exception;
        private int failReason;

        public IpListCallable(String host, Exception exception, int failReason) {
            this.host = host;
            this.exception = exception;
            this.failReason = failReason;
        }

        @Override
        public List<String> call() {
            return getIpListByDnsBackup(host, exception, failReason);
        }
    }

}
