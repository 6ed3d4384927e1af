/*
 * Singleton SharedPreferences wrapper over the file named by KEY_TERM_NAME. It holds the agreed
 * background term version under KEY_TERM_VERSION.
 */
package app.protocol.background;

import app.storage.SharedPreferencesWrapper;

class BackgroundTermPreferences extends SharedPreferencesWrapper {
    // SharedPreferences name of Term
    private static final String KEY_TERM_NAME = "background_term_name";
    
    // Term的SharedPreferences的key
    static final String KEY_TERM_VERSION = "background_term_version";
    
    private static final byte[] LOCK = new byte[0];
    
    private static BackgroundTermPreferences instance;
    
    private BackgroundTermPreferences() {
        super(KEY_TERM_NAME);
    }
    
    /**
     * Both the class monitor and LOCK guard this method, so only one instance is ever created.
     */
    public static synchronized BackgroundTermPreferences getInstance() {
        synchronized (LOCK) {
            if (instance == null) {
                instance = new BackgroundTermPreferences();
            }
            return instance;
        }
    }
}
