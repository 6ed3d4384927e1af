/*
 * Declares one asynchronous call that returns GamePlayerStatistics and takes a flag that is sent
 * as isRealTime.
 */
package com.huawei.hms.jos.games.playerstats;

import com.huawei.fastapp.Task3;
import com.huawei.hms.common.HuaweiApiInterface;

public interface GamePlayerStatisticsClient extends HuaweiApiInterface {
    Task3<GamePlayerStatistics> getGamePlayerStatistics(boolean isRealTime);
}
