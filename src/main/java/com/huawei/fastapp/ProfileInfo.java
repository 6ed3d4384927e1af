package com.huawei.fastapp;

/**
 * A signed-in account's profile as the account module hands it to the page (open id, union id,
 * nick name, avatar, mobile number). Nobody signs in here (the account service stands in), so no
 * profile is ever made; the setters are for whoever fills one.
 */
public class ProfileInfo {
    private String avatarUri;

    private String mobileNumber;

    private String nickName;

    private String openId;

    private String unionId;

    public String getAvatarUri() {
        return avatarUri;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public String getNickName() {
        return nickName;
    }

    public String getOpenId() {
        return openId;
    }

    public String getUnionId() {
        return unionId;
    }

    public void setAvatarUri(String avatarUri) {
        this.avatarUri = avatarUri;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setUnionId(String unionId) {
        this.unionId = unionId;
    }
}
