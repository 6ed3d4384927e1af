package com.huawei.appgallery.foundation.account.control;

import com.huawei.appgallery.foundation.apikit.control.DefaultImpl;
import com.huawei.appgallery.foundation.apikit.method.module.IApi;

/**
 * Protection settings for accounts of children
 */
@DefaultImpl(DefaultChildAccountProtectImpl.class)
public interface ChildAccountProtect extends IApi {
	/**
	 * Whether features for underage personal needs to be turned on
	 *
	 * @return true if yes
	 */
	boolean enableChildAccountProtect();

	/**
	 * Requests the configuration for child accounts.
	 * The default implementation does nothing.
	 */
	void getChildConfig();

	/**
	 * Whether the given item is blocked for a child account.
	 * The default implementation returns false.
	 */
	boolean isChildBlock(String accountId);
}
