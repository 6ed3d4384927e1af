package com.huawei.appgallery.account.userauth.api.session

/**
 * Immutable raw data of a snap shot of the session.
 */
interface SessionSnapshot {
    /**
     * Plain session string value.
     */
    val session: String?

    /**
     * Event state
     */
    val state: State?

    /**
     * Additional payload data.
     */
    val payload: Map<String, Any?>?

    /**
     * Session state.
     */
    enum class State {
        // Ordinals 0–4 line up with TokenSnapshot.State; SESSION_COUNTRY_CHANGED has no token
        // counterpart.
        SIGNED_IN, SESSION_UPDATED, SESSION_INVALID, SIGNED_OUT, SESSION_KICKOUT, SESSION_COUNTRY_CHANGED
    }
}
