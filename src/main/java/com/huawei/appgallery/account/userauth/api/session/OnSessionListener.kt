package com.huawei.appgallery.account.userauth.api.session

/**
 * Registered through ISessionProvider.addSessionListener; gets one snapshot per session change.
 */
interface OnSessionListener {
    /**
     * Called back when session changed.
     */
    fun onChanged(sessionSnapshot: SessionSnapshot)
}
