package com.huawei.fastapp.app.processManager;

/**
 * Alternative H5 page loading activity entry.
 */
public class H5LoaderActivityEntryAlt extends PageLoaderActivityEntryH5 {}
