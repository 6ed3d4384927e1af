// Stands in for // Stands in for the maker's game services kit (com.huawei.hms.jos): games.mobile.CheckResult, the answer of a mobile number check.
package com.huawei.hms.jos.games.mobile;

public class CheckResult {
    private String gameAppId;

    private String playerId;

    private int mobileCheckResult;

    private String ts;

    private String transactionId;

    private String sign;

    public String getGameAppId() {
        return gameAppId;
    }

    public void setGameAppId(String gameAppId) {
        this.gameAppId = gameAppId;
    }

    public String getPlayerId() {
        return playerId;
    }

    public void setPlayerId(String playerId) {
        this.playerId = playerId;
    }

    public int getMobileCheckResult() {
        return mobileCheckResult;
    }

    public void setMobileCheckResult(int mobileCheckResult) {
        this.mobileCheckResult = mobileCheckResult;
    }

    public String getTs() {
        return ts;
    }

    public void setTs(String ts) {
        this.ts = ts;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
