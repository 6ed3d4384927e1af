/*
 * Fallback ChildAccountProtect used when nothing is registered: protection off, config request
 * does nothing, nothing blocked.
 */
package com.huawei.appgallery.foundation.account.control;

/**
 * The default implementation class for ChildAccountProtect
 */
public class DefaultChildAccountProtectImpl implements ChildAccountProtect {
	@Override
	public boolean enableChildAccountProtect() {
		return false;
	}

	@Override
	public void getChildConfig() {

	}

	@Override
	public boolean isChildBlock(String accountId) {
		return false;
	}
}
