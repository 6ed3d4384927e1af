/*
 * Lazily created singleton wrapper over the "sub_tab_sp" preferences file. The class lock makes
 * concurrent first calls share one instance, and the private constructor prevents any other
 * creation.
 */
package app.storage;

public final class SubTabPreferences extends SharedPreferencesWrapper {
    private static SubTabPreferences instance = null;

    private SubTabPreferences() {
        super("sub_tab_sp");
    }

    public static synchronized SubTabPreferences getInstance() {
        SubTabPreferences subTabPreferences;
        synchronized (SubTabPreferences.class) {
            if (instance == null) {
                instance = new SubTabPreferences();
            }
            subTabPreferences = instance;
        }
        return subTabPreferences;
    }
}
