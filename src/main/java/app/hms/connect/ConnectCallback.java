package app.hms.connect;

/**
 * Receives connection outcomes from HmsConnectionManager. onError receives connection error codes
 * and also suspension causes.
 */
public interface ConnectCallback {

    /**
     * callback on hms connected.
     */
    void onConnected();

    /**
     * callback on hms connection error.
     *
     * @param errorCode error code
     */
    void onError(int errorCode);

    /**
     * callback on hms connection resolvable error.
     *
     * @param errorCode error code
     */
    void onResolvableError(int errorCode);
}
