/*
 * Adds up the byte counts from the read callbacks for one response body. When the body ends or
 * fails, it sends one dataReceived for the request id, followed by either responseReadFinished or
 * responseReadFailed.
 */
package com.huawei.fastapp.devtools.inspector.network;

import java.io.IOException;

/**
 * Counts the bytes read of a response body and reports them to the reporter when the body ends
 * (or reports the failure).
 */
public class DefaultResponseHandler implements ResponseHandler {
    private final NetworkEventReporter eventReporter;

    private final String requestId;

    private int bytesRead = 0;

    /**
     * -1 means no decoded bytes were seen, so reportDataReceived falls back to the raw count.
     */
    private int decodedBytesRead = -1;

    public DefaultResponseHandler(NetworkEventReporter eventReporter, String requestId) {
        this.eventReporter = eventReporter;
        this.requestId = requestId;
    }

    @Override
    public void onRead(int numBytes) {
        bytesRead += numBytes;
    }

    @Override
    public void onReadDecoded(int numBytes) {
        if (decodedBytesRead == -1) {
            decodedBytesRead = 0;
        }
        decodedBytesRead += numBytes;
    }

    @Override
    public void onEOF() {
        reportDataReceived();
        eventReporter.responseReadFinished(requestId);
    }

    @Override
    public void onError(IOException e) {
        reportDataReceived();
        eventReporter.responseReadFailed(requestId, e.toString());
    }

    private void reportDataReceived() {
        // Reads of 100 raw and 250 decoded bytes report (250, 100). If only 100 raw bytes were
        // read, it reports (100, 100).
        eventReporter.dataReceived(requestId, decodedBytesRead != -1 ? decodedBytesRead : bytesRead, bytesRead);
    }
}
