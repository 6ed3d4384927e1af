// Stands in for the maker's game services kit (com.huawei.hms.jos): games.AppPlayerInfo, the player's in-game info a game reports.
package com.huawei.hms.jos.games;

public class AppPlayerInfo {
    public String rank;

    public String role;

    public String area;

    public String sociaty;

    public String playerId;

    public String openId;

    public String getRank() {
        return rank;
    }

    public String getRole() {
        return role;
    }

    public String getArea() {
        return area;
    }

    public String getSociaty() {
        return sociaty;
    }

    public String getPlayerId() {
        return playerId;
    }

    public String getOpenId() {
        return openId;
    }
}
