package com.huawei.appgallery.account.userauth.api.session

import com.huawei.fastapp.Task3

/**
 * A session provider provides information regarding to the user session.
 */
interface ISessionProvider {
    /**
     * Query session information.
     */
    fun getSession(network: Boolean): Task3<ISession>

    /**
     * Adds a listener that will be called when the session has changed.
     */
    fun addSessionListener(listener: OnSessionListener?)

    /**
     * Removes a listener from this.
     */
    fun removeSessionListener(listener: OnSessionListener?)
}
