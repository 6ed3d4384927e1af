// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.jos.games.AppPlayerInfo, with only the members this project calls.
// AUTOGEN
package com.huawei.hms.jos.games;

public class AppPlayerInfo {
    public Object playerId;  // TODO type: appPlayerInfo.playerId = player.getPlayerId();

    public Object rank;  // TODO type: appPlayerInfo.rank = json.getString("rank");

    public Object role;  // TODO type: appPlayerInfo.role = json.getString("role");

    public Object area;  // TODO type: appPlayerInfo.area = json.getString("area");

    public Object sociaty;  // TODO type: appPlayerInfo.sociaty = json.getString("sociaty");

    public String getRank() {
        return null;
    }

    public String getRole() {
        return null;
    }

    public String getArea() {
        return null;
    }

    public String getSociaty() {
        return null;
    }

    public boolean getPlayerId() {
        return false;
    }

    public boolean getOpenId() {
        return false;
    }
}
