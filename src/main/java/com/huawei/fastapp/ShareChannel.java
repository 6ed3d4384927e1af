package com.huawei.fastapp;

import android.content.Context;
import android.content.Intent;
import com.alibaba.fastjson.JSONObject;

public class ShareChannel {
    public Intent createIntent(Context arg0) {
        return null;
    }

    public String getPackageName() {
        return null;
    }

    public String getShareTarget(JSONObject arg0, String arg1) {
        return null;
    }

    public String getTargetPackage() {
        return null;
    }

    public boolean isAvailable(Context arg0) {
        return false;
    }

}
