// Stand-in for com.huawei.carkit.soundresume.player.PlaybackDataManager of the phone maker's car kit (carkit), which no registry
// serves: what is playing (album, chapter, content), who listens, and the play state sent to the music card as a broadcast
// inside this app.
package com.huawei.carkit.soundresume.player;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.huawei.carkit.baselibrary.context.AppContext;
import com.huawei.carkit.baselibrary.log.Logger2;

import org.json.JSONException;
import org.json.JSONObject;

public final class PlaybackDataManager {
    public static final String ACTION_PLAY_STATE = "com.huawei.carkit.soundresume.PLAY_STATE";

    private static final PlaybackDataManager INSTANCE = new PlaybackDataManager();

    private String albumId = "";

    private String albumName = "";

    private String contentId = "";

    private String contentName = "";

    private String chapter = "";

    private String pictureUrl = "";

    private String timeLength = "";

    private String songNum = "";

    private String userId = "";

    private String userToken = "";

    private boolean loggedIn;

    private boolean pending;

    private PlaybackDataManager() {
    }

    public static PlaybackDataManager getInstance() {
        return INSTANCE;
    }

    /** Forgets what was playing. */
    public synchronized void init() {
        albumId = "";
        albumName = "";
        contentId = "";
        contentName = "";
        chapter = "";
        pictureUrl = "";
        timeLength = "";
        songNum = "";
        pending = false;
    }

    /** Sends the current play state to the music card. */
    public void updatePlayState() {
        Context context = AppContext.getInstance().getContext();
        if (context == null) {
            return;
        }
        Intent intent = new Intent(ACTION_PLAY_STATE);
        intent.setPackage(context.getPackageName());
        intent.putExtra("status", PlayerController.getInstance().getStatus());
        intent.putExtra("albumName", albumName);
        intent.putExtra("contentName", contentName);
        intent.putExtra("pictureUrl", pictureUrl);
        intent.putExtra("pending", pending);
        context.sendBroadcast(intent);
    }

    /** Whether a chapter follows the current one (chapter number below the album's song count). */
    public boolean hasNext() {
        try {
            return Integer.parseInt(chapter) < Integer.parseInt(songNum);
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /** The listener's identity for the cloud, as JSON. */
    public String getClientInfo() {
        JSONObject info = new JSONObject();
        try {
            info.put("userId", userId);
            info.put("userToken", userToken);
        } catch (JSONException e) {
            Logger2.logException(e);
        }
        return info.toString();
    }

    public String getAlbumId() {
        return albumId;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public String getContentName() {
        return contentName;
    }

    public void setContentName(String contentName) {
        this.contentName = contentName;
    }

    public String getChapter() {
        return chapter;
    }

    public void setChapter(String chapter) {
        this.chapter = chapter;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    public void setTimeLength(String timeLength) {
        this.timeLength = timeLength;
    }

    public void setSongNum(String songNum) {
        this.songNum = songNum;
    }

    public void setUserId(String userId) {
        this.userId = TextUtils.isEmpty(userId) ? "" : userId;
    }

    public void setUserToken(String userToken) {
        this.userToken = TextUtils.isEmpty(userToken) ? "" : userToken;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    public void setPending(boolean pending) {
        this.pending = pending;
    }
}
