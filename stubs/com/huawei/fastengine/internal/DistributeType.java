/*
 * Stand-in for the fast engine SDK's DistributeType (com.huawei.fastengine.internal), which no registry serves:
 * holds the mode the engine is hosted in.
 */
package com.huawei.fastengine.internal;

public class DistributeType {
    /**
     * Current host mode; FastSDKEngine.setQuickCardMode switches it to QuickCard.
     */
    public static volatile FastSdkLoader.HostMode HostMode = FastSdkLoader.HostMode.FastApp;
}
