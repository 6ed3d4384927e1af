/*
 * Builds pipe-delimited analytics records for buoy lifecycle and status events and hands them to a
 * BuoyBIHandler. A lazily created singleton holds the handler, which must be installed with
 * setBuoyHandler before any report; until then every report method returns without sending. Each
 * report validates its inputs, starts from the common prefix made by buildEvent, appends
 * event-specific fields and sends the string under a fixed event id.
 */
package com.huawei.hms.game;

import android.content.Context;

public class BuoyAnalyticHelper {

    /**
     * Created on the first getInstance call; the synchronized method guards that creation.
     */
    private static BuoyAnalyticHelper instance;

    /**
     * Shared by all reports and also used to encrypt the app id; while it is null, nothing is
     * reported.
     */
    private BuoyBIHandler buoyHandler;

    private BuoyAnalyticHelper() {
    }

    /**
     * A record starts with the raw "01" followed by four fields, each after a "|": encrypted app
     * id, package name, plain app id and SDK version. Example: package "p", app id "a", SDK "3"
     * and an encrypted value "x" give "01|x|p|a|3"; a null field becomes an empty slot, as in
     * "01||p|a|3".
     */
    private EventBuilder buildEvent(String packageName, String appId, String sdkVersion) {
        return (new EventBuilder()).appendRaw("01").appendEncryptedAppId(encryptValue(appId)).appendPackageName(packageName).appendAppId(appId).appendSdkVersion(sdkVersion);
    }

    public static synchronized BuoyAnalyticHelper getInstance() {
        if (null == instance) {
            instance = new BuoyAnalyticHelper();
        }
        return instance;
    }

    /**
     * Returns null when no handler is set, and appendString then writes that value as an empty
     * field.
     */
    private String encryptValue(String clearText) {
        String encryptValue = null;
        if (buoyHandler != null) {
            encryptValue = buoyHandler.encrypt(clearText);
        }
        return encryptValue;
    }

    /**
     * Every caller runs isInvalidParams first, which rejects a null buoyHandler, so the handler is
     * non-null here.
     */
    private void sendRaw(String eventId, String content) {
        buoyHandler.onEvent(eventId, content);
    }

    /**
     * Returns true (skip the report) when the handler, the app info or the context is null, and
     * logs which one it was.
     */
    private boolean isInvalidParams(Context context, GameAppInfo appInfo) {
        if (buoyHandler == null) {
            GameLogger.d("BuoyAnalyticHelper", "buoyBIHandler = null");
            return true;
        }
        if (appInfo == null) {
            GameLogger.d("BuoyAnalyticHelper", "appInfo = null");
            return true;
        }
        if (context == null) {
            GameLogger.d("BuoyAnalyticHelper", "context = null");
            return true;
        }
        return false;
    }

    public void reportLogin(Context context, GameAppInfo appInfo) {
        if (isInvalidParams(context, appInfo)) {
            return;
        }
        // Appends the info and scene codes from BuoyReportInfo after the common prefix.
        sendRaw("150106", buildEvent(appInfo.getPackageName(), appInfo.getAppId(), appInfo.getSdkVersionCode()).appendInfoCode(BuoyReportInfo.getInfoCode())
                .appendSceneCode(BuoyReportInfo.getSceneCode())
                .build());
    }

    /**
     * After the prefix come the info code, scene code, the status number, and then the flag from
     * ExpUtil.isExp, in that order.
     */
    public void reportWithStatus(Context context, GameAppInfo appInfo, int status) {
        if (isInvalidParams(context, appInfo)) {
            return;
        }
        boolean isExp = ExpUtil.isExp(context);
        sendRaw("15150107", buildEvent(appInfo.getPackageName(), appInfo.getAppId(), appInfo.getSdkVersionCode()).appendInfoCode(BuoyReportInfo.getInfoCode())
                .appendSceneCode(BuoyReportInfo.getSceneCode())
                .appendInt(status)
                .appendFlag(isExp)
                .build());
    }

    /**
     * Here the flag comes before the number, the reverse of the order in reportWithStatus.
     */
    public void reportWithDuration(Context context, GameAppInfo appInfo, long duration) {
        if (isInvalidParams(context, appInfo)) {
            return;
        }
        boolean isExp = ExpUtil.isExp(context);
        sendRaw("15151112", buildEvent(appInfo.getPackageName(), appInfo.getAppId(), appInfo.getSdkVersionCode()).appendFlag(isExp).appendLong(duration).build());
    }

    public void setBuoyHandler(BuoyBIHandler buoyHandler) {
        this.buoyHandler = buoyHandler;
    }

    /**
     * The start record carries only the common prefix.
     */
    public void reportStart(Context context, GameAppInfo appInfo) {
        if (isInvalidParams(context, appInfo)) {
            return;
        }

        sendRaw("15150806", buildEvent(appInfo.getPackageName(), appInfo.getAppId(), appInfo.getSdkVersionCode()).build());
    }

    public void reportPause(Context context, GameAppInfo appInfo) {
        if (isInvalidParams(context, appInfo)) {
            return;
        }

        // Like the start record, the pause record has only the prefix and differs only in its
        // event id.
        sendRaw("15150906", buildEvent(appInfo.getPackageName(), appInfo.getAppId(), appInfo.getSdkVersionCode()).build());
    }

    public void reportResume(Context context, GameAppInfo appInfo) {
        if (isInvalidParams(context, appInfo)) {
            return;
        }
        boolean isExp = ExpUtil.isExp(context);
        // The resume record adds just the ExpUtil.isExp flag after the prefix.
        sendRaw("15151012", buildEvent(appInfo.getPackageName(), appInfo.getAppId(), appInfo.getSdkVersionCode()).appendFlag(isExp).build());
    }

    /**
     * Accumulates one record. Every append except appendRaw writes a "|" separator before its
     * value, so the first field must be written with appendRaw to avoid a leading separator.
     */
    private static class EventBuilder {

        private StringBuffer buffer = new StringBuffer();

        EventBuilder appendInt(int value) {
            buffer.append("|").append(value);
            return this;
        }

        EventBuilder appendLong(long value) {
            buffer.append("|").append(value);
            return this;
        }

        /**
         * A null value is written as an empty string, so the number of fields stays fixed.
         */
        EventBuilder appendString(String value) {
            if (value == null) {
                value = "";
            }
            buffer.append("|").append(value);
            return this;
        }

        /**
         * true is written as "01" and false as "02".
         */
        EventBuilder appendFlag(boolean isExp) {
            return appendString(isExp ? "01" : "02");
        }

        EventBuilder appendRaw(String value) {
            buffer.append(value);
            return this;
        }

        String build() {
            return buffer.toString();
        }

        EventBuilder appendAppId(String appId) {
            return appendString(appId);
        }

        EventBuilder appendInfoCode(String infoCode) {
            return appendString(infoCode);
        }

        EventBuilder appendSceneCode(String sceneCode) {
            return appendString(sceneCode);
        }

        EventBuilder appendPackageName(String name) {
            return appendString(name);
        }

        EventBuilder appendEncryptedAppId(String encryptValue) {
            return appendString(encryptValue);
        }

        EventBuilder appendSdkVersion(String sdkVersionCode) {
            return appendString(sdkVersionCode);
        }
    }
}
