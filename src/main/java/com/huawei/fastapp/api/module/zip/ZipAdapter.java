package com.huawei.fastapp.api.module.zip;

/**
 * adapter wrapper for file operation.
 */
public interface ZipAdapter {

    /**
     * unzip
     *
     * @param src   src uri
     * @param dst   dest uri
     * @param topSize topSize
     * @param topFileNumbers topFileNumbers
     * @param callback result callback
     */
    void unzip(String src, String dst, int topSize, int topFileNumbers, UnzipCallback callback);

    /**
     * result callback
     */
    interface UnzipCallback {
        /**
         * notify result back
         *
         * @param success unzip success or fail
         * @param message success or fail message
         */
        void onResult(boolean success, Object message);
    }
}
