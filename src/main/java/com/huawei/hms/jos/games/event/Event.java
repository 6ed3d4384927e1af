/*
 * Holds the data of one event together with the player it belongs to, and can be sent through a
 * Parcel. It is built either from one JSON object of a game.loadEventList reply by the
 * package-private constructor, or from a Parcel through CREATOR. writeToParcel writes the fields
 * in the exact order the Parcel constructor reads them. Both constructors catch and log any
 * exception, leaving fields not yet set at null, 0 or false.
 */
package com.huawei.hms.jos.games.event;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.hms.jos.games.player.Player;
import com.huawei.hms.support.log.HMSLog;

import org.json.JSONObject;

/**
 * 事件类
 */
public class Event implements Parcelable {
    public static final Creator<Event> CREATOR = new Creator<Event>() {
        @Override
        public Event createFromParcel(Parcel parcel) {
            return new Event(parcel);
        }

        @Override
        public Event[] newArray(int size) {
            return new Event[size];
        }
    };

    private String eventId;

    private String name;

    private String description;

    private long value;

    private String localeValue;

    private boolean visible;

    private Uri thumbnailUri;

    private Player gamePlayer;

    /**
     * Reads must follow the write order in writeToParcel field by field; changing one side alone
     * shifts every later read.
     */
    private Event(Parcel parcel) {
        try {
            eventId = parcel.readString();
            name = parcel.readString();
            description = parcel.readString();
            value = parcel.readLong();
            localeValue = parcel.readString();
            // visible travels as one byte, 1 for true and 0 for false, and any non-zero byte reads
            // as true.
            visible = parcel.readByte() != 0;
            thumbnailUri = parcel.readParcelable(getClass().getClassLoader());
            // Read last, matching writeToParcel, which writes a null entry when there is no player.
            gamePlayer = parcel.readParcelable(getClass().getClassLoader());
        } catch (Exception e) {
            HMSLog.e("Event", "parcel meet exception");
        }
    }

    /**
     * 构造函数
     * @param json json
     * @param player player
     */
    Event(String json, Player player) {
        // Set before parsing, so the player is kept even when the JSON is malformed.
        gamePlayer = player;

        try {
            JSONObject jsonObject = new JSONObject(json);
            eventId = jsonObject.optString("eventId");
            name = jsonObject.optString("name");
            description = jsonObject.optString("description");
            // optString yields a string even for a missing key, so a parse that gets this far
            // never leaves thumbnailUri null.
            thumbnailUri = Uri.parse(jsonObject.optString("iconImageUrl"));
            value = jsonObject.optLong("value");
            localeValue = jsonObject.optString("formattedValue");
            // Visible only when state is exactly 2. optInt reads a missing state as 0, which gives
            // false; optLong likewise gives 0 for a missing value.
            visible = jsonObject.optInt("state") == 2;
        } catch (Exception e) {
            HMSLog.e("Event", "new Event meet exception");
        }
    }

    /**
     * 获取描述
     * @return 描述
     */
    public String getDescription() {
        return description;
    }

    /**
     * 获取ID
     * @return ID
     */
    public String getEventId() {
        return eventId;
    }

    /**
     * 获取player
     * @return player
     */
    public Player getGamePlayer() {
        return gamePlayer;
    }

    /**
     * 获取locale
     * @return locale value
     */
    public String getLocaleValue() {
        return localeValue;
    }

    /**
     * 获取事件名
     * @return 事件名
     */
    public String getName() {
        return name;
    }

    /**
     * 获取缩略图路劲
     * @return 缩略图路径
     */
    public Uri getThumbnailUri() {
        return thumbnailUri;
    }

    /**
     * get value
     *
     * @return value
     */
    public long getValue() {
        return value;
    }

    /**
     * isVisible
     *
     * @return 是否可见
     */
    public boolean isVisible() {
        return visible;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Write order must match the Parcel constructor.
        parcel.writeString(eventId);
        parcel.writeString(name);
        parcel.writeString(description);
        parcel.writeLong(value);
        parcel.writeString(localeValue);
        parcel.writeByte((byte) (visible ? 1 : 0));
        parcel.writeParcelable(thumbnailUri, i);
        if (gamePlayer != null) {
            parcel.writeParcelable(gamePlayer, i);
        } else {
            parcel.writeParcelable(null, i);
        }
    }
}
