package com.huawei.fastapp;

public final class SdkReporter {

    /**
     * sdk name
     *
     * @return name
     */
    public static final String getSdkName() {
        return "SDK";
    }

    /**
     * report
     *
     * @param module report object
     */
    public static final void sendReport(RemoteModule module) {
        // Sends module under the name "SDK" with default options; no result reaches the caller.
        AmsRequestOptions options = AmsRequestOptions.builder().build();
        com.huawei.litegames.sdk.base.ClientAmsRequest request = new com.huawei.litegames.sdk.base.ClientAmsRequest();
        new AmsRequestSender(request, 1).sendWithoutResult(module, getSdkName(), options);
    }
}
