/*
 * Declares general game-client operations returning tasks: setting popup gravity, reading the app
 * id and cancelling the game service.
 */
package com.huawei.hms.jos.games;

import com.huawei.fastapp.Task3;
import com.huawei.hms.common.HuaweiApiInterface;

public interface GamesClient extends HuaweiApiInterface {
    Task3<Void> setPopupsPosition(int gravity);

    Task3<String> getAppId();

    /**
     * cancel game service
     *
     * @return Boolean task
     */
    Task3<Boolean> cancelGameService();
}
