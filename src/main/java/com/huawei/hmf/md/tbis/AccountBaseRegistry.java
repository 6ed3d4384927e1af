/*
 * Module registry for the service named AccountBase; when initialised it registers the
 * IAccountBaseManager interface under its simple name, passing null as the third argument.
 */
package com.huawei.hmf.md.tbis;

import com.huawei.appgallery.account.base.api.IAccountBaseManager;
import com.huawei.fastapp.ModuleRegistry;

public final class AccountBaseRegistry extends ModuleRegistry {
    public static final String serviceName() {
        return "AccountBase";
    }

    @Override
    public final String getServiceName() {
        return serviceName();
    }

    @Override
    public final void onInit() {
        register("IAccountBaseManager", IAccountBaseManager.class, null);//com.huawei.appgallery.account.base.api.IAccountBaseManager
    }
}
