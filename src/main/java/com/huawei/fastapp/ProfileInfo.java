package com.huawei.fastapp;

public class ProfileInfo {
    public String getAvatarUri() {
        return null;
    }

    public CharSequence getMobileNumber() {
        return null;
    }

    public String getNickName() {
        return null;
    }

    public String getOpenId() {
        return null;
    }

    public String getUnionId() {
        return null;
    }

}
