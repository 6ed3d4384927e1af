// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.jos.games.gamesummary.GameSummaryClientImpl, with only the members this project calls.
// AUTOGEN
package com.huawei.hms.jos.games.gamesummary;

import android.app.Activity;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;

public class GameSummaryClientImpl {
    public GameSummaryClientImpl(Activity a0, AuthHuaweiId a1) {
    }

    public GameSummaryClientImpl(Activity a0, Object a1) {
    }
}
