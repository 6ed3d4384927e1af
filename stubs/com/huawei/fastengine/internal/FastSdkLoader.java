/*
 * Stand-in for the quick card engine loader of the maker's fast engine SDK (com.huawei.fastengine.internal),
 * which no registry serves. Only the host modes are kept.
 */
package com.huawei.fastengine.internal;

public class FastSdkLoader {
    /**
     * Mode the engine is hosted in.
     */
    public enum HostMode {
        FastApp,
        QuickCard
    }
}
