package com.huawei.fastapp;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.dnsbackup.model.Address;
import com.huawei.dnsbackup.model.DNSQueryResult;
import com.huawei.dnsbackup.model.DNSRequest;
import com.huawei.dnsbackup.openapi.DNSOpenPort;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

/**
 * dns helper
 */
public class DnsQueryHelper {
    /**
     * ret
     */
    public static final String KEY_RET = "RET";

    /**
     * dns query mode : A
     * Used to map hostname to ip
     */
    public static final String RECORD_A = "A";

    /**
     * dns query mode : CNAME
     * used to map alias to hostname
     */
    public static final String RECORD_CNAME = "CNAME";

    /**
     * host
     */
    public static final String KEY_HOST = "host";

    /**
     * type
     */
    public static final String KEY_TYPE = "type";

    /**
     * Failure reasons longer than 256 characters are cut to 256 before the query.
     */
    private static final int MAX_REASON_LENGTH = 256;
    /**
     * Results of checkQueryState; only STATE_FALLBACK lets queryUrlWithTimeout send a query.
     */
    private static final int STATE_READY = 0;
    private static final int STATE_FALLBACK = 1;
    private static final int STATE_NOT_BACKUP = -1;
    private static final int STATE_EXHAUSTED = -2;
    private static final int DEFAULT_TIMEOUT = 3000;

    /**
     * addresses stays null until a query returns ret 0; addressIndex is the next entry to hand
     * out.
     */
    private Context context;
    private List<Address> addresses;
    private int addressIndex;

    /**
     * dns query helper
     *
     * @param context context
     */
    public DnsQueryHelper(Context context) {
        this.context = context;
        addressIndex = 0;
        addresses = null;
    }

    /**
     * Determine whether the url needs to do disaster tolerance processing.
     *
     * @param url the url that needs to be processed
     * @return being true backup
     */
    public static boolean shouldBackupUrl(String url) {
        // True only for hicloud.com or a subdomain made of letters, digits and dots, e.g.
        // a.b.hicloud.com. A host with a hyphen does not match, and an unparsable url gives false.
        try {
            URL oldUrl = new URL(url);
            String host = oldUrl.getHost();
            if (Pattern.matches("^([a-zA-Z0-9.]+\\.)?hicloud\\.com$", host)) {
                return true;
            }
            return false;
        } catch (MalformedURLException ex) {
            HbsLogger.logError("isUrlShouldBeBackup: parse URL error");
            return false;
        }
    }

    /**
     * create new url using ip backup
     *
     * @param url      old url
     * @param hostname hostname
     * @return the url string
     */
    public String buildBackupUrl(String url, String hostname) {
        String newUrl;
        try {
            // Keeps protocol, port, path and query; user info and fragment are dropped. A port of
            // -1 means the url had none, so none is written. On a parse error the old url is
            // returned unchanged.
            URL oldUrl = new URL(url);
            newUrl = new URL(
                    oldUrl.getProtocol(),
                    hostname,
                    oldUrl.getPort(),
                    oldUrl.getFile())
                    .toString();
            return newUrl;
        } catch (MalformedURLException ex) {
            HbsLogger.logError("packBackUrl: parse url error");
            return url;
        }
    }

    /**
     * query url
     *
     * @param url   old url
     * @param error error message
     * @return get url message map
     */
    public HashMap<String, Object> queryUrl(String url, String error) {
        return queryUrlWithTimeout(url, error, DEFAULT_TIMEOUT);
    }

    /**
     * query url with input timeout
     *
     * @param url     old url
     * @param error   error message
     * @param timeout query timeout
     * @return get url message map
     */
    public HashMap<String, Object> queryUrlWithTimeout(String url, String error, int timeout) {
        // The url is parsed before the state check, so a malformed url ends in the catch with RET
        // false.
        int checkState = checkQueryState(url);
        HashMap<String, Object> retMap = new HashMap<>();
        String hostName;
        try {
            URL oldUrl = new URL(url);
            hostName = oldUrl.getHost();
            // Once addresses is set, the state is READY or EXHAUSTED and never FALLBACK, so later
            // calls return RET false without querying.
            if (checkState != STATE_FALLBACK) {
                retMap.put(KEY_RET, false);
                return retMap;
            }
            // Any failure from here on is caught below and reported as RET false. This includes an
            // empty or null result array.
            String hostIp = IpUtils.resolveHostAddresses(hostName)[0];
            DNSRequest dnsRequest = new DNSRequest();
            dnsRequest.setDomain(hostName);
            dnsRequest.setFailedIp(TextUtils.isEmpty(hostIp) ? null : hostIp);
            // A null or empty reason is sent as "".
            if (TextUtils.isEmpty(error)) {
                error = "";
            } else if (error.length() > MAX_REASON_LENGTH) {
                error = error.substring(0, MAX_REASON_LENGTH);
            }
            dnsRequest.setFailReason(error);
            dnsRequest.setTimeout(timeout);
            DNSQueryResult dnsQueryResult = DNSOpenPort.syncQueryDNS(context, dnsRequest);
            if (dnsQueryResult == null) {
                retMap.put(KEY_RET, false);
                HbsLogger.logError("dnsQueryResult is null");
                return retMap;
            }
            if (dnsQueryResult.getRet() != 0L) {
                retMap.put(KEY_RET, false);
                HbsLogger.logError("dns query ret error." + "ret: " + dnsQueryResult.getRet());
                return retMap;
            }
            // addresses is kept even if it is empty. In that case get throws, the catch returns
            // RET false, and the state becomes EXHAUSTED.
            this.addresses = dnsQueryResult.getAddressList();
            retMap.put(KEY_TYPE, addresses.get(addressIndex).getType());
            // The post-increment moves addressIndex past the entry just returned.
            retMap.put(KEY_HOST, addresses.get(addressIndex++).getAddress());
            // KEY_TYPE and KEY_HOST are present only when KEY_RET is true.
            retMap.put(KEY_RET, true);
            return retMap;
        } catch (Throwable ex) {
            retMap.put(KEY_RET, false);
            HbsLogger.logError("queryUrl: parse url error");
            return retMap;
        }
    }

    /**
     * check the query state about dns manager
     *
     * @param url the url string
     * @return the query state
     */
    public int checkQueryState(String url) {
        // Once addresses is loaded the url no longer matters; the state depends only on how many
        // entries remain.
        if (!shouldBackupUrl(url) && addresses == null) {
            return STATE_NOT_BACKUP;
        }
        if (addresses != null) {
            if (addressIndex >= addresses.size()) {
                return STATE_EXHAUSTED;
            } else {
                return STATE_READY;
            }
        } else {
            return STATE_FALLBACK;
        }
    }
}
