/*
 * Adapts the app's own NetworkEventReporter interface to Stetho's network reporter, so network
 * code written against the app's interface reaches the DevTools Network domain. It is a
 * process-wide singleton, created eagerly and reached through get. Every method forwards its
 * arguments unchanged to Stetho's shared reporter and returns its result. Callers check isEnabled
 * before building events and use one id from nextRequestId for all events of the same request.
 */
package com.huawei.fastapp.inspector.quickapp.network;

import androidx.annotation.Nullable;

import com.huawei.fastapp.devtools.inspector.network.NetworkEventReporter;
import com.huawei.fastapp.devtools.inspector.network.ResponseHandler;

import java.io.InputStream;

/**
 * The app's network reporter, found by NetworkEventReporterManager by name: it hands every event
 * to the inspector's Network domain (Stetho's reporter, which sends it to each connected devtools
 * peer and does nothing while none is connected).
 */
public final class NetworkEventReporterImpl implements NetworkEventReporter {
    /**
     * Built when the class loads; the private constructor keeps it the only instance.
     */
    private static final NetworkEventReporterImpl INSTANCE = new NetworkEventReporterImpl();

    /**
     * Stetho's own singleton, fetched once when this instance is built, so both reporters share
     * request ids and peer state.
     */
    private final com.facebook.stetho.inspector.network.NetworkEventReporter network =
        com.facebook.stetho.inspector.network.NetworkEventReporterImpl.get();

    private NetworkEventReporterImpl() {
    }

    public static NetworkEventReporter get() {
        return INSTANCE;
    }

    @Override
    public boolean isEnabled() {
        // False while no DevTools peer has enabled the Network domain, so callers can skip
        // building events then.
        return network.isEnabled();
    }

    @Override
    public String nextRequestId() {
        // Ids come from Stetho's counter, so they cannot clash with ids Stetho hands out
        // elsewhere.
        return network.nextRequestId();
    }

    @Override
    public void requestWillBeSent(InspectorRequest request) {
        network.requestWillBeSent(request);
    }

    @Override
    public void responseHeadersReceived(InspectorResponse response) {
        network.responseHeadersReceived(response);
    }

    @Override
    public void httpExchangeFailed(String requestId, String errorText) {
        network.httpExchangeFailed(requestId, errorText);
    }

    @Nullable
    @Override
    public InputStream interpretResponseStream(String requestId, @Nullable String contentType,
        @Nullable String contentEncoding, @Nullable InputStream inputStream, ResponseHandler responseHandler) {
        // May return a different stream that copies the body for the inspector as it is read; the
        // caller must read the body from the returned stream for the inspector to see it.
        return network.interpretResponseStream(requestId, contentType, contentEncoding, inputStream, responseHandler);
    }

    @Override
    public void responseReadFailed(String requestId, String error) {
        network.responseReadFailed(requestId, error);
    }

    @Override
    public void responseReadFinished(String requestId) {
        network.responseReadFinished(requestId);
    }

    @Override
    public void dataSent(String requestId, int dataLength, int encodedDataLength) {
        // Both lengths are in bytes; encodedDataLength is the size as sent, before any decoding.
        network.dataSent(requestId, dataLength, encodedDataLength);
    }

    @Override
    public void dataReceived(String requestId, int dataLength, int encodedDataLength) {
        network.dataReceived(requestId, dataLength, encodedDataLength);
    }

    @Override
    public void webSocketCreated(String requestId, String url) {
        network.webSocketCreated(requestId, url);
    }

    @Override
    public void webSocketClosed(String requestId) {
        network.webSocketClosed(requestId);
    }

    @Override
    public void webSocketWillSendHandshakeRequest(InspectorWebSocketRequest request) {
        // The handshake events carry the same requestId that was passed to webSocketCreated.
        network.webSocketWillSendHandshakeRequest(request);
    }

    @Override
    public void webSocketHandshakeResponseReceived(InspectorWebSocketResponse response) {
        network.webSocketHandshakeResponseReceived(response);
    }

    @Override
    public void webSocketFrameSent(InspectorWebSocketFrame frame) {
        network.webSocketFrameSent(frame);
    }

    @Override
    public void webSocketFrameReceived(InspectorWebSocketFrame frame) {
        network.webSocketFrameReceived(frame);
    }

    @Override
    public void webSocketFrameError(String requestId, String error) {
        network.webSocketFrameError(requestId, error);
    }
}
