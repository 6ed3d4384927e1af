/*
 * Plain bean that fastjson fills in WXAccountActivity.onResp from the JSON form of the SDK
 * response, matching JSON properties to these setters by name. Only code, state, lang and country
 * are forwarded from it to the script callback. Properties missing from the JSON leave the strings
 * null.
 */
package com.huawei.fastapp.api.service.account;

/**
 * 微信登录返回信息
 */
public class WXAuthResult {
    private String code;

    private String country;

    /**
     * Like expiresIn, this defaults to 0 when the JSON lacks the property.
     */
    private int errCode;

    private String lang;

    private String state;

    private int expiresIn;

    private String accessToken;

    public String getCode() {
        return code;
    }

    public String getCountry() {
        return country;
    }

    public int getErrCode() {
        return errCode;
    }

    public String getLang() {
        return lang;
    }

    public String getState() {
        return state;
    }

    public int getExpiresIn() {
        return expiresIn;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setErrCode(int errCode) {
        this.errCode = errCode;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setExpiresIn(int expiresIn) {
        this.expiresIn = expiresIn;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }
}
