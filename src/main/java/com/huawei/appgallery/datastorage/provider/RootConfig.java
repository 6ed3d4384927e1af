/*
 * One root registration: the directory that files must lie under and the suffix their paths need.
 */
package com.huawei.appgallery.datastorage.provider;

import androidx.annotation.NonNull;

import java.io.File;

/**
 * represent a root directory.
 *
 */
public final class RootConfig {
    @NonNull
    public File rootFile = new File("");
    @NonNull
    public String suffix = "";
}
