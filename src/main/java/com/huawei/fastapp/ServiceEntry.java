package com.huawei.fastapp;

import android.os.Bundle;
import com.huawei.appgallery.devicekit.api.IDevice;

public class ServiceEntry {
    private ResultCallback6 listener;

    public ServiceEntry(String arg0, ServiceConfig arg1) {
    }

    public <T> Object create(Class<T> arg0, Bundle arg1) {
        return null;
    }

    public <T> Object createByName(Class<T> arg0, String arg1, Bundle arg2) {
        return null;
    }

    public UIModule findUiModule(String arg0) {
        return null;
    }

    public boolean getInterceptor() {
        return false;
    }

    public String getName() {
        return null;
    }

    public ServiceEntry lookup(String arg0) {
        return this;
    }

    public IDevice resolve(Class<IDevice> arg0) {
        return null;
    }

    public void setListener(ResultCallback6 listener) {
        this.listener = listener;
    }

}
