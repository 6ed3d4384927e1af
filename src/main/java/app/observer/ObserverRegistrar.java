/*
 * Declares keyed registration of observers of type T and holds the shared key strings that callers
 * pass as obsKey, so a caller can later replace or remove exactly its own entry.
 */
package app.observer;

public interface ObserverRegistrar<T> {
    void registerObserver(String obsKey, T observer);

    void unregisterObserver(String obsKey);

    /**
     * Keys are plain strings, so two callers using the same key in one registry replace each
     * other's observer.
     */
    public interface ObserverKeys {
        public static final String APP_DETAIL_LOGIN = "APP_DETAIL_LOGIN_KEY";
        public static final String GAMEBOX_GET_SCORE = "gamebox_get_score";
        public static final String GAME_CHECK = "game_check";
        public static final String GAME_MANAGE = "game_manage";
        public static final String GAME_PERSONAL = "game_personal";
        public static final String HISPACE_CHECK = "hispace_check";
        public static final String HISPACE_GET_SCORE = "hipsace_get_score";
        public static final String HISPACE_MANAGE = "hispace_manage";
        public static final String HISPACE_PERSONAL = "hispace_personal";
        public static final String PERSONAL_INFO = "personalInfoKey";
        public static final String SETTINGS = "SETTINGS_KEY";
    }
}
