/*
 * Registers the account base module: builds a service config that maps AccountBaseManager to the
 * IAccountBaseManager interface name, wraps an AccountBaseDefine in a ModuleProxy, and attaches it
 * to the given registry under the name "AccountBase".
 */
package com.huawei.fastapp;

import com.huawei.appgallery.account.base.AccountBaseDefine;
import com.huawei.appgallery.account.base.impl.AccountBaseManager;

public final class AccountBaseRegistrar {
    public static final String getAccountBaseName() {
        return "AccountBase";
    }

    public static final void registerAccountService(ServiceRegistry registry) {
        ServiceConfig.Builder builder = ServiceConfig.builder();
        builder.add(AccountBaseManager.class, "com.huawei.appgallery.account.base.api.IAccountBaseManager");
        ServiceConfig serviceConfig = builder.build();
        AccountBaseDefine define = new AccountBaseDefine();

        ModuleProxy proxy = new ModuleProxy(define, 5);
        proxy.attach(registry, getAccountBaseName(), serviceConfig);
    }
}
