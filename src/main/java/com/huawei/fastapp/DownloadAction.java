package com.huawei.fastapp;

import android.net.Uri;

public class DownloadAction {
    public static DownloadAction createRemoveAction(Uri arg0, byte[] arg1) {
        return null;
    }

}
