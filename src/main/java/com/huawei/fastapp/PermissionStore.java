package com.huawei.fastapp;

import android.content.Context;
import java.util.Set;

public class PermissionStore {
    public PermissionStore(Context arg0, String arg1) {
    }

    public Set<String> getGrantedResources(String arg0) {
        return null;
    }

    public void saveGrantedResources(String arg0, Set<String> arg1) {
    }

}
