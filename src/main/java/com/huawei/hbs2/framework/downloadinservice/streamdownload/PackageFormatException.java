/*
 * Unchecked exception whose message is kept in its own field, so getMessage returns it;
 * SubPackageStreamWorker throws it for a bad magic byte or a hash mismatch.
 */
package com.huawei.hbs2.framework.downloadinservice.streamdownload;

public class PackageFormatException extends java.lang.RuntimeException {

    private String message;

    PackageFormatException(String message) {
        this.message = message;
    }

    @Override
    public String getMessage() {
        return this.message;
    }
}
