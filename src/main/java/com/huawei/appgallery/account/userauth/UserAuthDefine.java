package com.huawei.appgallery.account.userauth;

import com.huawei.fastapp.ModuleBase;

/**
 * Module marker for UserAuth; it declares no members and only extends ModuleBase.
 */
public class UserAuthDefine extends ModuleBase {
}
