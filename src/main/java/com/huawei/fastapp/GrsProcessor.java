package com.huawei.fastapp;

public interface GrsProcessor {
    void asyncFetch(GrsQuery arg0, ResultCallback9 arg1);

    void asyncFetchAll(ResultCallback9 arg0);

    default void clearGrsData() {
    }

    boolean fetchUrls();

    String getCountryCode();

    int getPortByCountry(String arg0);

    default void getPresentCountryArea(ResultCallback10 arg0) {
    }

    default String getRouteHomeCountry() {
        return null;
    }

    default int getSiteId() {
        return 0;
    }

    default int getSiteIdForDomain(String arg0) {
        return 0;
    }

    default void handleRequest(GrsRequestInfo arg0, ResultCallback9 arg1) {
    }

    boolean isEnabled();

    default boolean isHomeCountryChanged() {
        return false;
    }

    default boolean isSupported() {
        return false;
    }

    default void queryGrsData(ResultCallback9 arg0) {
    }

    boolean queryUrls(GrsQuery arg0);

    default boolean shouldProcess(GrsRequestInfo arg0) {
        return false;
    }

}
