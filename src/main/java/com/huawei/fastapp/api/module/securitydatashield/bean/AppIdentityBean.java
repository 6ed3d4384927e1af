package com.huawei.fastapp.api.module.securitydatashield.bean;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.hms.support.api.keyring.credential.AndroidAppIdentity;
import com.huawei.hms.support.api.keyring.credential.AppIdentity;
import com.huawei.hms.support.api.keyring.credential.QuickAppIdentity;
import com.huawei.hms.support.api.keyring.credential.WebAppIdentity;

import java.util.Objects;

/**
 * AppIdentity wrapper class
 */
public class AppIdentityBean {
    /**
     * These are the values written to the serialized "type" field. buildAppIdentity switches on
     * them, so renaming one breaks JSON stored under the old value.
     */
    public static final String APP_TYPE_ANDROID = "android_app";
    public static final String APP_TYPE_QUICKAPP = "quick_app";
    public static final String APP_TYPE_WEB = "web";
    private static final String TAG = "AppIdentityWrapperBean";

    @JSONField
    private String certHash;

    @JSONField
    private String domain;

    @JSONField
    private String name;

    @JSONField
    private String packageName;

    /**
     * The field defaults to "" so that a bean made with the no-arg constructor reaches the default
     * branch of buildAppIdentity instead of switching on null.
     */
    @JSONField
    private String type = "";

    public AppIdentityBean() {
    }

    /**
     * If appIdentity is null, parseAppIdentity only logs, so this bean keeps type "" and null
     * fields. An unknown AppIdentity subclass makes the constructor throw
     * IllegalArgumentException.
     */
    public AppIdentityBean(AppIdentity appIdentity) {
        parseAppIdentity(appIdentity);
    }

    /**
     * build AppIdentity by AppIdentityBean
     *
     * @return AppIdentity built success return result, otherwise null.
     */
    @Nullable
    public AppIdentity buildAppIdentity() {
        AppIdentity appIdentity;
        // A String switch compares with equals, so the type must match one of the APP_TYPE
        // constants exactly, including case.
        switch (type) {
            case APP_TYPE_ANDROID:
                appIdentity = new AndroidAppIdentity(name, packageName, certHash);
                break;
            case APP_TYPE_QUICKAPP:
                appIdentity = new QuickAppIdentity(name, packageName, certHash);
                break;
            case APP_TYPE_WEB:
                // A web identity uses only name and domain. Any packageName or certHash on the
                // bean is dropped.
                appIdentity = new WebAppIdentity(name, domain);
                break;
            // An unknown type yields null instead of an exception, so callers must accept a null
            // identity.
            default:
                FastLogUtils.e(TAG, "getAppIdentity error, invalid type");
                appIdentity = null;
        }
        return appIdentity;
    }

    /**
     * Rewrite the equals method
     *
     * @param obj AppIdentityBean object
     * @return true if it is the same object, otherwise false
     */
    @Override
    public boolean equals(@Nullable Object obj) {
        if (obj instanceof AppIdentityBean) {
            AppIdentityBean appIdentity = (AppIdentityBean) obj;
            // All five serialized fields take part, and Objects.equals treats two nulls as equal.
            return Objects.equals(type, appIdentity.type)
                && Objects.equals(name, appIdentity.name)
                && Objects.equals(packageName, appIdentity.packageName)
                && Objects.equals(certHash, appIdentity.certHash)
                && Objects.equals(domain, appIdentity.domain);
        }
        return false;
    }

    /**
     * get certify hash
     *
     * @return certify hash value
     */
    public String getCertHash() {
        return certHash;
    }

    /**
     * get web app domain.
     *
     * @return web app domain url.
     */
    public String getDomain() {
        return domain;
    }

    /**
     * get app name.
     *
     * @return app name.
     */
    public String getName() {
        return name;
    }

    /**
     * get package name
     *
     * @return package name
     */
    public String getPackageName() {
        return packageName;
    }

    /**
     * get app type
     *
     * @return app type
     */
    public String getType() {
        return type;
    }

    /**
     * rewrite the hashCode medthod
     *
     * @return hashcode of AppIdentityBean type
     */
    @Override
    public int hashCode() {
        // The hash comes from the JSON form of the same fields equals compares, so equal beans
        // give equal hashes. Each call serializes the whole bean.
        return toString().hashCode();
    }

    /**
     * parse AppIdentity data to AppIdentityBean
     *
     * @param appIdentity AppIdentity object
     * @return AppIdentityBean object
     */
    public AppIdentityBean parseAppIdentity(@Nullable AppIdentity appIdentity) {
        // Here the method returns null, not this, so a chained call on the result would fail.
        if (appIdentity == null) {
            FastLogUtils.e(TAG, "parseAppIdentity error, appIdentity == null");
            return null;
        }
        // The name is assigned before the type check, so an unsupported subclass still overwrites
        // name before the exception.
        name = appIdentity.getName();
        if (appIdentity instanceof AndroidAppIdentity) {
            AndroidAppIdentity androidAppIdentity = (AndroidAppIdentity) appIdentity;
            type = APP_TYPE_ANDROID;
            packageName = androidAppIdentity.getPackageName();
            certHash = androidAppIdentity.getCertHash();
        } else if (appIdentity instanceof QuickAppIdentity) {
            QuickAppIdentity quickAppIdentity = (QuickAppIdentity) appIdentity;
            type = APP_TYPE_QUICKAPP;
            packageName = quickAppIdentity.getPackageName();
            certHash = quickAppIdentity.getCertHash();
        } else if (appIdentity instanceof WebAppIdentity) {
            WebAppIdentity webAppIdentity = (WebAppIdentity) appIdentity;
            type = APP_TYPE_WEB;
            // The web branch leaves packageName and certHash as they were. Reparsing a bean that
            // held an Android or quick app keeps those older values.
            domain = webAppIdentity.getDomain();
        } else {
            throw new IllegalArgumentException("invalid appIdentity type");
        }
        return this;
    }

    /**
     * app certify hash
     *
     * @param certHash app certify hash
     * @return AppIdentityBean object
     */
    public AppIdentityBean setCertHash(String certHash) {
        this.certHash = certHash;
        return this;
    }

    /**
     * Web App domain name
     *
     * @param domain Web App domain name
     * @return AppIdentityBean object
     */
    public AppIdentityBean setDomain(String domain) {
        this.domain = domain;
        return this;
    }

    /**
     * App name
     *
     * @param name App name
     * @return AppIdentityBean object
     */
    public AppIdentityBean setName(String name) {
        this.name = name;
        return this;
    }

    /**
     * App package name
     *
     * @param packageName App package name
     * @return AppIdentityBean object
     */
    public AppIdentityBean setPackageName(String packageName) {
        this.packageName = packageName;
        return this;
    }

    /**
     * App type
     *
     * @param type App type
     * @return AppIdentityBean object
     */
    public AppIdentityBean setType(String type) {
        this.type = type;
        return this;
    }

    /**
     * Convert the AppIdentityBean object to string type
     *
     * @return AppIdentityBean json string
     */
    @NonNull
    @Override
    public String toString() {
        // fastjson builds this string from the bean's getters. hashCode and
        // CredentialBean.hashCode both depend on it.
        return JSON.toJSONString(this);
    }
}
