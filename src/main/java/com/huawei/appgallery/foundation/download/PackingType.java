/*
 * Integer codes for how a download is packed. No constant here uses the value 2.
 */
package com.huawei.appgallery.foundation.download;

public interface PackingType {
    public static final int BUNDLE = 1;
    public static final int HARMONY = 4;
    public static final int OBB = 3;
    public static final int PART_HARMONY = 5;
    public static final int UNIVERSE = 0;
}
