/*
 * Gives this package one shared logger, LOG, built on LogAdaptor with the tag
 * "PresetConfigAppLog".
 */
package com.huawei.appgallery.presetconfig;

import com.huawei.appgallery.log.LogAdaptor;

public class PresetConfigAppLog extends LogAdaptor {

    public static final PresetConfigAppLog LOG = new PresetConfigAppLog();

    private PresetConfigAppLog() {
        super("PresetConfigAppLog", 1);
    }
}
