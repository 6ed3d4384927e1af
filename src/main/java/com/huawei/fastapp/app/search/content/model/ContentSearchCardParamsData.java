/*
 * Holds card parameters: a partner's package name, API level and signature, plus a JSON object of
 * custom parameters, each with a plain getter and setter. The three public key constants are
 * declared here but are not read anywhere in this class.
 */
package com.huawei.fastapp.app.search.content.model;

import com.alibaba.fastjson.JSONObject;

/**
 * The wrapper of card params
 */
public class ContentSearchCardParamsData {
    public static final String PACKAGE_NAME_KEY = "__packagename__";

    public static final String API_LEVEL_KEY = "__apiLevel__";

    public static final String HW_SIGNATURE_KEY = "__hwsignature__";
    /**
     * 联盟方的包名
     */
    private String cpPackageName;
    /**
     * 联盟方的 apiLevel
     */
    private int cpApiLevel;
    /**
     * 联盟方的签名
     */
    private String cpHwSignature;

    /**
     * 业务方自定义的参数
     */
    private JSONObject cardParams;

    /**
     * The API level stays 0 and the other fields stay null until they are set.
     */
    public void setCpApiLevel(int cpApiLevel) {
        this.cpApiLevel = cpApiLevel;
    }

    public void setCpPackageName(String cpPackageName) {
        this.cpPackageName = cpPackageName;
    }

    public String getCpHwSignature() {
        return cpHwSignature;
    }

    public String getCpPackageName() {
        return cpPackageName;
    }

    @Override
    public String toString() {
        // The integer API level is printed inside quotes, for example cpApiLevel='0', and
        // cardParams through its own toString.
        return "ContentSearchCardParamsData{" +
            "cpPackageName='" + cpPackageName + '\'' +
            ", cpApiLevel='" + cpApiLevel + '\'' +
            ", cpHwSignature='" + cpHwSignature + '\'' +
            ", cardParams=" + cardParams +
            '}';
    }

    public void setCpHwSignature(String cpHwSignature) {
        this.cpHwSignature = cpHwSignature;
    }

    public int getCpApiLevel() {
        return cpApiLevel;
    }

    public JSONObject getCardParams() {
        return cardParams;
    }

    public void setCardParams(JSONObject cardParams) {
        this.cardParams = cardParams;
    }
}
