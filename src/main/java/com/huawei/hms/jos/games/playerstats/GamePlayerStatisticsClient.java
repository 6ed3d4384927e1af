package com.huawei.hms.jos.games.playerstats;

import com.huawei.fastapp.Task;
import com.huawei.hms.common.HuaweiApiInterface;

public interface GamePlayerStatisticsClient extends HuaweiApiInterface {
    /**
     * isRealTime is sent as the request's isRealTime field.
     */
    Task<GamePlayerStatistics> getGamePlayerStatistics(boolean isRealTime);
}
