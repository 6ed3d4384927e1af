package com.huawei.fastapp.api.service.hmsaccount.account;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 用户自定义权限列表
 */
public class AuthScopeBean implements Serializable {
    /**
     * 序列化id
     */
    private static final long SERIAL_UID = 6321099514219022763L;
    /**
     * 应用包名
     */
    private String packageName;
    /**
     * 应用签名
     */
    private String certFingerprint;
    /**
     * 授权的权限列表
     */
    private List<String> scopes = new ArrayList<>();
    /**
     * 过期时间
     */
    private long expireTime;

    /**
     * set 授权的权限列表
     *
     * @param scopes 授权的权限列表
     */
    public void setScopes(List<String> scopes) {
        // Stores the caller's list itself, not a copy, so later changes to that list show here;
        // null replaces the empty list the field starts with.
        this.scopes = scopes;
    }

    /**
     * set 应用签名
     *
     * @param certFingerprint 应用签名
     */
    public void setCertFingerprint(String certFingerprint) {
        this.certFingerprint = certFingerprint;
    }

    /**
     * 获取应用包名
     *
     * @return 应用包名
     */
    public String getPackageName() {
        return packageName;
    }

    /**
     * 获取应用签名
     *
     * @return 应用签名
     */
    public String getCertFingerprint() {
        return certFingerprint;
    }

    /**
     * 获取授权的权限列表
     *
     * @return 授权的权限列表
     */
    public List<String> getScopes() {
        // Returns the live list, so changes made by the caller alter this bean.
        return scopes;
    }

    /**
     * 获取权限过期时间
     *
     * @return 权限过期时间
     */
    public long getExpireTime() {
        return expireTime;
    }

    /**
     * 设置权限过期时间
     *
     * @param expireTime 权限过期时间
     */
    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    /**
     * set 应用包名
     *
     * @param packageName 应用包名
     */
    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
