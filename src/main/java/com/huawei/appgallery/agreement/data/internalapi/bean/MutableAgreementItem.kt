/*
 * Mutable IAgreementItem whose fields can be changed in place; type and serviceCountry are marked
 * @Transient, so their JVM fields are transient and serializers that skip transient fields leave
 * them out.
 */
package com.huawei.appgallery.agreement.data.internalapi.bean

import com.huawei.appgallery.agreement.data.api.bean.AgreementType
import com.huawei.appgallery.agreement.data.api.bean.SigningEntity

class MutableAgreementItem(
        @Transient
        override var type: AgreementType?,
        @Transient
        override var serviceCountry: String?,
        override var signingEntity: SigningEntity?,
        override var language: String?,
        override var signedVersion: Long?,
        override var latestVersion: Long?,
        override var localSignTime: Long?,
        override var userIdHash: String?,
        override var cloudSignTime: Long?
) : IAgreementItem, Jsonable {
    companion object {
        /**
         * Returns a fresh all-null item on each access; the map edit helper uses it when an entry
         * is missing.
         */
        val newItem: MutableAgreementItem
            get() = MutableAgreementItem(null, null, null, null, null, null, null, null, null)
    }
}
