/*
 * Mutable holder for the values that describe an agreement notice: agreement and privacy names,
 * title and intros, permission, phone-state and network strings, privacy info, push-switch text,
 * data declarations, extra lines and several int values. It is filled through setters or, for the
 * core text, through the six-argument constructor. Fields left unset stay null, or 0 for the int
 * fields, and getters return the stored references without copying.
 */
package com.huawei.appgallery.agreement.api.bean;

import java.util.List;

public class AgreementStringBean {

    private String agreementName;

    private String privacyName;

    /**
     * A second intro, kept as a CharSequence like intro so it can hold styled text, not only a
     * String.
     */
    private CharSequence intro2;

    /**
     * description and the other int fields below (miniDescription, welcome, icon, appName,
     * privacy, privacyIcon) hold numbers, not text; an unset one reads as 0.
     */
    private int description;

    private int miniDescription;

    private String title;

    private int welcome;

    private CharSequence intro;

    private int icon;

    private int appName;

    private int privacy;

    private int privacyIcon;

    private String permissionDesc;

    private String phoneStateStr;

    private String networkStr;

    private String privacyInfo;

    private String privacyInfoExtra;

    private String pushSwitchContent;

    /**
     * Each entry pairs a name with a description; AgreementPermissionFirstStringBean lists the
     * same type.
     */
    private List<DataDeclare> dataDeclare;

    private List<String> other;

    public String getAgreementName() {
        return agreementName;
    }

    public int getAppName() {
        return appName;
    }

    public List<DataDeclare> getDataDeclare() {
        return dataDeclare;
    }

    public int getDescription() {
        return description;
    }

    public int getIcon() {
        return icon;
    }

    public CharSequence getIntro() {
        return intro;
    }

    public CharSequence getIntro2() {
        return intro2;
    }

    public int getMiniDescription() {
        return miniDescription;
    }

    public String getNetworkStr() {
        return networkStr;
    }

    public List<String> getOther() {
        return other;
    }

    public String getPermissionDesc() {
        return permissionDesc;
    }

    public String getPhoneStateStr() {
        return phoneStateStr;
    }

    public int getPrivacy() {
        return privacy;
    }

    public int getPrivacyIcon() {
        return privacyIcon;
    }

    public String getPrivacyInfo() {
        return privacyInfo;
    }

    public String getPrivacyInfoExtra() {
        return privacyInfoExtra;
    }

    public String getPrivacyName() {
        return privacyName;
    }

    public String getPushSwitchContent() {
        return pushSwitchContent;
    }

    public String getTitle() {
        return title;
    }

    public int getWelcome() {
        return welcome;
    }

    /**
     * Public, mutable name and description pair with no accessors.
     */
    public static class DataDeclare {
        public String descrip;
        public String name;

        /**
         * The constructor takes name first although descrip is declared first: new
         * DataDeclare("Location", "Finds nearby results") sets name to "Location" and descrip to
         * "Finds nearby results".
         */
        public DataDeclare(String name, String descrip) {
            this.name = name;
            this.descrip = descrip;
        }
    }

    public void setAgreementName(String agreementName) {
        this.agreementName = agreementName;
    }

    public void setAppName(int appName) {
        this.appName = appName;
    }

    /**
     * Keeps the caller's list itself, so later changes to it show through getDataDeclare.
     */
    public void setDataDeclare(List<DataDeclare> dataDeclare) {
        this.dataDeclare = dataDeclare;
    }

    public void setDescription(int description) {
        this.description = description;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public void setIntro(CharSequence intro) {
        this.intro = intro;
    }

    public void setIntro2(CharSequence intro2) {
        this.intro2 = intro2;
    }

    public void setMiniDescription(int miniDescription) {
        this.miniDescription = miniDescription;
    }

    public void setNetworkStr(String networkStr) {
        this.networkStr = networkStr;
    }

    public void setOther(List<String> other) {
        this.other = other;
    }

    public void setPermissionDesc(String permissionDesc) {
        this.permissionDesc = permissionDesc;
    }

    public void setPhoneStateStr(String phoneStateStr) {
        this.phoneStateStr = phoneStateStr;
    }

    public void setPrivacy(int privacy) {
        this.privacy = privacy;
    }

    public void setPrivacyIcon(int privacyIcon) {
        this.privacyIcon = privacyIcon;
    }

    public void setPrivacyInfo(String privacyInfo) {
        this.privacyInfo = privacyInfo;
    }

    public void setPrivacyInfoExtra(String privacyInfoExtra) {
        this.privacyInfoExtra = privacyInfoExtra;
    }

    public void setPrivacyName(String privacyName) {
        this.privacyName = privacyName;
    }

    public void setPushSwitchContent(String pushSwitchContent) {
        this.pushSwitchContent = pushSwitchContent;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setWelcome(int welcome) {
        this.welcome = welcome;
    }

    /**
     * Leaves every field at its default so the object can be filled through setters.
     */
    public AgreementStringBean() {
    }

    /**
     * Sets only the six values passed; intro2 and the other strings stay null and every int field
     * stays 0.
     */
    public AgreementStringBean(String title, CharSequence intro, List<DataDeclare> dataDeclare, List<String> other, String agreementName, String privacyName) {
        this.title = title;
        this.intro = intro;
        this.dataDeclare = dataDeclare;
        this.other = other;
        this.agreementName = agreementName;
        this.privacyName = privacyName;
    }
}
