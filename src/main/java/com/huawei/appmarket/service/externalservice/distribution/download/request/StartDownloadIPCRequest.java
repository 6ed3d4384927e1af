/*
 * Parcelable request carrying a package name plus nine more fields about the calling media, the ad
 * and the download, each a String or a boxed Integer that stays null until its setter runs. Plain
 * getters and setters read and write the fields, and getMethod names the operation.
 */
package com.huawei.appmarket.service.externalservice.distribution.download.request;

import android.os.Parcelable;

import com.huawei.appgallery.agd.internal.framework.ipc.transport.data.BaseIPCRequest;
import com.huawei.appgallery.agd.internal.support.parcelable.AutoParcelable;
import com.huawei.appgallery.agd.internal.support.parcelable.EnableAutoParcel;

/**
 * Asks the store to download (and install) a package, with the calling media and ad details.
 */
public class StartDownloadIPCRequest extends BaseIPCRequest {
    /**
     * Creator the platform uses to rebuild this request from a Parcel.
     */
    public static final Parcelable.Creator<StartDownloadIPCRequest> CREATOR = new AutoParcelable.AutoCreator<StartDownloadIPCRequest>(StartDownloadIPCRequest.class);

    @EnableAutoParcel(1)
    private String mPackageName;

    @EnableAutoParcel(2)
    private String mediaPkg;

    @EnableAutoParcel(3)
    private String advInfo;

    @EnableAutoParcel(4)
    private String downloadParams;

    @EnableAutoParcel(5)
    private String referrer;

    /**
     * Boxed Integer, so an unset platform stays null instead of reading as 0.
     */
    @EnableAutoParcel(6)
    private Integer advPlatform;

    @EnableAutoParcel(7)
    private String contentId;

    /**
     * Boxed like advPlatform, so null can mean the flag was never set.
     */
    @EnableAutoParcel(8)
    private Integer downloadFlag;

    /**
     * Also boxed, keeping unset apart from an explicit 0.
     */
    @EnableAutoParcel(9)
    private Integer supportFunction;

    @EnableAutoParcel(10)
    private String installType;

    public String getMediaPkg() {
        return mediaPkg;
    }

    public void setMediaPkg(String mediaPkg) {
        this.mediaPkg = mediaPkg;
    }

    public String getAdvInfo() {
        return advInfo;
    }

    public void setAdvInfo(String advInfo) {
        this.advInfo = advInfo;
    }

    public String getDownloadParams() {
        return downloadParams;
    }

    public void setDownloadParams(String downloadParams) {
        this.downloadParams = downloadParams;
    }

    public String getReferrer() {
        return referrer;
    }

    public void setReferrer(String referrer) {
        this.referrer = referrer;
    }

    public Integer getAdvPlatform() {
        return advPlatform;
    }

    public void setAdvPlatform(Integer advPlatform) {
        this.advPlatform = advPlatform;
    }

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public Integer getDownloadFlag() {
        return downloadFlag;
    }

    public void setDownloadFlag(Integer downloadFlag) {
        this.downloadFlag = downloadFlag;
    }

    public Integer getSupportFunction() {
        return supportFunction;
    }

    public void setSupportFunction(Integer supportFunction) {
        this.supportFunction = supportFunction;
    }

    public String getInstallType() {
        return installType;
    }

    public void setInstallType(String installType) {
        this.installType = installType;
    }

    @Override
    public String getMethod() {
        // Operation name that distinguishes starting a download from the pause, resume, cancel and
        // query requests.
        return "method.startDownloadTask";
    }

    public String getPackageName() {
        return mPackageName;
    }

    public void setPackageName(String packageName) {
        this.mPackageName = packageName;
    }
}
