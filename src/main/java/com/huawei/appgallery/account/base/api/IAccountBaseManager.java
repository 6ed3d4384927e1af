package com.huawei.appgallery.account.base.api;

/**
 * Service of the AccountBase module, bound under its interface name by the module registrars.
 */
public interface IAccountBaseManager {
}
