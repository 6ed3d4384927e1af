package com.huawei.fastapp;

import android.net.Uri;
import com.huawei.fastapp.app.protocol.RpkPageInfo;

public class BaseTransitActivity {
    public void jumpToRpk(RpkPageInfo arg0) {
    }

    public void launchUri(Uri arg0) {
    }

}
