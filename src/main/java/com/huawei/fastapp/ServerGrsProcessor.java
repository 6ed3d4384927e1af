/*
 * A GrsProcessor that performs no route lookups. Each fetch and query callback reports success at
 * once, the URL methods return true, the route is reported as disabled, and site ids are 0, so
 * callers keep their configured addresses. The country code comes from HomeCountryUtils, the route
 * home country is null, and clearing only logs.
 */
package com.huawei.fastapp;

import com.huawei.fastapp.utils.FastLogUtils;

/**
 *  服务GRS处理
 * */
public class ServerGrsProcessor implements GrsProcessor {
    private static final String TAG = "FastAppServerGrsProcessor";

    @Override
    public void queryGrsData(GrsFetchCallback cb) {
        cb.onSuccess();
    }

    @Override
    public void handleRequest(GrsRequestInfo info, GrsFetchCallback cb) {
        cb.onSuccess();
    }

    @Override
    public boolean shouldProcess(GrsRequestInfo info) {
        return true;
    }

    @Override
    public boolean isSupported() {
        return true;
    }

    @Override
    public boolean isHomeCountryChanged() {
        FastLogUtils.d(TAG, "homeCountryChange");
        return false;
    }

    @Override
    public String getRouteHomeCountry() {
        FastLogUtils.d(TAG, "getRouteHomeCountry");
        return null;
    }

    @Override
    public void clearGrsData() {
        FastLogUtils.d(TAG, "clearGrsData");
    }

    /**
     * Both site-id methods log and return 0 for any domain.
     */
    @Override
    public int getSiteIdForDomain(String domain) {
        FastLogUtils.d(TAG, "getSiteId");
        return 0;
    }

    @Override
    public int getSiteId() {
        FastLogUtils.d(TAG, "getSiteId");
        return 0;
    }

    @Override
    public void getPresentCountryArea(CountryAreaCallback cb) {
        // The callback is never invoked, so a caller waiting on it gets no answer.
        FastLogUtils.d(TAG, "getPresentCountryArea");
    }

    /**
     * No route service is used: the configured server addresses stand.
     */
    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public String getCountryCode() {
        return HomeCountryUtils.getHomeCountryCode();
    }

    /**
     * Like queryGrsData, the lookups succeed at once without any query, so the configured
     * addresses are used.
     */
    @Override
    public boolean queryUrls(GrsQuery query) {
        FastLogUtils.d(TAG, "queryUrls");
        return true;
    }

    @Override
    public boolean fetchUrls() {
        FastLogUtils.d(TAG, "fetchUrls");
        return true;
    }

    @Override
    public void asyncFetch(GrsQuery query, GrsFetchCallback cb) {
        cb.onSuccess();
    }

    @Override
    public void asyncFetchAll(GrsFetchCallback cb) {
        cb.onSuccess();
    }

    @Override
    public int getPortByCountry(String country) {
        // The same site id as getSiteId for every country.
        return getSiteId();
    }
}
