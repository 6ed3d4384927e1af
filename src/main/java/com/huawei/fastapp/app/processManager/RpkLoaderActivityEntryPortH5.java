package com.huawei.fastapp.app.processManager;

/**
 * The portrait-only form of RpkLoaderActivityEntryH5 (chosen on kids' pads by ProcessUtils);
 * adds nothing, it differs from it only by class name (the manifest fixes the orientation).
 */
public class RpkLoaderActivityEntryPortH5 extends RpkLoaderActivityEntryH5 {

}
