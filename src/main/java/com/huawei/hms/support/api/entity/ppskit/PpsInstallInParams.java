/*
 * Carries the parameters of an install request as an IMessageEntity: the URI of the file to
 * install, slot id, ad SDK version, package name, ad task info, and channel information with its
 * save limit. The getters and setters store and return values as given, with no checks.
 */
package com.huawei.hms.support.api.entity.ppskit;

import android.net.Uri;

import com.huawei.hms.core.aidl.IMessageEntity;
import com.huawei.hms.core.aidl.a.a_2;

/**
 * PpsInstallInParams
 *
 */
public class PpsInstallInParams implements IMessageEntity {

    /**
     * fileUri - the uri of the file to install.
     */
    @a_2
    private Uri fileUri;

    /**
     * Like the other fields, it has only a plain getter and setter and is included in toString.
     */
    @a_2
    private String slotId;

    /**
     * adSdkVersion
     */
    @a_2
    private String adSdkVersion;

    /**
     * apkPkg
     */
    @a_2
    private String apkPkg;

    /**
     * Ad task info
     */
    @a_2
    private String adtaskinfo;

    /**
     * Channel information
     */
    @a_2
    private String channelInfo;

    /**
     * Channel information save limit
     */
    @a_2
    private int channelInfoSaveLimit;

    public String getAdSdkVersion() {
        return adSdkVersion;
    }

    public String getAdtaskinfo() {
        return adtaskinfo;
    }

    public String getApkPkg() {
        return apkPkg;
    }

    public String getChannelInfo() {
        return channelInfo;
    }

    /**
     * Defaults to 0 when setChannelInfoSaveLimit was never called.
     */
    public int getChannelInfoSaveLimit() {
        return channelInfoSaveLimit;
    }

    public Uri getFileUri() {
        return fileUri;
    }

    public String getSlotId() {
        return slotId;
    }

    public void setAdSdkVersion(String adSdkVersion) {
        this.adSdkVersion = adSdkVersion;
    }

    public void setAdtaskinfo(String adtaskinfo) {
        this.adtaskinfo = adtaskinfo;
    }

    public void setApkPkg(String apkPkg) {
        this.apkPkg = apkPkg;
    }

    public void setChannelInfo(String channelInfo) {
        this.channelInfo = channelInfo;
    }

    public void setChannelInfoSaveLimit(int channelInfoSaveLimit) {
        this.channelInfoSaveLimit = channelInfoSaveLimit;
    }

    /**
     * Stores the Uri as given; null is accepted.
     */
    public void setFileUri(Uri fileUri) {
        this.fileUri = fileUri;
    }

    public void setSlotId(String slotId) {
        this.slotId = slotId;
    }

    @Override
    public String toString() {
        // Lists every field except fileUri, so the file's location never appears in this text.
        return "PpsInstallInParams{" +
                "slotId='" + slotId + '\'' +
                ", adSdkVersion='" + adSdkVersion + '\'' +
                ", apkPkg='" + apkPkg + '\'' +
                ", adtaskinfo='" + adtaskinfo + '\'' +
                ", channelInfo='" + channelInfo + '\'' +
                ", channelInfoSaveLimit=" + channelInfoSaveLimit +
                '}';
    }
}
