package com.huawei.hms.jos.games;

import com.huawei.hms.support.api.entity.auth.Scope;

/**
 *
 * GameScopes provides scopes information.
 *
 */
public class GameScopes {
    /** Returns the auth scope for getting the drive appdata info. */
    public static final Scope DRIVE_APP_DATA = new Scope("https://www.huawei.com/auth/drive.appdata");

    /** Returns the auth scope for getting the game service lite info. */
    public static final Scope GAME_SERVICE_LITE =
            new Scope("https://www.huawei.com/game/services.lite");

    /** Returns the auth scope for getting the check mobile info. */
    public static final Scope CHECK_MOBILE_SCOPE =
            new Scope("https://www.huawei.com/auth/jos/checkmobile");
}
