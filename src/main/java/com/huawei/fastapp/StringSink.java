package com.huawei.fastapp;

/**
 * Receives an app's icon from IconLoader: the package name and the icon as a base64 image (null when none).
 */
public abstract class StringSink {
    public abstract void onIconLoaded(String packageName, String base64Icon);
}
