/*
 * Process-wide singleton, reachable only through instance, holding a mutable session string, a
 * session state and a payload map. setUserState replaces the whole payload with one user-state
 * entry.
 */
package com.huawei.appgallery.account.userauth.impl

import com.huawei.appgallery.account.userauth.api.session.SessionSnapshot

class SessionTools private constructor() {
    var session: String? = null
    var sessionState: SessionSnapshot.State? = null
    val payLoadState: MutableMap<String, Any?> = HashMap()

    fun setUserState(userState: Int) {
        // Clearing first leaves userState as the only payload key.
        payLoadState.clear()
        payLoadState[USER_STATE] = userState
    }

    companion object {
        const val USER_STATE = "userState"

        @JvmStatic
        val instance = SessionTools()
    }
}
