package com.huawei.fastapp.app.processManager;

/**
 * The portrait-only form of RpkLoaderActivityEntry5 (chosen on kids' pads by ProcessUtils);
 * adds nothing, it differs from it only by class name (the manifest fixes the orientation).
 */
public class RpkLoaderActivityEntryPort5 extends RpkLoaderActivityEntry5 {

}
