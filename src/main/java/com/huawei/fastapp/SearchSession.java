/*
 * Contract for a search session identified by an id: it is started with a listener that is told
 * when the session completes, and its status and finished state can be queried.
 */
package com.huawei.fastapp;

public interface SearchSession {
    interface CompletionListener {
        void onComplete(SearchSession session);
    }

    interface ProgressListener {
        void onPingLine(String output);
        void onPingTime(String line, long startTime);
    }

    interface ErrorListener {
        void onError(String error);
    }

    void start(String sessionId, CompletionListener listener);

    String getSessionId();

    String getStatus();

    boolean isFinished();
}
