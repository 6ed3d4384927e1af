// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.jos.games.mobile.CheckResult, with only the members this project calls.
// AUTOGEN
package com.huawei.hms.jos.games.mobile;

public class CheckResult {
    public String getGameAppId() {
        return null;
    }

    public String getPlayerId() {
        return null;
    }

    public String getMobileCheckResult() {
        return null;
    }

    public String getTs() {
        return null;
    }

    public String getTransactionId() {
        return null;
    }

    public String getSign() {
        return null;
    }
}
