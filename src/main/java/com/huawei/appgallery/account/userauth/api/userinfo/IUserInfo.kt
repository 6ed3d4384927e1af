package com.huawei.appgallery.account.userauth.api.userinfo

import com.huawei.fastapp.PreloadListener

/**
 * A container for user profile information.
 */
interface IUserInfo : PreloadListener {
    /**
     * account unique Id
     */
    val uid: String?

    /**
     * The openId for the Account
     */
    val openId: String?

    /**
     * account pseudonym
     */
    val pseudoId: String?

    /**
     * user's nick name
     */
    val nickName: String?

    /**
     * user's age
     */
    val age: Int?

    /**
     * the age range of user
     */
    val ageRange: Int?

    /**
     * This property will return the photo of the user
     */
    val portraitIcon: String?

    /**
     * service country code of the account
     */
    val serviceCountryCode: String?

    /**
     * account login type
     */
    val authAccount: String?
}
