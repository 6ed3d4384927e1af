/*
 * Declares three reporting calls that all begin with the same hap and statMethod arguments and
 * differ only in payload.
 */
package com.huawei.fastapp;

import java.util.List;

public interface AnalyticsReporter {
    void reportEvent(String hap, int statMethod, String eventId);

    void reportBatch(String hap, int statMethod, String eventGroup, int count, List<String> items, String eventCata);

    void reportDetail(String hap, int statMethod, String url, int result, String reqId, String packageName);
}
