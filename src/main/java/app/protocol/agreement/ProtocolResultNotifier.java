package app.protocol.agreement;

/**
 * This class is used to notify the result of the agreement
 */
public class ProtocolResultNotifier {
    /**
     * Protocol listener interface, which can be registered when the result of the agreement is needed
     */
    public interface ResultListener {
        /**
         * Agreement Result
         *
         */
        void onResult(boolean result);
    }

    /**
     * A single static slot; setting a listener replaces the previous one.
     */
    private static ResultListener listener = null;

    public static ResultListener getListener() {
        return listener;
    }

    /**
     * Set the listener; null clears it
     *
     * @param listener can provide only one listener
     */
    public static void setListener(ResultListener listener) {
        ProtocolResultNotifier.listener = listener;
    }

    /**
     * provide a way to notify the agreement result
     *
     * @param agreed Whether to agree?
     */

    public static void notifyAgreeResult(boolean agreed) {
        // With no listener set, the result is dropped, not queued.
        if (listener != null) {
            listener.onResult(agreed);
        }
    }
}
