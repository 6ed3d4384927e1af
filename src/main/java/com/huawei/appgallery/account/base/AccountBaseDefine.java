package com.huawei.appgallery.account.base;

import com.huawei.fastapp.ModuleBase;

/**
 * Module marker for AccountBase; it declares no members and only extends ModuleBase.
 */
public class AccountBaseDefine extends ModuleBase {
}
