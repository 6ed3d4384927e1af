/*
 * Declares two task-returning ways to obtain a GameSummary: getGameSummary and
 * getLocalGameSummary.
 */
package com.huawei.hms.jos.games;

import com.huawei.fastapp.Task3;
import com.huawei.hms.common.HuaweiApiInterface;
import com.huawei.hms.jos.games.gamesummary.GameSummary;

public interface GameSummaryClient extends HuaweiApiInterface {
    Task3<GameSummary> getGameSummary();

    Task3<GameSummary> getLocalGameSummary();
}
