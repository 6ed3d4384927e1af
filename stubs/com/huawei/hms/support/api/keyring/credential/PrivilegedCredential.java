// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.support.api.keyring.credential.PrivilegedCredential, with only the members this project calls.
// AUTOGEN
package com.huawei.hms.support.api.keyring.credential;

import java.util.List;

public class PrivilegedCredential {
    private String avatarUrl;
    private String displayName;
    private Object newContent;
    private String tag;
    private Boolean syncable;
    private List<AppIdentity> sharedWith;

    public void setAvatarUrl(String a0) {
        this.avatarUrl = a0;
    }

    public void setDisplayName(String a0) {
        this.displayName = a0;
    }

    public void setNewContent(Object a0) {
        this.newContent = a0;
    }

    public void setTag(String a0) {
        this.tag = a0;
    }

    public void setSyncable(Boolean a0) {
        this.syncable = a0;
    }

    public void setSharedWith(List<AppIdentity> a0) {
        this.sharedWith = a0;
    }

    public String getContent(AppIdentity a0, CredentialCallback<byte[]> a1) {
        return null;
    }

    public String getTag() {
        return tag;
    }

    public String getSyncable() {
        return null;
    }

    public String getOwner() {
        return null;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getSharedWith() {
        return null;
    }

    public String getDisplayName() {
        return displayName;
    }
}
