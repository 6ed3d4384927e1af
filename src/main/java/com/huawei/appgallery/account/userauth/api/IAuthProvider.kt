package com.huawei.appgallery.account.userauth.api

import com.huawei.appgallery.account.userauth.api.token.IToken
import com.huawei.appgallery.account.userauth.api.userinfo.IUserInfo
import com.huawei.fastapp.PreloadListener
import com.huawei.fastapp.Task3

/**
 * An auth provider handles signing the user in and out
 * and gives access to the current user.
 */
interface IAuthProvider : PreloadListener {
    /**
     * Retrieve a site ID for the current user
     */
    val siteId: String?

    /**
     * The current user
     */
    val currentUser: IUserInfo?

    /**
     * Login with a authorization code.
     */
    fun signInWithCode(code: String?, appId: String?, extra: String?): Task3<IToken?>

    /**
     * Sign out current user.
     */
    fun signOut(): Task3<Void?>

    /**
     * Kick out current user.
     */
    fun kickOut(): Task3<Void?>
}
