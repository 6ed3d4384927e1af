/*
 * Captures one timestamped event about a SceneInfo: createRecord copies the card id, both package
 * names and the raw service link from the scene, stamps the current time and tags the record with
 * a caller-given type string. The CODE constants are string values a caller can pass as that type;
 * the method accepts any string.
 */
package com.huawei.fastapp.app.management.bean;

import androidx.annotation.NonNull;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SceneRecord {

    public static final String CODE_0 = "0";
    public static final String CODE_1 = "1";
    public static final String CODE_2 = "2";
    public static final String CODE_3 = "3";
    public static final String CODE_4 = "4";
    public static final String CODE_5 = "5";
    public static final String CODE_6 = "6";
    public static final String CODE_100 = "100";
    public static final String CODE_101 = "101";
    public static final String CODE_102 = "102";

    /**
     * The NonNull annotations are not enforced at runtime, so a null info fails with a
     * NullPointerException at its first getter, while a null type is stored as given.
     */
    public static SceneRecord createRecord(@NonNull String type, @NonNull SceneInfo info) {
        SceneRecord record = new SceneRecord();
        record.setType(type);
        // A new formatter is made per call, so the text follows that pattern with US-locale digits
        // in the device's default time zone.
        record.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
                .format(new Date(System.currentTimeMillis())));
        record.setSpCardId(info.getSpCardId());
        record.setDpPackageName(info.getDpPackageName());
        record.setSpPackageName(info.getSpPackageName());
        // Takes serviceLink, not cardContentLink, so any hwreserved part stays in the record.
        record.setServiceLink(info.getServiceLink());
        return record;
    }

    private String time; // 操作时间
    private String type;
    private String spCardId;
    private String serviceLink;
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
}
