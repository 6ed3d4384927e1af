package com.huawei.fastapp.app.processManager;

/**
 * The portrait-only form of RpkLoaderActivityEntry0 (chosen on kids' pads by ProcessUtils);
 * adds nothing, it differs from it only by class name (the manifest fixes the orientation).
 */
public class RpkLoaderActivityEntryPort0 extends RpkLoaderActivityEntry0 {

}
