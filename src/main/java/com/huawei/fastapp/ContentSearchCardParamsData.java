/*
 * Plain holder pairing a fastjson card-parameter object with a package name, an integer API level
 * and a signature string, plus three key-name constants.
 */
package com.huawei.fastapp;

import com.alibaba.fastjson.JSONObject;

public class ContentSearchCardParamsData {
    public static final String API_LEVEL_KEY = "__apiLevel__";

    public static final String HW_SIGNATURE_KEY = "__hwsignature__";

    public static final String PACKAGE_NAME_KEY = "__packagename__";

    private JSONObject cardParams;

    /**
     * Defaults to 0 until setApiLevel runs; the getters and setters drop the cp prefix of the
     * field names.
     */
    private int cpApiLevel;

    private String cpHwSignature;

    private String cpPackageName;

    public JSONObject getCardParams() {
        return this.cardParams;
    }

    public int getApiLevel() {
        return this.cpApiLevel;
    }

    public String getHwSignature() {
        return this.cpHwSignature;
    }

    public String getPackageName() {
        return this.cpPackageName;
    }

    public void setCardParams(JSONObject paramJSONObject) {
        this.cardParams = paramJSONObject;
    }

    public void setApiLevel(int paramInt) {
        this.cpApiLevel = paramInt;
    }

    public void setHwSignature(String paramString) {
        this.cpHwSignature = paramString;
    }

    public void setPackageName(String paramString) {
        this.cpPackageName = paramString;
    }

    /**
     * Builds a one-line dump of all four fields; the int API level is quoted like the strings,
     * null fields print as null, and cardParams prints through its own toString. Example: package
     * a.b, level 5, no signature and no params give
     * ContentSearchCardParamsData{cpPackageName='a.b', cpApiLevel='5', cpHwSignature='null',
     * cardParams=null}.
     */
    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("ContentSearchCardParamsData{cpPackageName='");
        stringBuilder.append(this.cpPackageName);
        stringBuilder.append('\'');
        stringBuilder.append(", cpApiLevel='");
        stringBuilder.append(this.cpApiLevel);
        stringBuilder.append('\'');
        stringBuilder.append(", cpHwSignature='");
        stringBuilder.append(this.cpHwSignature);
        stringBuilder.append('\'');
        stringBuilder.append(", cardParams=");
        stringBuilder.append(this.cardParams);
        stringBuilder.append('}');
        return stringBuilder.toString();
    }
}
