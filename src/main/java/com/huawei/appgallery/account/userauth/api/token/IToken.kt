package com.huawei.appgallery.account.userauth.api.token

import com.huawei.fastapp.PreloadListener

/**
 * An abstraction of authentication token returned from backend service.
 */
interface IToken : PreloadListener {
    /**
     * Return a plain text token string returned from backend.
     */
    val tokenString: String?

    /**
     * Return an optional refresh token string.
     */
    val refreshToken: String?
}
