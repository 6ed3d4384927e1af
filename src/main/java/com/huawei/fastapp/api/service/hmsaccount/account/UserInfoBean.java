package com.huawei.fastapp.api.service.hmsaccount.account;

import java.io.Serializable;

/**
 * 用户信息实体类
 */
public class UserInfoBean implements Serializable {
    /**
     * 用户头像
     */
    private String avatarUrl;
    /**
     * 账号名称
     */
    private String accountName;

    /**
     * 序列化id
     */
    private static final long SERIAL_UID = 6321099514219022763L;

    /**
     * openId
     */
    private String openId;

    /**
     * unionId
     */
    private String unionId;

    /**
     * 昵称
     */
    private String nickName;

    /**
     * set 昵称
     *
     * @param nickName 昵称
     */
    public void setNickName(String nickName) {
        // Fields hold whatever is set, with no checks; each starts as null, so a getter called
        // before its setter returns null.
        this.nickName = nickName;
    }

    /**
     * set 用户头像
     *
     * @param avatarUrl 用户头像
     */
    public void setAvatarUrl(String avatarUrl) {
        // Stored as the given string; nothing checks that it is a valid link.
        this.avatarUrl = avatarUrl;
    }

    /**
     * set 账号名称
     *
     * @param accountName 账号名称
     */
    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    /**
     * set openId
     *
     * @param openId openId
     */
    public void setOpenId(String openId) {
        // openId and unionId are stored separately; nothing here derives one from the other.
        this.openId = openId;
    }

    /**
     * set unionId
     *
     * @param unionId unionId
     */
    public void setUnionId(String unionId) {
        this.unionId = unionId;
    }

    /**
     * 获取用户昵称
     *
     * @return 用户昵称
     */
    public String getNickName() {
        return nickName;
    }

    /**
     * 获取用户头像
     *
     * @return 用户头像
     */
    public String getAvatarUrl() {
        return avatarUrl;
    }

    /**
     * 获取用户账号名称
     *
     * @return 账号名称
     */
    public String getAccountName() {
        return accountName;
    }

    /**
     * 获取用户的openId
     *
     * @return openId
     */
    public String getOpenId() {
        return openId;
    }

    /**
     * 获取unionId
     *
     * @return unionId
     */
    public String getUnionId() {
        return unionId;
    }
}
