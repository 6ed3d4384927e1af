/*
 * Holds one achievement's data and carries it between processes as a Parcelable. It is built
 * either from a JSON record, where absent keys fall back to the optString, optInt and optLong
 * defaults, or from a parcel. writeToParcel writes fields in exactly the order the parcel
 * constructor reads them. Both constructors catch any exception and log it, leaving the fields not
 * yet assigned at their defaults.
 */
package com.huawei.hms.jos.games.achievement;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.hms.jos.games.player.Player;
import com.huawei.hms.support.log.HMSLog;

import org.json.JSONObject;

public class Achievement implements Parcelable {
    /**
     * Values compared against getState(); the JSON field state is stored as-is, so any other
     * number is passed through unchanged.
     */
    public static final int STATE_UN_DISPLAY = 2;

    public static final int STATE_REACHED = 0;

    public static final int STATE_VISUALIZED = 1;

    /**
     * Values compared against getType(), which is taken unchanged from the JSON field type.
     */
    public static final int TYPE_GROW_ABLE = 1;

    public static final int TYPE_NORMAL = 0;

    /**
     * Rebuilds an achievement through the private parcel constructor; newArray returns a
     * null-filled array of the requested size.
     */
    public static final Parcelable.Creator<Achievement> CREATOR = new Parcelable.Creator<Achievement>() {
        @Override
        public Achievement createFromParcel(Parcel parcel) {
            return new Achievement(parcel);
        }

        @Override
        public Achievement[] newArray(int size) {
            return new Achievement[size];
        }
    };

    private String achievementId;

    private String displayName;

    private String description;

    private int type;

    /**
     * Total steps from the JSON key totalSteps; 0 when the key is absent.
     */
    private int totalSteps;

    /**
     * Locale-formatted step text; only the parcel constructor assigns it, so an achievement built
     * from JSON returns null here and writes null when parcelled.
     */
    private String localeTotalSteps;

    private int reachedSteps;

    private String localeReachedSteps;

    private Uri reachedThumbnailUri;

    private Uri visualizedThumbnailUri;

    /**
     * Last update time from lastUpdatedTimestamp, read as a long; 0 when absent.
     */
    private long recentUpdateTime;

    private int state;

    private Player gamePlayer;

    /**
     * Reads fields in the order writeToParcel writes them; changing one order without the other
     * shifts every later field. If a read throws, the remaining fields stay at their defaults.
     */
    private Achievement(Parcel parcel) {
        try {
            this.achievementId = parcel.readString();
            this.displayName = parcel.readString();
            this.description = parcel.readString();
            this.type = parcel.readInt();
            this.totalSteps = parcel.readInt();
            this.localeTotalSteps = parcel.readString();
            this.reachedSteps = parcel.readInt();
            this.localeReachedSteps = parcel.readString();
            // The class's own loader resolves the nested Parcelables, the two Uris and the Player.
            this.reachedThumbnailUri = (Uri) parcel.readParcelable(getClass().getClassLoader());
            this.visualizedThumbnailUri = (Uri) parcel.readParcelable(getClass().getClassLoader());
            this.recentUpdateTime = parcel.readLong();
            this.state = parcel.readInt();
            this.gamePlayer = (Player) parcel.readParcelable(getClass().getClassLoader());
        } catch (Exception exception) {
            HMSLog.e("Achievement", "parcel meet exception");
        }
    }

    /**
     * gamePlayer is assigned before parsing, so it is kept even when the record is not valid JSON
     * and every other field stays at its default.
     */
    Achievement(String gameRecord, Player gamePlayer) {
        this.gamePlayer = gamePlayer;
        try {
            JSONObject jsonObject = new JSONObject(gameRecord);
            this.achievementId = jsonObject.optString("achievementId");
            this.type = jsonObject.optInt("type");
            this.displayName = jsonObject.optString("name");
            this.description = jsonObject.optString("description");
            // A missing image key yields optString's default rather than null, so Uri.parse still
            // returns a non-null Uri.
            this.reachedThumbnailUri = Uri.parse(jsonObject.optString("unlockedImageUrl"));
            this.visualizedThumbnailUri = Uri.parse(jsonObject.optString("revealedImageUrl"));
            this.totalSteps = jsonObject.optInt("totalSteps");
            // The JSON key currentSteps is stored as the reached step count.
            this.reachedSteps = jsonObject.optInt("currentSteps");
            this.state = jsonObject.optInt("state");
            this.recentUpdateTime = jsonObject.optLong("lastUpdatedTimestamp");
        } catch (Exception exception) {
            HMSLog.e("Achievement", "new Achievement meet exception");
        }
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    public int getAllSteps() {
        return this.totalSteps;
    }

    public String getDescInfo() {
        return this.description;
    }

    public String getDisplayName() {
        return this.displayName;
    }

    public Player getGamePlayer() {
        return this.gamePlayer;
    }

    public String getId() {
        return this.achievementId;
    }

    public String getLocaleAllSteps() {
        return this.localeTotalSteps;
    }

    public String getLocaleReachedSteps() {
        return this.localeReachedSteps;
    }

    public int getReachedSteps() {
        return this.reachedSteps;
    }

    public Uri getReachedThumbnailUri() {
        return this.reachedThumbnailUri;
    }

    public long getRecentUpdateTime() {
        return this.recentUpdateTime;
    }

    public int getState() {
        return this.state;
    }

    public int getType() {
        return this.type;
    }

    public Uri getVisualizedThumbnailUri() {
        return this.visualizedThumbnailUri;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // writeString and writeParcelable both encode null, so null fields come back as null in
        // the parcel constructor.
        parcel.writeString(this.achievementId);
        parcel.writeString(this.displayName);
        parcel.writeString(this.description);
        parcel.writeInt(this.type);
        parcel.writeInt(this.totalSteps);
        parcel.writeString(this.localeTotalSteps);
        parcel.writeInt(this.reachedSteps);
        parcel.writeString(this.localeReachedSteps);
        parcel.writeParcelable(this.reachedThumbnailUri, flags);
        parcel.writeParcelable(this.visualizedThumbnailUri, flags);
        parcel.writeLong(this.recentUpdateTime);
        parcel.writeInt(this.state);
        // Always written (null included) so the reading constructor stays aligned
        parcel.writeParcelable(this.gamePlayer, flags);
    }
}
