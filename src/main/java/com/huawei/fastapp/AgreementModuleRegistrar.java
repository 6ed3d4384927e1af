/*
 * Registers the Agreement module. register collects AgreementManager as the service for the
 * IAgreementManager interface name, plus four activities, into one AnnotationRegistry. It then
 * wraps a new AgreementModule in a ServiceLookup and attaches that lookup to the given
 * RemoteModule under the name returned by getModuleName.
 */
package com.huawei.fastapp;

import com.huawei.appgallery.agreementimpl.AgreementModule;
import com.huawei.appgallery.agreementimpl.impl.AgreementManager;
import com.huawei.appgallery.agreementimpl.ui.AgreementSignInfoActivity;
import com.huawei.appgallery.agreementimpl.ui.ShowTermsActivity;
import com.huawei.appgallery.agreementimpl.ui.ShowUpgradeActivity;
import com.huawei.appgallery.agreementimpl.view.activity.WebViewActivity;

public final class AgreementModuleRegistrar {
    public static final String getModuleName() {
        return "Agreement";
    }

    public static final void register(RemoteModule remoteModule) {
        AnnotationRegistry.Builder b = AnnotationRegistry.builder();
        b.addService(AgreementManager.class, "com.huawei.appgallery.agreement.api.IAgreementManager");
        b.addActivity(ShowTermsActivity.class);
        b.addActivity(AgreementSignInfoActivity.class);
        b.addActivity(ShowUpgradeActivity.class);
        b.addActivity(WebViewActivity.class);
        AnnotationRegistry registry = b.build();
        // The registry is built before the lookup, because attach takes the finished registry
        // along with the module name.
        ServiceLookup serviceLookup = new ServiceLookup(new AgreementModule(), 1);
        serviceLookup.attach(remoteModule, AgreementModuleRegistrar.getModuleName(), registry);
    }

}
