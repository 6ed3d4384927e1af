package app.storage;

/**
 * The class of refresh time preferences.
 *
 */
public class RefreshTimeStore extends SharedPreferencesWrapper {

    /**
     * The name of refresh time preferences.
     */
    private static final String SP_NAME = "refresh_time_sp";

    /**
     * The lock object.
     */
    private static final Object LOCK = new Object();

    /**
     * The refresh time key.
     */
    public static final String REFRESH_TIME_KEY = "refresh_time";

    /**
     * The instance.
     */
    private static RefreshTimeStore instance;

    /**
     * Constructor.
     */
    public RefreshTimeStore() {
        // The constructor is public, so instances besides the one from getInstance can be created.
        // Each passes the same SP_NAME.
        super(SP_NAME);
    }

    /**
     * Get the instance of the class.
     *
     * @return The instance of the class
     */
    public static RefreshTimeStore getInstance() {
        // Lazy creation is guarded by a private lock instead of the class monitor.
        synchronized (LOCK) {
            if (instance == null) {
                instance = new RefreshTimeStore();
            }
            return instance;
        }
    }

}
