/*
 * Process-wide singleton, reachable only through instance, holding a mutable token string, a token
 * state and a payload map. setUserState replaces the payload with one user-state entry.
 */
package com.huawei.appgallery.account.userauth.impl

import com.huawei.appgallery.account.userauth.api.token.TokenSnapshot

class TokenTools private constructor() {
    var token: String? = null
    var tokenState: TokenSnapshot.State? = null
    val payLoadState: MutableMap<String?, Any> = HashMap()

    fun setUserState(userState: Int) {
        // Clearing first leaves userState as the only payload key.
        payLoadState.clear()
        payLoadState[USER_STATE] = userState
    }

    companion object {
        const val USER_STATE = "userState"

        @JvmStatic
        val instance = TokenTools()
    }
}
