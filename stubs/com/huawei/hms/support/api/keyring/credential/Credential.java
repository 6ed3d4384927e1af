// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.support.api.keyring.credential.Credential, with only the members this project calls.
// AUTOGEN
package com.huawei.hms.support.api.keyring.credential;

import android.content.Context;
import java.util.List;

public class Credential {
    private String avatarUrl;
    private String displayName;
    private Boolean syncable;
    private String tag;
    private List<AppIdentity> sharedWith;

    public Credential(String a0, CredentialType a1, Boolean a2, byte[] a3) {
    }

    public void setAvatarUrl(String a0) {
        this.avatarUrl = a0;
    }

    public void setDisplayName(String a0) {
        this.displayName = a0;
    }

    public void setSyncable(Boolean a0) {
        this.syncable = a0;
    }

    public void setTag(String a0) {
        this.tag = a0;
    }

    public void setSharedWith(List<AppIdentity> a0) {
        this.sharedWith = a0;
    }

    public List<AppIdentity> getSharedWith() {
        return sharedWith;
    }

    public String getType() {
        return null;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getOwner() {
        return null;
    }

    public String getSyncable() {
        return null;
    }

    public String getTag() {
        return tag;
    }

    public String getTimeCreated() {
        return null;
    }

    public String getTimeUpdated() {
        return null;
    }

    public String getTimeUsed() {
        return null;
    }

    public String getUserAuth() {
        return null;
    }

    public String getUsername() {
        return null;
    }

    public void checkParam(Context a0) {
    }
}
