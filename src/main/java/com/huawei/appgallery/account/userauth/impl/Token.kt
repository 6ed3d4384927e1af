/*
 * Mutable data class implementing IToken, so equality compares both token strings.
 */
package com.huawei.appgallery.account.userauth.impl

import com.huawei.appgallery.account.userauth.api.token.IToken

data class Token(override var tokenString: String?, override var refreshToken: String?) : IToken
