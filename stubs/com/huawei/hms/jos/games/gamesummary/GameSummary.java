// Stands in for the maker's game services kit (com.huawei.hms.jos): games.gamesummary.GameSummary, a game's description read from the service's JSON.
package com.huawei.hms.jos.games.gamesummary;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class GameSummary implements Parcelable {
    public static final Creator<GameSummary> CREATOR = new Creator<GameSummary>() {
        @Override
        public GameSummary createFromParcel(Parcel in) {
            return fromJson(in.readString());
        }

        @Override
        public GameSummary[] newArray(int size) {
            return new GameSummary[size];
        }
    };

    private String json = "{}";

    private String appId;

    private String gameName;

    private String descInfo;

    private String gameIconUri;

    public static GameSummary fromJson(String json) {
        GameSummary summary = new GameSummary();
        summary.json = json == null ? "{}" : json;
        try {
            JSONObject object = new JSONObject(summary.json);
            summary.appId = object.optString("appId", null);
            summary.gameName = object.optString("gameName", null);
            summary.descInfo = object.optString("descInfo", null);
            summary.gameIconUri = object.optString("gameIconUri", null);
        } catch (JSONException e) {
            // an unreadable summary has no fields
        }
        return summary;
    }

    public String getAppId() {
        return appId;
    }

    public String getGameName() {
        return gameName;
    }

    public String getDescInfo() {
        return descInfo;
    }

    public String getGameIconUri() {
        return gameIconUri;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(json);
    }
}
