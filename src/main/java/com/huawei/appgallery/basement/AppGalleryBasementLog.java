package com.huawei.appgallery.basement;

import com.huawei.appgallery.log.LogAdaptor;

/**
 * This class is basement module log. We use this class to print log.
 * This class is singleton class. Users use {@link #LOG} to get instance.
 *
 */
public class AppGalleryBasementLog extends LogAdaptor {

    public static final AppGalleryBasementLog LOG = new AppGalleryBasementLog();

    /**
     * The constructor is private, so LOG is the only instance.
     */
    private AppGalleryBasementLog() {
        super("Basement", 1);
    }

}
