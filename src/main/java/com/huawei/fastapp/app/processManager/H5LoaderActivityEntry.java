package com.huawei.fastapp.app.processManager;

/**
 * H5 page loading activity entry.
 */
public class H5LoaderActivityEntry extends PageLoaderActivityEntryH5 {}
