/*
 * Result code paired with a reason code. The one-argument constructor leaves reasonCode at 0, and
 * toString prints that 0.
 */
package com.huawei.appgallery.foundation.account.bean;

public class AccountResultBean {

	public int reasonCode;

	public int resultCode;

	public AccountResultBean(int resultCode, int reasonCode) {
		this.resultCode = resultCode;
		this.reasonCode = reasonCode;
	}

	public AccountResultBean(int resultCode) {
		this.resultCode = resultCode;
	}

	@Override
	public String toString() {
		return "AccountResultBean{" + "resultCode=" + resultCode
				+ ", reasonCode=" + reasonCode
				+ '}';
	}
}
