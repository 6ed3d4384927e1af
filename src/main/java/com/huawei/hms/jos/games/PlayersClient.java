package com.huawei.hms.jos.games;

import com.huawei.fastapp.Task3;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.common.HuaweiApiInterface;
import com.huawei.hms.jos.games.player.GameTrialProcess;
import com.huawei.hms.jos.games.player.Player;
import com.huawei.hms.jos.games.player.PlayerExtraInfo;

/**
 * player interface definition.
 */
public interface PlayersClient extends HuaweiApiInterface {

    /**
     * Obtains the ID of the last player who signed into the HUAWEI ID on this device.
     *
     * @return Cached PlayerID
     */
    Task3<String> getCachePlayerId();

    /**
     * Obtains the current player.
     * @return Task of current player
     */
    Task3<Player> getCurrentPlayer();

    /**
     * Obtains detailed information about the game player who signed in.
     *
     * @return Current player's information.
     */
    Task3<Player> getGamePlayer();

    /**
     * Obtains detailed information about the game player who signed in.
     *
     * @param forceReload Whether to forcibly reload data.
     * @return Current player's information
     */
    Task3<Player> getGamePlayer(boolean forceReload);

    /**
     * Obtains extends information about the game player who signed in.
     * @param playerId playerId
     * @return Current player's extends information
     */
    Task3<PlayerExtraInfo> getPlayerExtraInfo(String playerId);

    /**
     * Save player information.
     *
     * @param appPlayerInfo The information to be saved.
     * @return Result of AppPlayerInfo
     */
    Task3<Void> savePlayerInfo(AppPlayerInfo appPlayerInfo);

    /**
     * Submit player's event
     * @param playerId player's ID
     * @param event player's event
     */
    Task3<String> submitPlayerEvent(String playerId, String event);

    /**
     * Submit player's event
     * @param playerId player's ID
     * @param event player's event
     * @param eventRecordTime the time of generating event
     */
    Task3<String> submitPlayerEvent(String playerId, String event, String eventRecordTime);

    /**
     * Set game trial play and payment process
     *
     * @param process Defines the trial and payment process.
     */
    void setGameTrialProcess(GameTrialProcess process);

    /**
     * Sets the sub app id (the quick game's own app id) the calls are made for.
     *
     * @param subAppId sub app id
     * @throws ApiException if the id is refused
     */
    void setSubAppId(String subAppId) throws ApiException;
}
