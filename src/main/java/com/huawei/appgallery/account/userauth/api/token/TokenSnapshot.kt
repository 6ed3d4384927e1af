package com.huawei.appgallery.account.userauth.api.token

/**
 * Immutable raw data of a snap shot of the token.
 */
interface TokenSnapshot {
    /**
     * Plain token string value.
     */
    val token: String?

    /**
     * Event state
     */
    val state: State?

    /**
     * Additional payload data.
     */
    val payload: Map<String, Any>?

    /**
     * Token state.
     */
    enum class State {
        // Ordinals 0–4 line up with SessionSnapshot.State; tokens have no country-changed state.
        SIGNED_IN, TOKEN_UPDATED, TOKEN_INVALID, SIGNED_OUT, TOKEN_KICKOUT
    }
}
