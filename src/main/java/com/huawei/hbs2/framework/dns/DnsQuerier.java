/*
 * Finds backup addresses for hosts that match a fixed domain pattern by asking the DNS backup
 * service, then hands them out one per call. checkState classifies a URL from the instance's
 * addresses list and addressIndex: pending until the first successful query fills the list, OK
 * while unused entries remain, and exhausted after that. queryWithTimeout acts on that state and
 * returns a map keyed by RET_KEY, TYPE_KEY and HOST_KEY. packBackupUrl then puts a returned host
 * into the original URL.
 */
package com.huawei.hbs2.framework.dns;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.dnsbackup.model.Address;
import com.huawei.dnsbackup.model.DNSQueryResult;
import com.huawei.dnsbackup.model.DNSRequest;
import com.huawei.dnsbackup.openapi.DNSOpenPort;
import com.huawei.hbs2.framework.util.Logger;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

/**
 *  向HMS dns查询backup地址
 */
public class DnsQuerier {
    /**
     * Returned by checkState when the host does not match the pattern and no addresses are stored
     * yet.
     */
    private static final int STATE_NOT_APPLICABLE = -1;

    private static final int STATE_EXHAUSTED = -2;

    private static final int STATE_PENDING = 1;

    private static final int STATE_OK = 0;

    private static final int MAX_REASON_LENGTH = 256;

    public static final String HOST_KEY = "host";

    public static final String TYPE_KEY = "type";

    public static final String TYPE_CNAME = "CNAME";

    public static final String TYPE_A = "A";

    public static final String RET_KEY = "RET";

    private static final int DEFAULT_TIMEOUT_MS = 3000;

    private Context context;
    /**
     * Null until the first query with ret 0; after that, checkState ignores the URL and judges
     * only by this list.
     */
    private List<Address> addresses;
    /**
     * Position of the next address to hand out; each successful return increments it, so each
     * stored address is used once.
     */
    private int addressIndex;

    public DnsQuerier(Context context) {
        this.context = context;
        this.addressIndex = 0;
        this.addresses = null;
    }

    /**
     * Tests the parsed host against the pattern: the bare domain matches, and so does a dotted
     * prefix of letters and digits, but a host that only ends in the same letters without a dot
     * does not. A malformed URL is logged and gives false.
     */
    public static boolean shouldBackup(String url) {
        boolean result = false;

        URL parsedUrl = null;
        try {
            parsedUrl = new URL(url);
            String host = parsedUrl.getHost();
            if (Pattern.matches("^([a-zA-Z0-9.]+\\.)?hicloud\\.com$", host)) {
                result = true;
            }
        } catch (MalformedURLException e) {
            Logger.error("isUrlShouldBeBackup: parse URL error");
        }

        return result;
    }

    public int checkState(String url) {
        int result = STATE_NOT_APPLICABLE;
        // Stored addresses take precedence over the URL check, so after one successful query every
        // URL is treated as OK or exhausted. Example: with 2 addresses and addressIndex 2, the
        // result is STATE_EXHAUSTED.
        if (shouldBackup(url) || addresses != null) {
            if (addresses != null) {
                if (addressIndex < addresses.size()) {
                    result = STATE_OK;
                } else {
                    result = STATE_EXHAUSTED;
                }
            } else {
                result = STATE_PENDING;
            }
        }
        return result;
    }

    public HashMap<String, Object> query(String url, String error) {
        return queryWithTimeout(url, error, DEFAULT_TIMEOUT_MS);
    }

    public HashMap<String, Object> queryWithTimeout(String url, String error, int timeout) {
        int state = checkState(url);

        HashMap<String, Object> queryResult = new HashMap<>();
        try {
            URL parsedUrl = new URL(url);
            String domain = parsedUrl.getHost();
            // Only the pending state sends a query. The OK state returns the next stored
            // address, and the exhausted state reports failure.
            if (state == STATE_PENDING) {
                // When the lookup fails, resolveAllIps returns a one-element array holding null,
                // which the isEmpty check below turns into a null failed IP.
                String source = NetUtils.resolveAllIps(domain)[0];
                DNSRequest dnsRequest = new DNSRequest();
                dnsRequest.setDomain(domain);
                dnsRequest.setFailedIp(TextUtils.isEmpty(source) ? null : source);
                String reason = "";
                if (!TextUtils.isEmpty(error)) {
                    // Example: a 300-character error is sent as its first 256 characters, while a
                    // null or empty error sends an empty reason.
                    reason = error.length() > MAX_REASON_LENGTH ? error.substring(0,
                            MAX_REASON_LENGTH) : error;
                }
                dnsRequest.setFailReason(reason);
                dnsRequest.setTimeout(timeout);
                // Blocking call; the timeout travels inside the request.
                DNSQueryResult dnsQueryResult = DNSOpenPort.syncQueryDNS(context, dnsRequest);
                if (dnsQueryResult == null) {
                    queryResult.put(RET_KEY, false);
                    Logger.error("dnsQueryResult is null");
                } else if (dnsQueryResult.getRet() == 0) {
                    // Stores the returned list so later calls take the OK branch, reading from
                    // addressIndex, which is still 0 here.
                    addresses = dnsQueryResult.getAddressList();
                    queryResult.put(TYPE_KEY, addresses.get(addressIndex).getType());
                    queryResult.put(HOST_KEY, addresses.get(addressIndex++).getAddress());
                    queryResult.put(RET_KEY, true);
                } else {
                    queryResult.put(RET_KEY, false);
                    Logger.error("dns query ret error." + "ret: " + dnsQueryResult.getRet());
                }
            } else if (state == STATE_OK) {
                queryResult.put(TYPE_KEY, addresses.get(addressIndex).getType());
                queryResult.put(HOST_KEY, addresses.get(addressIndex++).getAddress());
                queryResult.put(RET_KEY, true);
            } else {
                queryResult.put(RET_KEY, false);
            }
        } catch (Throwable e) {
            queryResult.put(RET_KEY, false);
            Logger.error("queryUrl: parse url error");
        }
        return queryResult;
    }

    /**
     * Rebuilds url with backupHost in place of the host, keeping the protocol, the port (-1 when
     * absent, which keeps the default) and the path with its query. The fragment is not carried
     * over, and a malformed url is returned unchanged.
     */
    public String packBackupUrl(String url, String backupHost) {
        String result = url;

        URL parsedUrl = null;
        try {
            parsedUrl = new URL(url);
            URL backUrl = new URL(parsedUrl.getProtocol(), backupHost,
                    parsedUrl.getPort(), parsedUrl.getFile());
            result = backUrl.toString();
        } catch (MalformedURLException e) {
            Logger.error("packBackUrl: parse url error");
        }
        return result;
    }
}
