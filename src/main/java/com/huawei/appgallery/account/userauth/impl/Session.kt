/*
 * Mutable data class implementing ISession, so equality compares the session string.
 */
package com.huawei.appgallery.account.userauth.impl

import com.huawei.appgallery.account.userauth.api.session.ISession

data class Session(override var sessionString: String?) : ISession
