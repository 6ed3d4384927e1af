package com.huawei.fastapp;

import com.huawei.appgallery.agreementimpl.AgreementModule;
import com.huawei.appgallery.foundation.util.PageReplaceDefine;
import com.huawei.appgallery.globalconfig.GlobalConfigDefine;
import com.huawei.appgallery.presetconfig.PresetConfigDefine;
import com.huawei.appgallery.wlackit.wlackit.WlacKitDefine;

public class ServiceLookup {
    public ServiceLookup(AgreementModule arg0, int arg1) {
    }

    public ServiceLookup(GlobalConfigDefine arg0, int arg1) {
    }

    public ServiceLookup(PageReplaceDefine arg0, int arg1) {
    }

    public ServiceLookup(PresetConfigDefine arg0, int arg1) {
    }

    public ServiceLookup(WlacKitDefine arg0, int arg1) {
    }

    public void attach(RemoteModule arg0, String arg1, AnnotationRegistry arg2) {
    }

    public boolean registerModule(Class arg0, String arg1) {
        return false;
    }

}
