/*
 * Falls back to the DNKeeper backup DNS service when a host cannot be reached. A numeric failure
 * code, from classifyFailure or given by the caller in getIpListByBackup, is sent with the host,
 * package name and a time value in a RequestHost to DNKeeperManager.queryIpsSync. The returned
 * address records are filtered into IPs or, in getNewUrlByBackup, into copies of the original URL
 * with the host replaced through replaceHost. Each query method calls initDnKeeper first, which
 * sets up DNKeeperManager once. fetchBackupIps runs getIpListByBackup on its own thread and waits
 * at most five seconds.
 */
package com.huawei.appmarket.sdk.network.http;

import android.content.Context;

import com.huawei.appmarket.sdk.context.SdkContext;
import com.huawei.appmarket.sdk.log.HiAppLogger;
import com.huawei.appmarket.sdk.util.StringUtil;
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
import java.util.regex.Pattern;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLKeyException;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLProtocolException;

/**
 * DNS 兜底
 *
 */
public class DnsUtil {

    private static final String TAG = "DNSUtil";

    /**
     * Milliseconds; passed to DNKeeperManager.init and set as the request time for host queries.
     */
    private static final int DEFAULT_TIMEOUT_MS = 3000;

    /**
     * Failure codes sent as the DNS fail type; 4 and 8 are not assigned.
     */
    private static final int FAIL_UNKNOWN = 0;

    private static final int FAIL_SOCKET = 1;

    private static final int FAIL_PORT_UNREACHABLE = 2;

    private static final int FAIL_TIMEOUT = 3;

    private static final int FAIL_UNKNOWN_HOST = 5;

    private static final int FAIL_NO_ROUTE = 6;

    private static final int FAIL_UNKNOWN_SERVICE = 7;

    /**
     * Shares 14 with FAIL_IO and FAIL_DEFAULT, so a handshake failure reports the same code as a
     * generic IO failure.
     */
    private static final int FAIL_SSL_HANDSHAKE = 14;

    private static final int FAIL_PROTOCOL = 9;

    private static final int FAIL_SSL = 10;

    private static final int FAIL_SSL_KEY = 11;

    private static final int FAIL_SSL_PEER = 12;

    private static final int FAIL_SSL_PROTOCOL = 13;

    private static final int FAIL_IO = 14;

    private static final int FAIL_DEFAULT = 14;

    private static final Pattern IPV4_PATTERN =
        Pattern.compile("^(25[0-5]|2[0-4]\\d|[0-1]?\\d?\\d)(\\.(25[0-5]|2[0-4]\\d|[0-1]?\\d?\\d)){3}$");

    /**
     * A 404 status makes classifyFailure return FAIL_DEFAULT even when the exception is not an
     * IOException.
     */
    private static final int HTTP_NOT_FOUND = 404;

    /**
     * Set only after init returns, so a throwing init is tried again on the next query.
     */
    private static boolean initialized = false;

    /**
     * Keyed by upper-case simple class name; insertion order decides which name wins in the
     * message scan of classifyFailure.
     */
    private static LinkedHashMap<String, Integer> exceptionCodes = null;

    static {
        exceptionCodes = new LinkedHashMap<>();
        exceptionCodes.put(SocketException.class.getSimpleName().toUpperCase(Locale.US), FAIL_SOCKET);
        exceptionCodes.put(PortUnreachableException.class.getSimpleName().toUpperCase(Locale.US),
                FAIL_PORT_UNREACHABLE);
        exceptionCodes.put(SocketTimeoutException.class.getSimpleName().toUpperCase(Locale.US), FAIL_TIMEOUT);
        // HttpRetryException and ConnectException are counted as timeouts (3).
        exceptionCodes.put(HttpRetryException.class.getSimpleName().toUpperCase(Locale.US), FAIL_TIMEOUT);
        exceptionCodes.put(ConnectException.class.getSimpleName().toUpperCase(Locale.US), FAIL_TIMEOUT);
        exceptionCodes.put(UnknownHostException.class.getSimpleName().toUpperCase(Locale.US), FAIL_UNKNOWN_HOST);
        exceptionCodes.put(NoRouteToHostException.class.getSimpleName().toUpperCase(Locale.US), FAIL_NO_ROUTE);
        exceptionCodes.put(UnknownServiceException.class.getSimpleName().toUpperCase(Locale.US), FAIL_UNKNOWN_SERVICE);
        exceptionCodes.put(ProtocolException.class.getSimpleName().toUpperCase(Locale.US), FAIL_PROTOCOL);
        exceptionCodes.put(SSLException.class.getSimpleName().toUpperCase(Locale.US), FAIL_SSL);
        exceptionCodes.put(SSLKeyException.class.getSimpleName().toUpperCase(Locale.US), FAIL_SSL_KEY);
        exceptionCodes.put(SSLPeerUnverifiedException.class.getSimpleName().toUpperCase(Locale.US), FAIL_SSL_PEER);
        exceptionCodes.put(SSLProtocolException.class.getSimpleName().toUpperCase(Locale.US), FAIL_SSL_PROTOCOL);
        exceptionCodes.put(SSLHandshakeException.class.getSimpleName().toUpperCase(Locale.US), FAIL_SSL_HANDSHAKE);
    }

    /**
     * 初始化DNKeeper
     */
    public static void initDnKeeper() {
        if (!initialized) {
            DNKeeperManager.getInstance().init(SdkContext.getInstance().getContext(), DEFAULT_TIMEOUT_MS);
            initialized = true;
        }
    }

    /**
     * Caps the blocking backup lookup at 5000 ms on a separate thread; any timeout, interruption
     * or task failure yields an empty list.
     */
    public static List<String> fetchBackupIps(String rawHost, Exception failException, int failCode) {
        List<String> ipList;
        // A fresh single-thread executor per call, so concurrent callers do not wait on each
        // other.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Future<List<String>> future =
            executor.submit(new DnsBackupCallable(rawHost, failException, failCode));
        // Shutdown only stops new submissions; the submitted lookup still runs and the thread ends
        // after it.
        executor.shutdown();
        try {
            ipList = future.get(5000, TimeUnit.MILLISECONDS);
        } catch (Exception ex) {
            // Interrupts the lookup if it is still running, e.g. after the timeout.
            future.cancel(true);
            ipList = new ArrayList<>();
            HiAppLogger.warn2("GetIpByDNSBackupIplistsCallable",
                "tryGetIpByDNSBackupLists exception:" + ex.toString());
        }
        return ipList;
    }

    /**
     * 替换host
     *
     * @param rawUrl        原始url
     * @param redirectHost1 重定向 的host
     * @return 重定向后的url
     */
    public static String replaceHost(final String rawUrl, final String redirectHost1) {
        try {
            URI rawUri = new URI(rawUrl);
            URI uriTemp = new URI(rawUri.getScheme(), rawUri.getUserInfo(),
                redirectHost1, rawUri.getPort(), null,
                null, null);
            StringBuilder newUrl = new StringBuilder(uriTemp.toString());
            // Parts absent from the original are skipped, so a URL without query or fragment gains
            // no '?' or '#'.
            if (rawUri.getRawPath() != null) {
                newUrl.append(rawUri.getRawPath());
            }
            if (rawUri.getRawQuery() != null) {
                newUrl.append('?').append(rawUri.getRawQuery());
            }
            if (rawUri.getRawFragment() != null) {
                newUrl.append('#').append(rawUri.getRawFragment());
            }
            HiAppLogger.error(TAG, "url host updated");
            return newUrl.toString();
        } catch (URISyntaxException ex) {
            // 解析失败时返回原始url
        }
        // Reached when either the original URL or the rebuilt one fails to parse.
        return rawUrl;
    }

    /**
     * 分析异常类型
     */
    public static int classifyFailure(int errorCode, Exception source) {
        // A null exception gives FAIL_UNKNOWN whatever the error code.
        if (source != null) {
            String message = source.toString().toUpperCase(Locale.US);
            String errorKey = source.getClass().getSimpleName().toUpperCase(Locale.US);
            // Exact class match first: SocketTimeoutException gives 3, ConnectException also 3.
            if (exceptionCodes.containsKey(errorKey)) {
                return exceptionCodes.get(errorKey);
            } else {
                // Otherwise scans toString, which carries the class name and message, for any
                // known name in insertion order; an IOException whose message contains
                // javax.net.ssl.SSLHandshakeException gives 14.
                for (Map.Entry<String, Integer> entry : exceptionCodes.entrySet()) {
                    if (message.indexOf(entry.getKey()) >= 0) {
                        return entry.getValue();
                    }
                }
            }
            // Unmatched IO failures and 404s fall back to 14; anything else, e.g. an
            // IllegalStateException with code 500, gives 0.
            if (source instanceof IOException || errorCode == HTTP_NOT_FOUND) {
                return FAIL_DEFAULT;
            }
        }
        return FAIL_UNKNOWN;
    }

    /**
     * 使用兜底域名解析IP地址
     *
     * @param host 域名
     */
    public static List<String> getIpListByBackup(String host, Exception exception, int code) {
        List<String> newIpList = new ArrayList<>();
        // Blank host: empty list, no query.
        if (StringUtil.isBlank(host)) {
            return newIpList;
        }
        Context context = SdkContext.getInstance().getContext();
        RequestHost requestHost = new RequestHost(host);
        requestHost.setApkName(context.getPackageName());
        requestHost.setTime(DEFAULT_TIMEOUT_MS);

        // fill the failReson for dnkeeper query.
        if (exception != null) {
            // The code is used as given, not passed through classifyFailure, and only when an
            // exception is present.
            String failReason = String.valueOf(code);
            requestHost.setDnsFailType(failReason);
            HiAppLogger.info2(TAG, "getIpListByDNSBackup, DNSRequest, failReason = " + failReason);
        }

        // t1 and t2 bracket initDnKeeper and the query; the difference is only logged.
        long t1 = System.currentTimeMillis();
        DnsResult ipInfo = null;

        initDnKeeper();
        try {
            // Any Throwable from the query, errors included, is logged and leaves ipInfo null,
            // giving an empty result.
            ipInfo = DNKeeperManager.getInstance().queryIpsSync(requestHost);
        } catch (Throwable throwable) {
            HiAppLogger.warn2(TAG, "getIpListByDNSBackup, syncQueryDNS exception:" + throwable.getMessage());
        }

        long t2 = System.currentTimeMillis();
        HiAppLogger.error(TAG, "getIpListByDNSBackup, dns query take time:" + (t2 - t1));
        if (ipInfo != null) {
            List<DnsResult.Address> addressList = ipInfo.getAddressList();
            for (DnsResult.Address address : addressList) {
                // Keeps A and CNAME records in returned order, without checking their values.
                if (address.getType().equalsIgnoreCase("A") || address.getType().equalsIgnoreCase("CNAME")) {
                    newIpList.add(address.getValue());
                }
            }
        }
        return newIpList;
    }

    /**
     * 使用兜底域名解析IP地址
     *
     * @param host 域名
     */
    public static String getIpByBackup(String host, Exception exception) {
        // Blank host returns null without a query.
        if (StringUtil.isBlank(host)) {
            return null;
        }
        String newIp = null;
        Context context = SdkContext.getInstance().getContext();
        RequestHost requestHost = new RequestHost(host);
        requestHost.setApkName(context.getPackageName());
        requestHost.setTime(DEFAULT_TIMEOUT_MS);

        // fill the failReson for dnkeeper query.
        if (exception != null) {
            // Classified with code 0, so the 404 rule never applies here.
            int code = classifyFailure(0, exception);
            String failReason = String.valueOf(code);
            requestHost.setDnsFailType(failReason);
            HiAppLogger.info2(TAG, "getIpByDNSBackup, DNSRequest, failReason = " + failReason);
        }

        long t1 = System.currentTimeMillis();
        DnsResult ipInfo = null;

        initDnKeeper();
        try {
            ipInfo = DNKeeperManager.getInstance().queryIpsSync(requestHost);
        } catch (Throwable throwable) {
            HiAppLogger.warn2(TAG, "getIpByDNSBackup, syncQueryDNS exception:" + throwable.getMessage());
        }

        long t2 = System.currentTimeMillis();
        HiAppLogger.error(TAG, "getIpByDNSBackup, dns query take time:" + (t2 - t1));
        if (ipInfo != null) {
            List<DnsResult.Address> addressList = ipInfo.getAddressList();

            for (DnsResult.Address address : addressList) {
                // Returns the first A record whose value is a non-blank IPv4 address; CNAME
                // records are skipped, and null means none was found.
                if (address.getType().equalsIgnoreCase("A")) {
                    if (!StringUtil.isBlank(address.getValue())) {
                        if (isIpv4(address.getValue())) {
                            newIp = address.getValue();
                            HiAppLogger.error(TAG,
                                new StringBuilder(32).append("get ip by DNSBacup, host=")
                                    .append(host).append(", ip=").append(newIp).toString());
                            return newIp;
                        }
                    }
                }
            }
        }
        return newIp;
    }

    /**
     * 获取DNS兜底接口查询得到的新url
     *
     * @param url  原始地址，用于解析域名
     * @param time 设置给查询请求的时间
     * @return 由兜底接口查询出的新url列表
     */
    public static List<String> getNewUrlByBackup(String url, long time, Exception exception) {
        List<String> ipList = new ArrayList<>();
        try {
            String host = new URL(url).getHost();
            // A host that is already an IPv4 address gets no backup query and an empty list.
            if (isIpv4(host)) {
                return ipList;
            }
            Context context = SdkContext.getInstance().getContext();
            RequestHost requestHost = new RequestHost(host);
            requestHost.setApkName(context.getPackageName());
            // Uses the caller's time instead of DEFAULT_TIMEOUT_MS.
            requestHost.setTime(time);

            // fill the failReson for dnkeeper query.
            if (exception != null) {
                int code = classifyFailure(0, exception);
                String failReason = String.valueOf(code);
                requestHost.setDnsFailType(failReason);
                HiAppLogger.info2(TAG, "getNewUrlByDNSBackup, DNSRequest, failReason = " + failReason);
            }

            long t1 = System.currentTimeMillis();
            DnsResult ipInfo = null;

            initDnKeeper();
            try {
                ipInfo = DNKeeperManager.getInstance().queryIpsSync(requestHost);
            } catch (Throwable throwable) {
                HiAppLogger.warn2(TAG, "getNewUrlByDNSBackup, syncQueryDNS exception:" + throwable.getMessage());
            }
            long t2 = System.currentTimeMillis();
            HiAppLogger.error(TAG, "getNewUrlByDNSBackup, dns query take time:" + (t2 - t1));
            // Host values are collected first, then each is turned into a URL.
            List<String> newIpList = new ArrayList<>();
            if (ipInfo != null) {
                List<DnsResult.Address> addressList = ipInfo.getAddressList();
                for (DnsResult.Address address : addressList) {
                    if (address.getType().equalsIgnoreCase("A") || address.getType().equalsIgnoreCase("CNAME")) {
                        HiAppLogger.error(TAG,
                            new StringBuilder(32).append("getNewUrlByDNSBackup, host=")
                                .append(host).append(", ip=").append(address.getValue()).toString());
                        newIpList.add(address.getValue());
                    }
                }
                for (String newIp : newIpList) {
                    ipList.add(DnsUtil.replaceHost(url, newIp));
                }
            }
        } catch (MalformedURLException ex) {
            // An unparsable URL is logged and returns the empty list.
            HiAppLogger.warn2(TAG, "getNewUrlByDNSBackup exception:" + ex.getMessage());
        }
        return ipList;
    }

    /**
     * Whole-string match, so any text around an address fails.
     */
    private static boolean isIpv4(final String addr) {
        return IPV4_PATTERN.matcher(addr).matches();
    }

    /**
     * get dns backup iplists task
     *
     */
    static class DnsBackupCallable implements Callable<List<String>> {
        private String host;

        private Exception exception;

        private int code;

        /**
         * Carries the arguments of fetchBackupIps to the worker thread, whose call runs
         * getIpListByBackup.
         */
        public DnsBackupCallable(String host, Exception exception, int code) {
            this.host = host;
            this.exception = exception;
            this.code = code;
        }

        @Override
        public List<String> call() {
            return DnsUtil.getIpListByBackup(host, exception, code);
        }
    }
}
