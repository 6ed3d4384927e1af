// Stands in for the maker's game services kit (com.huawei.hms.jos): games.player.Player, a game player read from the service's JSON.
package com.huawei.hms.jos.games.player;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class Player implements Parcelable {
    public static final Creator<Player> CREATOR = new Creator<Player>() {
        @Override
        public Player createFromParcel(Parcel in) {
            return new Player(in.readString(), in.readInt() != 0);
        }

        @Override
        public Player[] newArray(int size) {
            return new Player[size];
        }
    };

    private final String json;

    private final boolean hasAuth;

    private String playerId;

    private String displayName;

    private int level;

    private String playerSign;

    private String signTs;

    private String iconImageUri;

    private String hiResImageUri;

    public Player(String json, boolean hasAuth) {
        this.json = json;
        this.hasAuth = hasAuth;
        try {
            JSONObject object = new JSONObject(json == null ? "{}" : json);
            playerId = object.optString("playerId", null);
            displayName = object.optString("displayName", null);
            level = object.optInt("playerLevel", 0);
            playerSign = object.optString("playerSign", null);
            signTs = object.optString("signTs", null);
            iconImageUri = object.optString("iconImageUri", null);
            hiResImageUri = object.optString("hiResImageUri", null);
        } catch (JSONException e) {
            // an unreadable player has no fields
        }
    }

    public String getPlayerId() {
        return playerId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public int getLevel() {
        return level;
    }

    public String getPlayerSign() {
        return playerSign;
    }

    public String getSignTs() {
        return signTs;
    }

    public Uri getIconImageUri() {
        return iconImageUri == null ? Uri.EMPTY : Uri.parse(iconImageUri);
    }

    public Uri getHiResImageUri() {
        return hiResImageUri == null ? Uri.EMPTY : Uri.parse(hiResImageUri);
    }

    public boolean hasHiResImage() {
        return hiResImageUri != null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(json);
        dest.writeInt(hasAuth ? 1 : 0);
    }
}
