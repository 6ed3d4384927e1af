/*
 * Holds one record of a user action on a recommended card: a type code, a formatted timestamp, and
 * the card, package and link identifiers copied from a SceneInfo. The static create method fills
 * all six fields in one call and stamps the current time, so the setters are only needed when a
 * record is built or changed by hand.
 */
package com.huawei.fastapp.app.management.bean;

import androidx.annotation.NonNull;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 *  Recommend card user operation log data model class
 */
public class ActionRecordBean {
    /**
     * Ready-made codes for the type field; nothing here checks type against them, so any string
     * passed to create or setType is stored as given.
     */
    public static final String CODE_100 = "100";
    public static final String CODE_101 = "101";
    public static final String CODE_102 = "102";

    public static final String CODE_0 = "0";
    public static final String CODE_1 = "1";
    public static final String CODE_2 = "2";
    public static final String CODE_5 = "5";
    public static final String CODE_6 = "6";

    public static final String CODE_3 = "3";
    public static final String CODE_4 = "4";
    private String type;
    private String time;
    private String serviceLink;
    private String spCardId;
    private String dpPackageName;
    private String spPackageName;

    public String getTime() {
        return time;
    }

    public String getType() {
        return type;
    }

    public String getSpCardId() {
        return spCardId;
    }

    public String getServiceLink() {
        return serviceLink;
    }

    public String getDpPackageName() {
        return dpPackageName;
    }

    public String getSpPackageName() {
        return spPackageName;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setSpCardId(String spCardId) {
        this.spCardId = spCardId;
    }

    public void setServiceLink(String serviceLink) {
        this.serviceLink = serviceLink;
    }

    public void setDpPackageName(String dpPackageName) {
        this.dpPackageName = dpPackageName;
    }

    public void setSpPackageName(String spPackageName) {
        this.spPackageName = spPackageName;
    }

    /**
     * Both arguments are marked non-null, and a null sceneInfo fails on the first getter call.
     */
    public static ActionRecordBean create(@NonNull String type, @NonNull SceneInfo sceneInfo) {
        ActionRecordBean action = new ActionRecordBean();
        action.setType(type);
        // A new formatter on each call avoids sharing one SimpleDateFormat across threads, and
        // Locale.US keeps the digits ASCII. The time is in the default time zone, in 24-hour form,
        // to the second.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        action.setTime(dateFormat.format(new Date()));
        action.setSpCardId(sceneInfo.getSpCardId());
        action.setDpPackageName(sceneInfo.getDpPackageName());
        action.setSpPackageName(sceneInfo.getSpPackageName());
        action.setServiceLink(sceneInfo.getServiceLink());
        return action;
    }
}
