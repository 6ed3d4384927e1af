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
        // Attaches the SDK module to the registry under the name "SDK", with an empty service config.
        ServiceConfig options = ServiceConfig.builder().build();
        com.huawei.litegames.sdk.base.ClientAmsRequest request = new com.huawei.litegames.sdk.base.ClientAmsRequest();
        new ModuleProxy(request, 1).attach(module, getSdkName(), options);
    }
}
