package com.huawei.fastapp;

public class IFastAppService {
    public static class ServiceStub {
    }

    private String params;

    public void notifyDetail(String arg0, IEngineCallback arg1) {
    }

    public void registerEventListener(IEngineEventListener arg0) {
    }

    public void requestDetail(String arg0, IEngineCallback arg1) {
    }

    public void requestModel(int arg0, IEngineCallback arg1) {
    }

    public void requestModelById(int arg0, int arg1, IEngineCallback arg2) {
    }

    public void setParams(String params) {
        this.params = params;
    }

    public void startManagement(String arg0, String arg1, String arg2, String arg3) {
    }

    public void startManagementDefault(String arg0, String arg1, String arg2) {
    }

    public void startRpk(String arg0, String arg1, String arg2, String arg3, String arg4, String arg5, String arg6) {
    }

    public void startRpkPage(String arg0, String arg1, String arg2, boolean arg3, boolean arg4, String arg5, String arg6, String arg7, String arg8) {
    }

    public void startRpkPageDefault(String arg0, String arg1, String arg2, boolean arg3, int arg4, String arg5, String arg6, String arg7, String arg8) {
    }

    public void startRpkPageWithOptions(String arg0, String arg1, String arg2, boolean arg3, int arg4, String arg5, String arg6, String arg7, String arg8, String arg9, String arg10, boolean arg11, int arg12) {
    }

    public void startRpkSimple(String arg0, String arg1, String arg2, String arg3, String arg4, String arg5) {
    }

    public void unregisterEventListener(IEngineEventListener arg0) {
    }

}
