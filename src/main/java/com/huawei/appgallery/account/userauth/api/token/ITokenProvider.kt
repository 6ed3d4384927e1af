package com.huawei.appgallery.account.userauth.api.token

import com.huawei.fastapp.Task3

/**
 * A token provider provides information regarding to the user token.
 */
interface ITokenProvider {
    /**
     * Query token information.
     */
    fun getToken(network: Boolean): Task3<IToken?>

    /**
     * Adds a listener that will be called when the token has changed.
     */
    fun addTokenListener(listener: OnTokenListener?)

    /**
     * Removes a listener from this.
     */
    fun removeTokenListener(listener: OnTokenListener?)
}
