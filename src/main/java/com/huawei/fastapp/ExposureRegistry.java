package com.huawei.fastapp;

public interface ExposureRegistry {
    /**
     * Gets the answer of a request: its status code (0 = success) and the decoded response, or
     * null when the request failed.
     */
    public interface Listener {
        void onResult(int code, EmptyMarker response);
    }

    void addListener(ConnectionInfo connection, ExposureRegistry.Listener listener);

    void removeListener(ConnectionInfo connection, ExposureRegistry.Listener listener);

}
