/*
 * Carries six strings across processes as a Parcelable; the parcel constructor reads them back in
 * the order writeToParcel writes them.
 */
package com.huawei.fastapp.app.pwa.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A web app manifest handed over for install as a PWA shortcut (through the PWA AIDL): where the
 * manifest and the page are, the icon, the raw manifest JSON and the app's names.
 */
public class PwaManifestBean implements Parcelable {
    /**
     * Rebuilds beans from a parcel on the receiving side and allocates arrays of them.
     */
    public static final Creator<PwaManifestBean> CREATOR = new Creator<PwaManifestBean>() {
        @Override
        public PwaManifestBean createFromParcel(Parcel in) {
            return new PwaManifestBean(in);
        }

        @Override
        public PwaManifestBean[] newArray(int size) {
            return new PwaManifestBean[size];
        }
    };

    private String manifestUrl;

    private String webPageUrl;

    private String icon;

    private String manifestJson;

    private String name;

    private String shortName;

    /**
     * Leaves every field null, to be filled through the setters.
     */
    public PwaManifestBean() {
    }

    /**
     * Must read the fields in the same order as writeToParcel; reordering one side swaps values
     * between fields.
     */
    protected PwaManifestBean(Parcel in) {
        manifestUrl = in.readString();
        webPageUrl = in.readString();
        icon = in.readString();
        manifestJson = in.readString();
        name = in.readString();
        shortName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Null strings are written as null, so a field left unset arrives as null.
        dest.writeString(manifestUrl);
        dest.writeString(webPageUrl);
        dest.writeString(icon);
        dest.writeString(manifestJson);
        dest.writeString(name);
        dest.writeString(shortName);
    }

    @Override
    public int describeContents() {
        // No file descriptors are carried, so no content flags are set.
        return 0;
    }

    public String getManifestUrl() {
        return manifestUrl;
    }

    public void setManifestUrl(String manifestUrl) {
        this.manifestUrl = manifestUrl;
    }

    public String getWebPageUrl() {
        return webPageUrl;
    }

    public void setWebPageUrl(String webPageUrl) {
        this.webPageUrl = webPageUrl;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getManifestJson() {
        return manifestJson;
    }

    public void setManifestJson(String manifestJson) {
        this.manifestJson = manifestJson;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }
}
