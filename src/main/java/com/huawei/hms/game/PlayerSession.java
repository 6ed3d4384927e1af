/*
 * Process-wide holder of the current player id and session id, plus a helper that sends analytics
 * events prefixed with stored player data. The session id is empty until refreshSessionId runs.
 * reportEvent reads the encoded player value from SecretStore, builds the full record and passes
 * it to HiAnalyticsUtil, skipping the send when that utility reports an error.
 */
package com.huawei.hms.game;

import android.content.Context;

import com.huawei.hms.support.hianalytics.HiAnalyticsUtil;
import com.huawei.hms.utils.Util;

import java.util.UUID;

public class PlayerSession {

    private static PlayerSession instance = new PlayerSession();

    private String sessionId = "";

    private String playerId = "";

    public static PlayerSession getInstance() {
        return instance;
    }

    public String getPlayerId() {
        return playerId;
    }

    /**
     * In online mode the current epoch milliseconds are appended after a "|", so each call returns
     * a different string.
     */
    public String getSessionId(boolean isOnline) {
        if (isOnline) {
            return sessionId + "|" + System.currentTimeMillis();
        } else {
            return sessionId;
        }
    }

    public void reportEvent(Context context, String eventId, String content) {
        boolean hasError = HiAnalyticsUtil.getInstance().hasError();
        if (hasError) {
            return;
        }

        String eventContent = buildEventContent(context, content);
        HiAnalyticsUtil.getInstance().onEvent2(context, eventId, eventContent);
    }

    /**
     * The stored value is looked up under a key built from the current player id. If that read
     * fails, SecretStore returns null, and string concatenation writes the text "null" in that
     * slot.
     */
    private String buildEventContent(Context context, String contents) {
        // 读取存储的Player id
        String encryptPlayerId = SecretStore.getInstance().getSecretString(context, "hms.game.sp.playerId." + getPlayerId());

        // 组建事件主内容 -- 竖线分割符，多个值代表多个事件属性，按照约定的属性顺序排列
        return "01" + "|" + encryptPlayerId + "|" + context.getPackageName() + "|" + Util.getAppId(context) + "|50000302" + "|" + contents;
    }

    public void setPlayerId(String playerId) {
        this.playerId = playerId;
    }

    /**
     * Removing the dashes leaves 32 hex characters.
     */
    public void refreshSessionId() {
        this.sessionId = UUID.randomUUID().toString().replaceAll("-", "");
    }
}
