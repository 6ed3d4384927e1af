/*
 * Integer result codes: 0 for success, -1 for failure, a 7000s block of common errors, and a 7200s
 * block for achievements, rankings and archives. GamesBaseClientImpl returns 7018 from its init
 * checks and 7005 from getParamsInvalidException.
 */
package com.huawei.hms.jos.games;

public interface GamesStatusCodes {
    int GAME_STATE_SUCCESS = 0;
    int GAME_STATE_FAILED = -1;

    /**
     * common error
     */
    int GAME_STATE_ERROR = 7001;
    int GAME_STATE_NETWORK_ERROR = 7002;
    int GAME_STATE_USER_CANCEL = 7003;
    int GAME_STATE_USER_CANCEL_LOGIN = 7004;
    int GAME_STATE_PARAM_ERROR = 7005;
    int GAME_STATE_NO_SUPPORT = 7006;
    /**
     * GAME_STATE_NOT_SUPPORT (7010) is a separate code from GAME_STATE_NO_SUPPORT (7006), so
     * compare against the exact value.
     */
    int GAME_STATE_NOT_SUPPORT = 7010;
    /**
     * Declared out of numeric order: 7012 comes before 7011, so check the values, not the
     * positions, when adding a code.
     */
    int GAME_STATE_CALL_REPEAT = 7012;
    int GAME_STATE_PARAM_NULL = 7011;
    int GAME_STATE_NOT_LOGIN = 7013;
    int GAME_STATE_DISAGREE_PROTOCOL = 7014;
    int GAME_STATE_NOT_REGISTER = 7015;
    int GAME_STATE_REALNAME_REGISTER = 7016;
    int GAME_STATE_REGISTER_FAIL = 7017;
    int GAME_STATE_NOT_INIT = 7018;
    int GAME_STATE_GAME_NOT_FOUND = 7020;
    int GAME_STATE_APPGALLERY_NOT_SUPPORT = 7024;

    /**
     * achievement
     */
    int GAME_STATE_ACHIEVEMENT_NO_UPGRADE = 7200;
    int GAME_STATE_ACHIEVEMENT_NONEXIST = 7201;
    int GAME_STATE_ACHIEVEMENT_UNLOCKED = 7202;
    int GAME_STATE_ACHIEVEMENT_UNLOCK_FAILED = 7203;
    int GAME_STATE_ACHIEVEMENT_NOT_SUPPORT = 7204;
    /**
     * The rankings code falls in the achievement group by value.
     */
    int GAME_STATE_RANKINGS_NOT_SUPPORT = 7205;

    int GAME_STATE_ARCHIVE_CONFLICT_LOST = 7207;
    int GAME_STATE_ARCHIVE_OPEN_FAILED = 7208;
    int GAME_STATE_ARCHIVE_ADD_FAILED = 7209;
    int GAME_STATE_ARCHIVE_DIRECTORY_FAILED = 7210;
    int GAME_STATE_ARCHIVE_NOT_FOUND = 7211;
    int GAME_STATE_SAVEGAME_NOT_SUPPORT = 7212;
    int GAME_STATE_ARCHIVE_NUM_MAX_LIMIT = 7213;
    int GAME_STATE_ARCHIVE_SIZE_MAX_LIMIT = 7214;
    int GAME_STATE_RINGINGS_NOT_FOUND = 7215;
    int GAME_STATE_ARCHIVE_IMAGE_NOT_SUPPORT = 7216;
    int GAME_STATE_ARCHIVE_COMMIT_CACHED = 7217;
    int GAME_STATE_GAMESERVICE_AUTHOR_FAILURE = 7218;
    int GAME_STATE_ARCHIVE_NO_DRIVE = 7219;
}
