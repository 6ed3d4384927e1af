// Stands in for the maker's keyring kit (com.huawei.hms.support.api.keyring.credential): Credential, a stored user credential and who may use it.
package com.huawei.hms.support.api.keyring.credential;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class Credential {
    private String username;

    private CredentialType type;

    private Boolean userAuth;

    private byte[] content;

    private String displayName;

    private String avatarUrl;

    private String tag;

    private Boolean syncable;

    private AppIdentity owner;

    private List<AppIdentity> sharedWith = new ArrayList<>();

    private long timeCreated;

    private long timeUpdated;

    private long timeUsed;

    protected Credential() {
    }

    public Credential(String username, CredentialType type, Boolean userAuth, byte[] content) {
        this.username = username;
        this.type = type;
        this.userAuth = userAuth;
        this.content = content;
        this.timeCreated = System.currentTimeMillis();
        this.timeUpdated = timeCreated;
    }

    /** Throws when a field the keyring needs is missing. */
    public void checkParam(Context context) throws KeyringException {
        if (username == null || type == null) {
            throw new KeyringException(ErrorCode.PARAM_ERROR.getValue(), "username and type are required");
        }
    }

    public String getUsername() {
        return username;
    }

    protected void setUsername(String username) {
        this.username = username;
    }

    public CredentialType getType() {
        return type;
    }

    protected void setType(CredentialType type) {
        this.type = type;
    }

    public Boolean getUserAuth() {
        return userAuth;
    }

    protected void setUserAuth(Boolean userAuth) {
        this.userAuth = userAuth;
    }

    protected byte[] getRawContent() {
        return content;
    }

    protected void setRawContent(byte[] content) {
        this.content = content;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public Boolean getSyncable() {
        return syncable;
    }

    public void setSyncable(Boolean syncable) {
        this.syncable = syncable;
    }

    public AppIdentity getOwner() {
        return owner;
    }

    public void setOwner(AppIdentity owner) {
        this.owner = owner;
    }

    public List<AppIdentity> getSharedWith() {
        return sharedWith;
    }

    public void setSharedWith(List<AppIdentity> sharedWith) {
        this.sharedWith = sharedWith == null ? new ArrayList<AppIdentity>() : sharedWith;
    }

    public long getTimeCreated() {
        return timeCreated;
    }

    protected void setTimes(long created, long updated, long used) {
        this.timeCreated = created;
        this.timeUpdated = updated;
        this.timeUsed = used;
    }

    public long getTimeUpdated() {
        return timeUpdated;
    }

    public long getTimeUsed() {
        return timeUsed;
    }
}
