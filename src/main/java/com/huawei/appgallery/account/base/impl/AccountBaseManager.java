package com.huawei.appgallery.account.base.impl;

import com.huawei.appgallery.account.base.api.IAccountBaseManager;

/**
 * The AccountBase module's IAccountBaseManager service.
 */
public class AccountBaseManager implements IAccountBaseManager {
}
