/*
 * Service-address processor contract: fetches, queries and requests report through
 * GrsFetchCallback, the country area through CountryAreaCallback, and the other methods answer
 * directly with a flag, code, port or site id.
 */
package com.huawei.fastapp;

/**
 * A service-address (GRS) processor registered per type with GrsRegisterEx: country/site queries and
 * address requests.
 */
public interface GrsProcessor {
    void asyncFetch(GrsQuery query, GrsFetchCallback callback);

    void asyncFetchAll(GrsFetchCallback callback);

    void clearGrsData();

    boolean fetchUrls();

    String getCountryCode();

    int getPortByCountry(String country);

    void getPresentCountryArea(CountryAreaCallback callback);

    String getRouteHomeCountry();

    int getSiteId();

    int getSiteIdForDomain(String domain);

    void handleRequest(GrsRequestInfo info, GrsFetchCallback callback);

    boolean isEnabled();

    boolean isHomeCountryChanged();

    boolean isSupported();

    void queryGrsData(GrsFetchCallback callback);

    boolean queryUrls(GrsQuery query);

    /**
     * Boolean check on a request; handleRequest takes the same request type with a callback.
     */
    boolean shouldProcess(GrsRequestInfo info);

}
