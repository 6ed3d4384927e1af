package com.huawei.fastapp;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import java.io.File;
import java.util.List;

public class AppHost {
    public static AppHost fromApk(SkinManager arg0, Context arg1, File arg2) {
        return null;
    }

    public static AppHost fromApks(SkinManager arg0, Context arg1, List<File> arg2) {
        return null;
    }

    public AssetManager getAssets(String arg0) {
        return null;
    }

    public Object getContext() {
        return null;
    }

    public String getPackageName() {
        return null;
    }

    public String getPackageName(String arg0) {
        return null;
    }

    public String getPath() {
        return null;
    }

    public Resources getResources(String arg0) {
        return null;
    }

    public Object getRuntime() {
        return null;
    }

    public Resources.Theme getTheme(String arg0) {
        return null;
    }

}
