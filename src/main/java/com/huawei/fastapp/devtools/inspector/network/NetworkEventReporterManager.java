/*
 * Provides a process-wide network event reporter for the inspector. get() loads an implementation
 * class by name through reflection, calls its static no-argument get method, and caches the
 * result. newReporter() instead returns a fresh adapter whose methods report nothing. Callers must
 * handle a null result from get().
 */
package com.huawei.fastapp.devtools.inspector.network;

import android.util.Log;

import androidx.annotation.Nullable;

import java.io.InputStream;
import java.lang.reflect.Method;

public class NetworkEventReporterManager {
    private static final String NETWORK_EVENT_REPORTER_IMPL_CLASS = "com.huawei.fastapp.inspector.quickapp.network.NetworkEventReporterImpl";
    /**
     * Cached reporter, written only inside the class-level lock in get(); stays null until a
     * reflective lookup succeeds.
     */
    private static NetworkEventReporter mReporter;

    @Nullable
    public static NetworkEventReporter get(){
        // Locking on the class object means concurrent first calls perform the reflective lookup
        // one at a time.
        synchronized(NetworkEventReporterManager.class){
            // A failed or unmatched lookup leaves the field null, so the next call tries the
            // lookup again.
            if(mReporter==null){
                try{
                    // 直接用反射获取实现类
                    Class clazz = Class.forName(NETWORK_EVENT_REPORTER_IMPL_CLASS);
                    Method method =clazz.getMethod("get");
                    // The static method is invoked once for this type check and again for the
                    // value that is stored, so the stored object comes from the second call.
                    if(method.invoke(null) instanceof NetworkEventReporter){
                        mReporter= (NetworkEventReporter) method.invoke(null);
                    }
                }catch(Exception e){
                    // Any reflection failure, such as the class being absent, is logged and get()
                    // returns null.
                    Log.w("NetworkEventReporter", "get NetworkEventReporter Exception");
                }
            }
            return mReporter;
        }
    }

    public static NetworkEventReporter newReporter(){
        return new NetworkEventReporterAdapter();
    }

    /**
     * Implements every callback as a no-op, so code can call the reporter without null checks.
     */
    public static class NetworkEventReporterAdapter implements NetworkEventReporter{

        @Override
        public boolean isEnabled() {
            // Reporting false tells callers that no network events are being collected.
            return false;
        }

        @Override
        public String nextRequestId() {
            return null;
        }

        @Override
        public void responseHeadersReceived(InspectorResponse response) {

        }

        @Nullable
        @Override
        public InputStream interpretResponseStream(String requestId, @Nullable String contentType, @Nullable String contentEncoding, @Nullable InputStream inputStream, ResponseHandler responseHandler) {
            // Hands back the caller's stream unchanged, so the response body is still read
            // normally.
            return inputStream;
        }

        @Override
        public void requestWillBeSent(InspectorRequest request) {

        }

        @Override
        public void responseReadFailed(String requestId, String error) {

        }

        @Override
        public void webSocketCreated(String requestId, String url) {

        }

        @Override
        public void webSocketClosed(String requestId) {
        }

        @Override
        public void responseReadFinished(String requestId) {

        }

        @Override
        public void dataSent(String requestId,int dataSize, int encodedDataLength) {
        }

        @Override
        public void dataReceived(String requestId, int dataLength, int encodedDataLength) {
        }

        @Override
        public void httpExchangeFailed(String requestId,String errorText) {

        }

        @Override
        public void webSocketWillSendHandshakeRequest(InspectorWebSocketRequest request) {

        }

        @Override
        public void webSocketHandshakeResponseReceived(InspectorWebSocketResponse response) {

        }

        @Override
        public void webSocketFrameSent(InspectorWebSocketFrame frame) {

        }

        @Override
        public void webSocketFrameReceived(InspectorWebSocketFrame frame) {
        }

        @Override
        public void webSocketFrameError(String requestId, String error) {
        }
    }
}
