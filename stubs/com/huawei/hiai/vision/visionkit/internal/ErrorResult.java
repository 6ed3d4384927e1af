// Stand-in for the HiAI SDK (phone maker's on-device AI service, served by no registry). This device has no HiAI service: error result carrying a result code.
package com.huawei.hiai.vision.visionkit.internal;

public class ErrorResult {
    private final int resultCode;

    public ErrorResult(int resultCode) {
        this.resultCode = resultCode;
    }

    public int getResultCode() {
        return resultCode;
    }
}
