package com.huawei.appgallery.account.userauth.api.token

/**
 * Registered through ITokenProvider.addTokenListener; gets one snapshot per token change.
 */
interface OnTokenListener {
    /**
     * Called back when token changed.
     */
    fun onChanged(tokenSnapshot: TokenSnapshot)
}
