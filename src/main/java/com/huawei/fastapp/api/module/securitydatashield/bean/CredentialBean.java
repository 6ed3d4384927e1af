package com.huawei.fastapp.api.module.securitydatashield.bean;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.annotation.JSONField;
import com.huawei.hms.support.api.keyring.credential.AppIdentity;
import com.huawei.hms.support.api.keyring.credential.Credential;
import com.huawei.hms.support.api.keyring.credential.CredentialType;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Credential Wrapper class,support bean function ,deal Credention convert to Jsonstring.
 */
public class CredentialBean {
    /**
     * This charset turns newContent into the byte content passed to Credential in buildCredential.
     */
    public static final Charset CONTENT_CHARSET = StandardCharsets.UTF_8;

    /**
     * These int codes stand for the CredentialType values in the serialized form. TYPE_INVALID
     * marks a type that parseCredential could not map.
     */
    public static final int TYPE_FEDERATION = 2;

    public static final int TYPE_INVALID = -1;

    public static final int TYPE_PASSWORD = 0;

    public static final int TYPE_TOKEN = 1;

    @JSONField
    private String avatarUrl;

    @JSONField
    private String displayName;

    /**
     * parseCredential never fills this field. Content is carried only from bean to Credential,
     * never read back.
     */
    @JSONField
    private String newContent;

    @JSONField
    private AppIdentityBean owner;

    @JSONField
    private Boolean syncable;

    @JSONField
    private List<AppIdentityBean> sharedWith;

    @JSONField
    private String tag;

    /**
     * The three timestamps are filled only by parseCredential; buildCredential never passes them
     * on.
     */
    @JSONField
    private long timeCreated;

    @JSONField
    private long timeUpdated;

    @JSONField
    private long timeUsed;

    /**
     * It defaults to 0, which is TYPE_PASSWORD, so a bean from the no-arg constructor builds a
     * password credential unless setType is called.
     */
    @JSONField
    private int type;

    @JSONField
    private Boolean userAuth;

    @JSONField
    private String username;

    public CredentialBean() {
    }

    public CredentialBean(@NonNull Credential credential) {
        parseCredential(credential);
    }

    /**
     * Build the credential with the Jsonstring credential Bean
     *
     * @return Credential
     */
    public Credential buildCredential() {
        CredentialType credentialType;
        // TYPE_INVALID or any other unmapped value gives a null CredentialType.
        switch (type) {
            case TYPE_PASSWORD:
                credentialType = CredentialType.PASSWORD;
                break;
            case TYPE_TOKEN:
                credentialType = CredentialType.TOKEN;
                break;
            case TYPE_FEDERATION:
                credentialType = CredentialType.FEDERATION;
                break;
            default:
                credentialType = null;
        }
        // The content is encoded as UTF-8, so "abc" becomes 3 bytes and "é" becomes 2. A null
        // newContent passes null content.
        byte[] content = newContent == null ? null : newContent.getBytes(CONTENT_CHARSET);
        Credential credential = new Credential(username, credentialType, userAuth, content);
        credential.setAvatarUrl(avatarUrl);
        credential.setDisplayName(displayName);
        credential.setSyncable(syncable);
        credential.setTag(tag);
        List<AppIdentity> appIdentities = null;
        // Both a null list and an empty list result in null sharedWith on the Credential.
        if (sharedWith != null && sharedWith.size() > 0) {
            appIdentities = new ArrayList<>(sharedWith.size());
            for (AppIdentityBean appIdentityBean : sharedWith) {
                // An entry whose type is unknown adds a null element, because buildAppIdentity
                // returns null for it.
                appIdentities.add(appIdentityBean.buildAppIdentity());
            }
        }
        credential.setSharedWith(appIdentities);
        return credential;
    }

    /**
     * Rewrite the equals method
     *
     * @param obj CredentionBean object
     * @return true if it is the same object, otherwise false
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof CredentialBean)) {
            return false;
        }
        CredentialBean bean = (CredentialBean) obj;
        // Equality uses only username, type and owner; display and time fields are ignored.
        // hashCode uses the same three values.
        return Objects.equals(bean.getUsername(), getUsername())
            && getType() == bean.getType()
            && Objects.equals(bean.getOwner(), getOwner());
    }

    /**
     * get avatarUrl
     *
     * @return avatarUrl
     */
    public String getAvatarUrl() {
        return avatarUrl;
    }

    /**
     * get displayName
     *
     * @return displayName
     */
    public String getDisplayName() {
        return displayName;
    }

    /**
     * get newContent
     *
     * @return newContent
     */
    public String getNewContent() {
        return newContent;
    }

    /**
     * get app owner
     *
     * @return AppIdentityBean object app owner
     */
    public AppIdentityBean getOwner() {
        return owner;
    }

    /**
     * get list of app that sharedWith CredentialBean
     *
     * @return the list oF appIdentityBeans
     */
    public List<AppIdentityBean> getSharedWith() {
        return sharedWith;
    }

    /**
     * get syncable
     *
     * @return syncable
     */
    public Boolean getSyncable() {
        return syncable;
    }

    /**
     * get tag
     *
     * @return tag
     */
    public String getTag() {
        return tag;
    }

    /**
     * get timeCreated
     *
     * @return timeCreated
     */
    public long getTimeCreated() {
        return timeCreated;
    }

    /**
     * get timeUpdated
     *
     * @return timeUpdated
     */
    public long getTimeUpdated() {
        return timeUpdated;
    }

    /**
     * get timeUsed
     *
     * @return timeUsed
     */
    public long getTimeUsed() {
        return timeUsed;
    }

    /**
     * get type
     *
     * @return type
     */
    public int getType() {
        return type;
    }

    /**
     * get userAuth
     *
     * @return userAuth
     */
    public Boolean getUserAuth() {
        return userAuth;
    }

    /**
     * get username
     *
     * @return username
     */
    public String getUsername() {
        return username;
    }

    /**
     * rewrite the hashCode medthod
     *
     * @return hashcode of CredentialBean type
     */
    @Override
    public int hashCode() {
        // The key is built by concatenation. For example, username "a", type 0 and an owner whose
        // JSON is "{}" give "a0{}". A null username contributes "null".
        return (getUsername() + getType() + getOwner()).hashCode();
    }

    /**
     * parse Credential data to CredentialBean
     *
     * @param credential Credential object
     * @return CredentialBean object
     */
    public CredentialBean parseCredential(@NonNull Credential credential) {
        // The shared list is rebuilt as new AppIdentityBean entries, and an unsupported
        // AppIdentity subclass throws from here.
        if (credential.getSharedWith() != null) {
            sharedWith = new ArrayList<>(credential.getSharedWith().size());
            for (AppIdentity appIdentity : credential.getSharedWith()) {
                sharedWith.add(new AppIdentityBean(appIdentity));
            }
        } else {
            sharedWith = null;
        }
        switch (credential.getType()) {
            case PASSWORD:
                type = TYPE_PASSWORD;
                break;
            case TOKEN:
                type = TYPE_TOKEN;
                break;
            case FEDERATION:
                type = TYPE_FEDERATION;
                break;
            default:
                type = TYPE_INVALID;
        }
        avatarUrl = credential.getAvatarUrl();
        displayName = credential.getDisplayName();
        // The owner is always a new bean, even when getOwner() is null. In that case its type is
        // "" and its other fields are null.
        owner = new AppIdentityBean(credential.getOwner());
        syncable = credential.getSyncable();
        tag = credential.getTag();
        timeCreated = credential.getTimeCreated();
        timeUpdated = credential.getTimeUpdated();
        timeUsed = credential.getTimeUsed();
        userAuth = credential.getUserAuth();
        username = credential.getUsername();
        return this;
    }

    /**
     * set avatarUrl
     *
     * @param avatarUrl avatarUrl
     * @return CredentialBean
     */
    public CredentialBean setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
        return this;
    }

    /**
     * set displayName
     *
     * @param displayName displayName
     * @return CredentialBean
     */
    public CredentialBean setDisplayName(String displayName) {
        this.displayName = displayName;
        return this;
    }

    /**
     * set newContent, ignored when null
     *
     * @param newContent newContent
     * @return CredentialBean
     */
    public CredentialBean setNewContent(String newContent) {
        // A null value is ignored and the earlier content is kept, so this setter cannot clear
        // newContent.
        if (newContent != null) {
            this.newContent = newContent;
        }
        return this;
    }

    /**
     * set owner
     *
     * @param owner AppIdentityBean of the owner app
     * @return CredentialBean
     */
    public CredentialBean setOwner(AppIdentityBean owner) {
        this.owner = owner;
        return this;
    }

    /**
     * set list of App that sharedWith CredentialBean
     *
     * @param sharedWith
     * @return CredentialBean
     */
    public CredentialBean setSharedWith(List<AppIdentityBean> sharedWith) {
        this.sharedWith = sharedWith;
        return this;
    }

    /**
     * set syncable
     *
     * @param syncable
     * @return CredentialBean
     */
    public CredentialBean setSyncable(Boolean syncable) {
        this.syncable = syncable;
        return this;
    }

    /**
     * set tag
     *
     * @param tag
     * @return CredentialBean
     */
    public CredentialBean setTag(String tag) {
        this.tag = tag;
        return this;
    }

    /**
     * set timeCreated
     *
     * @param timeCreated
     * @return CredentialBean
     */
    public CredentialBean setTimeCreated(long timeCreated) {
        this.timeCreated = timeCreated;
        return this;
    }

    /**
     * set timeUpdated
     *
     * @param timeUpdated
     * @return CredentialBean
     */
    public CredentialBean setTimeUpdated(long timeUpdated) {
        this.timeUpdated = timeUpdated;
        return this;
    }

    /**
     * set timeUsed
     *
     * @param timeUsed
     * @return CredentialBean
     */
    public CredentialBean setTimeUsed(long timeUsed) {
        this.timeUsed = timeUsed;
        return this;
    }

    /**
     * set type
     *
     * @param type
     * @return CredentialBean
     */
    public CredentialBean setType(int type) {
        this.type = type;
        return this;
    }

    /**
     * set userAuth
     *
     * @param userAuth
     * @return CredentialBean
     */
    public CredentialBean setUserAuth(Boolean userAuth) {
        this.userAuth = userAuth;
        return this;
    }

    /**
     * set username
     *
     * @param username
     * @return CredentialBean
     */
    public CredentialBean setUsername(String username) {
        this.username = username;
        return this;
    }
}
