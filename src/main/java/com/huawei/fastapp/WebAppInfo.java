package com.huawei.fastapp;

/**
 * The config of a web app package as its manifest gives it: the web app config (AppConfig), with
 * the router's entry page as the home path.
 */
public class WebAppInfo extends AppConfig {
    public void setEntry(String entry) {
        setHomePath(entry);
    }
}
