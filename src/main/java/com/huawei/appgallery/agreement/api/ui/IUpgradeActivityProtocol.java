package com.huawei.appgallery.agreement.api.ui;

/**
 * Protocol of the agreement upgrade page: the same fields as the terms page.
 */
public interface IUpgradeActivityProtocol extends ITermsActivityProtocol {
}
