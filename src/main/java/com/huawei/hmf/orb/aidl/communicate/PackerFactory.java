package com.huawei.hmf.orb.aidl.communicate;

import com.huawei.fastapp.BundleConverter;

/**
 * Packer Factory, to hide the real implements.
 *
 */
public final class PackerFactory {

    private PackerFactory() {
    }

    /**
     * Get packer by version type.
     */
    public static BundleConverter getPacker(int v) {
        return new BundleConverter();
    }
}
