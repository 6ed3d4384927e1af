package com.huawei.appgallery.account.userauth.api.session

import com.huawei.fastapp.PreloadListener

/**
 * An abstraction of the session returned from backend service.
 */
interface ISession : PreloadListener {
    /**
     * Retrieve a plain text session string returned from backend.
     */
    val sessionString: String?
}
