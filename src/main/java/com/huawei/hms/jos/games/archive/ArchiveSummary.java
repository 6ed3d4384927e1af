/*
 * Holds the descriptive fields of one save-game slot and moves them between JSON, Bundle and
 * Parcel forms. The package-private JSON constructor fills the fields from a server-style object
 * and strips signature fields from the nested player before building a Player. fromBundle reads a
 * differently named key set and derives hasThumbnail from a cover image URI. The copy constructor
 * copies field by field. writeToParcel and the Parcel constructor must keep the same field order,
 * because Parcel reads are positional.
 */
package com.huawei.hms.jos.games.archive;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.huawei.hms.game.l0;
import com.huawei.hms.jos.games.gamesummary.GameSummary;
import com.huawei.hms.jos.games.player.Player;
import com.huawei.hms.support.log.HMSLog;

import org.json.JSONObject;

/**
 * 存档摘要，包含存档基本信息。
 */
public class ArchiveSummary implements Parcelable {
    /**
     * Parcelable 中必须实现的静态成员变量。
     */
    public static final Creator<ArchiveSummary> CREATOR = new Creator<ArchiveSummary>() {
        @Override
        public ArchiveSummary createFromParcel(Parcel in) {
            return new ArchiveSummary(in);
        }

        @Override
        public ArchiveSummary[] newArray(int size) {
            return new ArchiveSummary[size];
        }
    };

    // 存档封面图宽高比
    private float thumbnailRatio;

    // 是否有封面图
    private boolean hasThumbnail;

    // 存档描述信息
    private String descInfo;

    // 最近一次存档更新时间
    private long recentUpdateTime;

    // 游戏时长，即用户在当前槽位游戏的时长
    private long activeTime;

    // 游戏当前进度，即游戏展示给用户的进度
    private long currentProgress;

    // 存档槽位id，标识一个槽位存档
    private String id;

    // 存档槽位的文件名,也是创建存档时设置的uniquename
    private String fileName;

    /**
     * This and gamePlayer stay null unless set from a non-empty JSON string, a Bundle argument, a
     * copy or a parcel.
     */
    private GameSummary gameSummary;

    private Player gamePlayer;

    /**
     * Only fromBundle uses this, and it sets every field afterwards.
     */
    private ArchiveSummary() {

    }

    /**
     * Reads positionally in writeToParcel's order; an exception leaves the remaining fields at
     * their defaults.
     */
    private ArchiveSummary(Parcel in) {
        try {
            thumbnailRatio = in.readFloat();
            // Boolean.parseBoolean gives true only for 'true' in any case; null or any other text
            // gives false.
            hasThumbnail = Boolean.parseBoolean(in.readString());
            descInfo = in.readString();
            recentUpdateTime = in.readLong();
            activeTime = in.readLong();
            currentProgress = in.readLong();
            id = in.readString();
            fileName = in.readString();
            // The class's own loader resolves the GameSummary and Player classes stored in the
            // parcel.
            gameSummary = in.readParcelable(getClass().getClassLoader());
            gamePlayer = in.readParcelable(getClass().getClassLoader());
        } catch (Exception e) {
            HMSLog.e("ArchiveSummary", "parcel meet exception");
        }
    }

    /**
     * ArchiveSummary拷贝构造方法。
     * @param original 待拷贝的ArchiveSummary对象。
     */
    public ArchiveSummary(ArchiveSummary original) {
        // A null original leaves every field at its default; the Player and GameSummary references
        // are shared with the original, not copied.
        if (original == null) {
            return;
        }

        this.id = original.getId();
        this.fileName = original.getFileName();
        this.gamePlayer = original.getGamePlayer();
        this.activeTime = original.getActiveTime();
        this.currentProgress = original.getCurrentProgress();
        this.thumbnailRatio = original.getThumbnailRatio();
        this.hasThumbnail = original.hasThumbnail();
        this.descInfo = original.getDescInfo();
        this.gameSummary = original.getGameSummary();
        this.recentUpdateTime = original.getRecentUpdateTime();
    }

    /**
     * 构造方法。
     * @param summaryJson ArchiveSummary对象的JSON字符串表示。
     */
    ArchiveSummary(String summaryJson) {
        // Missing keys give "" or 0. A missing or non-numeric aspect ratio gives 0.
        if (TextUtils.isEmpty(summaryJson)) {
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject(summaryJson);
            this.id = jsonObject.optString("archiveId");
            this.fileName = jsonObject.optString("uniqueName");
            this.descInfo = jsonObject.optString("description");
            this.thumbnailRatio = (float) jsonObject.optDouble("coverImageAspectRatio", 0);
            this.activeTime = jsonObject.optLong("playedTime");
            this.currentProgress = jsonObject.optLong("progressValue");
            this.recentUpdateTime = jsonObject.optLong("lastModifiedTimestamp");
            this.hasThumbnail = jsonObject.optBoolean("hasThumbnail");

            String player = jsonObject.optString("player");
            if (!TextUtils.isEmpty(player)) {
                JSONObject playerJsonObject = new JSONObject(player);
                // signTs and playerSign are stripped, so they never reach the Player; removing an
                // absent key does nothing.
                playerJsonObject.remove("signTs");
                playerJsonObject.remove("playerSign");
                this.gamePlayer = new Player(playerJsonObject.toString(), l0.b().a());
            }

            String game = jsonObject.optString("game");
            if (!TextUtils.isEmpty(game)) {
                this.gameSummary = GameSummary.fromJson(game);
            }
        } catch (Exception e) {
            // Any failure, such as a malformed nested player or game, stops filling at that step;
            // fields set earlier keep their values.
            HMSLog.e("ArchiveSummary", "new ArchiveSummary meet exception");
        }
    }

    /**
     * 将Bundle对象转化成ArchiveSummary对象。
     * @param bundle 待转换的bundle对象。
     * @param player 存档玩家对象。
     * @param game 存档所属游戏对象
     * @return 转换后的ArchiveSummary对象。
     */
    public static ArchiveSummary fromBundle(Bundle bundle, Player player, GameSummary game) {
        // Missing Bundle keys read as null or 0, so only a null bundle returns null. Key names
        // differ from the JSON form, for example imageRatio for coverImageAspectRatio and
        // modifiedTime for lastModifiedTimestamp.
        if (bundle == null) {
            return null;
        }

        try {
            ArchiveSummary summary = new ArchiveSummary();
            summary.id = bundle.getString("archiveId");
            summary.fileName = bundle.getString("uniqueName");
            summary.thumbnailRatio = bundle.getFloat("imageRatio");
            // Any non-empty cover image URI counts as a thumbnail; a missing or empty one gives
            // false.
            summary.hasThumbnail = !TextUtils.isEmpty(bundle.getString("coverImageUri"));
            summary.descInfo = bundle.getString("description");
            summary.activeTime = bundle.getLong("playedTime");
            summary.currentProgress = bundle.getLong("progressValue");
            summary.recentUpdateTime = bundle.getLong("modifiedTime");
            summary.gamePlayer = player;
            summary.gameSummary = game;
            return summary;
        } catch (Exception e) {
            HMSLog.e("ArchiveSummary", "ArchiveSummary fromBundle failed");
            return null;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * 获取游戏时长。
     * @return 游戏总游玩时间。
     */
    public long getActiveTime() {
        return activeTime;
    }

    /**
     * 获取游戏进度。
     * @return 游戏进度。
     */
    public long getCurrentProgress() {
        return currentProgress;
    }

    /**
     * 获取存档描述信息。
     * @return 存档描述信息。
     */
    public String getDescInfo() {
        return descInfo;
    }

    /**
     * 获取存档唯一标识符fileName。
     * @return 游戏存档唯一标识符fileName。
     */
    public String getFileName() {
        return fileName;
    }

    /**
     * 获取游戏存档的玩家。
     * @return 游戏存档的玩家。
     */
    public Player getGamePlayer() {
        return gamePlayer;
    }

    public GameSummary getGameSummary() {
        return gameSummary;
    }

    /**
     * 获取存档Id。
     * @return 存档Id。
     */
    public String getId() {
        return id;
    }

    /**
     * 获取存档最近更新时间。
     * @return 存档最近更新时间。
     */
    public long getRecentUpdateTime() {
        return recentUpdateTime;
    }

    /**
     * 获取存档封面图宽高比。
     * @return 存档封面图宽高比。
     */
    public float getThumbnailRatio() {
        return thumbnailRatio;
    }

    /**
     * 判断存档有无封面图。
     * @return <code>true</code> 存档有封面图；<code>false</code> 存档无封面图。
     */
    public boolean hasThumbnail() {
        return hasThumbnail;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The order here must match the Parcel constructor; a new field goes at the same position
        // in both.
        out.writeFloat(thumbnailRatio);
        out.writeString(String.valueOf(hasThumbnail));
        out.writeString(descInfo);
        out.writeLong(recentUpdateTime);
        out.writeLong(activeTime);
        out.writeLong(currentProgress);
        out.writeString(id);
        out.writeString(fileName);
        // Always written, null included, so the reader's slots stay aligned
        out.writeParcelable(gameSummary, flags);
        out.writeParcelable(gamePlayer, flags);
    }
}
