/*
 * Generic store for tokens keyed by string: store saves a token under a key, and remove drops it.
 * SpaceKeys groups named key constants.
 */
package com.huawei.fastapp;

public interface SpaceTokenListener<T> {

    // CHECKSTYLE:OFF
    interface SpaceKeys{ //SUPPRESS CHECKSTYLE
        /**
         * Interface fields are implicitly public static final, so each value is a compile-time
         * constant whatever modifiers are written.
         */
        final String PERSONAL_SPACE_KEY = "hispace_personal";
        final String PERSONAL_GAME_KEY = "game_personal";
        final String CHECK_SPACE_KEY = "hispace_check";
        final String CHECK_GAME_KEY = "game_check";
        final String MANAGE_SPACE_KEY = "hispace_manage";
        final String MANAGE_GAME_KEY = "game_manage";
        final String APP_DETAIL_LOGIN_KEY = "APP_DETAIL_LOGIN_KEY";
        final String SETTINGS_KEY = "SETTINGS_KEY";
        final String PERSONAL_INFO_KEY = "personalInfoKey";
        final String SPACE_SCORE_KEY = "hipsace_get_score";
        final String GAME_SCORE_KEY = "gamebox_get_score";
    }
    // CHECKSTYLE:ON

    void store(String key, T token);
    void remove(String key);
}
