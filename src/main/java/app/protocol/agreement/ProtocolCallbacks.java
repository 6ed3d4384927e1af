package app.protocol.agreement;

/**
 * Holder for callback interfaces; the result callback receives true when the user agrees.
 */
public class ProtocolCallbacks {
    /**
     * Callback for the protocol agreement result
     */
    public interface AgreeResultCallback {
        /** Args param agree */
        void agreeResult(boolean agree);
    }
}
