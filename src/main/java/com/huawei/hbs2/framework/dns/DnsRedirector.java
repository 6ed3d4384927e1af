/*
 * Abstract base that turns a failed request URL into a backup URL using one DnsQuerier per
 * instance. Both entry points take the next backup address, accept an A record only if it is an
 * IPv4 literal, accept a CNAME as a host name, and rewrite the URL with packBackupUrl. redirect
 * reports through the onResolved callback, while resolveWithCode returns a map whose result comes
 * from parseResult. Because the querier keeps its list, repeated calls on one instance walk
 * through the returned addresses.
 */
package com.huawei.hbs2.framework.dns;

import android.content.Context;

import com.huawei.hbs2.framework.util.Logger;

import java.util.HashMap;

/**
 *  向HMS 查询dns重定向至，相应的后台地址
 */
public abstract class DnsRedirector<T> {
    public Context context;
    public String backupHost;

    /**
     * Each redirector owns one querier, and a querier sends at most one successful remote query;
     * later calls on the same instance take the next stored address until none remain.
     */
    private DnsQuerier dnsQuerier;

    public static final String CODE_KEY = "code";
    public static final String RESULT_KEY = "result";

    public DnsRedirector(Context context) {
        this.context = context;
        this.dnsQuerier = new DnsQuerier(context);
    }

    /**
     * 向HMS 查询backup地址，查询成功并解析出对应的backup备用地址后回调 onResolved方法
     *
     * @param url   url 原始地址
     * @param error 错误信息
     * @return boolean 查询成功或失败
     */
    public boolean redirect(String url, String error) {
        boolean result = true;

        HashMap<String, Object> queryResult = dnsQuerier.query(url, error);
        // RET_KEY is present on every path of the querier, so this unboxing gets a value; TYPE_KEY
        // and HOST_KEY are present only when RET is true.
        if ((boolean)queryResult.get(dnsQuerier.RET_KEY)) {
            String backupUrl = null;
            // 解析A类型
            if (((String)queryResult.get(DnsQuerier.TYPE_KEY)).equals(DnsQuerier.TYPE_A)) {
                String backupIp = (String)queryResult.get(DnsQuerier.HOST_KEY);
                if (NetUtils.isIpv4Address(backupIp)) {
                    backupUrl = dnsQuerier.packBackupUrl(url, backupIp);
                } else {
                    // An A record that is not an IPv4 literal fails without calling onResolved,
                    // but the querier has already advanced, so the next call tries the next
                    // address.
                    return false;
                }
            } else if (((String)queryResult.get(DnsQuerier.TYPE_KEY)).equals(DnsQuerier.TYPE_CNAME)) {
                String backupHost = (String)queryResult.get(DnsQuerier.HOST_KEY);
                backupUrl = dnsQuerier.packBackupUrl(url, backupHost);
            } else {
                // For any other record type backupUrl stays null, yet onResolved is still called
                // with null and true is returned.
                Logger.warn("Type !A !CNAME");
            }
            onResolved(backupUrl);
        } else {
            result = false;
        }
        return result;
    }

    /**
     * 查询，成功后通过结果码返回结果
     *
     * @param url   url 原始地址
     * @param error 错误信息
     * @return HashMap code为true返回成功结果，为false则失败
     */
    public HashMap<String, Object> resolveWithCode(String url, String error) {
        HashMap<String, Object> result = new HashMap<String, Object>();

        HashMap<String, Object> queryResult = dnsQuerier.query(url, error);
        if ((boolean)queryResult.get(dnsQuerier.RET_KEY)) {
            String backupUrl = null;
            // 解析A类型
            if (((String)queryResult.get(DnsQuerier.TYPE_KEY)).equals(DnsQuerier.TYPE_A)) {
                String backupIp = (String)queryResult.get(DnsQuerier.HOST_KEY);
                if (NetUtils.isIpv4Address(backupIp)) {
                    backupUrl = dnsQuerier.packBackupUrl(url, backupIp);
                    // parseResult runs only here and in the CNAME branch; every other path puts
                    // code false and a null result.
                    result.put(CODE_KEY, true);
                    result.put(RESULT_KEY, parseResult(backupUrl));
                } else {
                    result.put(CODE_KEY, false);
                    result.put(RESULT_KEY, null);
                }
            } else if (((String)queryResult.get(DnsQuerier.TYPE_KEY)).equals(DnsQuerier.TYPE_CNAME)) {
                String backupHost = (String)queryResult.get(DnsQuerier.HOST_KEY);
                backupUrl = dnsQuerier.packBackupUrl(url, backupHost);
                result.put(CODE_KEY, true);
                result.put(RESULT_KEY, parseResult(backupUrl));
            } else {
                result.put(CODE_KEY, false);
                result.put(RESULT_KEY, null);
            }
        } else {
            result.put(CODE_KEY, false);
            result.put(RESULT_KEY, null);
        }
        return result;
    }

    /**
     * 解析backupUrl的返回值
     *
     * @param backupUrl backup地址
     * @return T 解析结果
     */
    public abstract T parseResult(String backupUrl);

    /**
     * 已收到解析结果的回调，成功回调参数为backup Url
     *
     * @param backupUrl resolve的backup url结果
     */
    public abstract void onResolved(String backupUrl);
}
