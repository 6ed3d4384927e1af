package com.huawei.fastapp;

import android.content.Context;
import java.io.File;

public class CardLoader3 {
    public CardLoader3() {
    }

    public void cancel() {
    }

    public void deleteDownloadedFile(File arg0) {
    }

    public Object download(ResultInfo arg0, Context arg1, DownloadCallback arg2) {
        return null;
    }

    private static CardLoader3 sInstance;

    public static synchronized CardLoader3 getInstance() {
        if (sInstance == null) {
            sInstance = new CardLoader3();
        }
        return sInstance;
    }

    public void loadCard(ResultInfo arg0, Context arg1, DownloadCallback arg2) {
    }

    public Object loadFile(ResultInfo arg0, Context arg1) {
        return null;
    }

    public Object loadFileAsync(ResultInfo arg0, Context arg1, DownloadCallback arg2) {
        return null;
    }

}
