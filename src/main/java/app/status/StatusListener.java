package app.status;

/**
 * Observer held by StatusNotifier. It receives the exact Integer passed to notifyStatusChanged,
 * which may be null.
 */
public interface StatusListener {

    /**
     * callback on status changed.
     *
     * @param status status
     */
    void onStatusChanged(Integer status);
}
