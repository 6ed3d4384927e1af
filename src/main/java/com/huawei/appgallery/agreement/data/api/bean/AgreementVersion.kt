/*
 * Maps each agreement type to a version number and compares two such maps to tell whether one
 * still covers the other. Reserved values act as placeholders: 1 for any, 99999999 for latest, -1
 * for not signed and -2 for trial. The companion builds placeholder-only maps over the delegate's
 * current agreement types, or an empty map when AgreementDataManager has no delegate. compareTo
 * reads the service country and associate-agreement support from AgreementDataManager, so its
 * result follows that shared state.
 */
package com.huawei.appgallery.agreement.data.api.bean

import com.huawei.appgallery.agreement.data.impl.AgreementDataManager

/**
 * 条款版本
 */
data class AgreementVersion(
    val versions: Map<AgreementType, Long?> /* 条款类型到版本号的映射 */
) : Comparable<AgreementVersion> {
    /**
     * 是否存在需被解析的特殊版本号
     * = -1
     * = 1
     * = 99999999
     */
    val hasUnrealVersion: Boolean
        get() {
            // True if any entry equals the latest, any or not-signed placeholder; the trial value
            // -2 and null entries do not count.
            versions.entries.forEach {
                if (it.value == LATEST_VERSION ||
                    it.value == ANY_VERSION ||
                    it.value == NOT_SIGNED_VERSION
                ) {
                    return true
                }
            }
            return false
        }

    /**
     * 是否存在最新版占位符
     * = 99999999
     */
    val hasLatestPlaceHolder: Boolean
        get() {
            versions.entries.forEach {
                if (it.value == LATEST_VERSION) {
                    return true
                }
            }
            return false
        }

    /**
     * Walks only the types in other, so types present only in this are ignored; returns -1 at the
     * first compared type where other's version is higher, else 1. Example: this {user 5, privacy
     * 3} against other {user 5, privacy 4} gives -1; against other {user 5, privacy 2} gives 1.
     */
    override fun compareTo(other: AgreementVersion): Int {
        // 第一条判断(版本相等不会触发)：任意条款的版本号如果大于当前版本，则直接模糊化判定签约条款版本失效，触发新一轮弹框
        // 第二条判断(版本相等不会触发)：联合运营条款只在服务国家支持联合运营时参与比较
        if (this == other) {
            return 0
        }
        val serviceCountry = AgreementDataManager.delegate?.serviceCountry
        other.versions.forEach {
            // Null or missing versions count as -1, so any real version in other beats a type
            // absent here.
            val otherVersion = it.value ?: NOT_SIGNED_VERSION
            val currentVersion = versions[it.key] ?: NOT_SIGNED_VERSION
            when (it.key.type) {
                AgreementType.Type.ASSOCIATE_USER_PROTOCOL -> {
                    // With no service country, or one without associate support, this type is
                    // skipped whatever its numbers.
                    val isSupportAssociateAgreement = serviceCountry != null && AgreementDataManager.isSupportAssociateAgreement(serviceCountry)
                    if (isSupportAssociateAgreement && otherVersion > currentVersion) {
                        return -1
                    }
                }
                else -> {
                    if (otherVersion > currentVersion) {
                        return -1
                    }
                }
            }

        }
        return 1
    }

    companion object {
        /**
         * 任意版本占位符，代表要求签署任意版本均可
         */
        const val ANY_VERSION = 1L

        /**
         * 最新版本占位符，代表要求签署最新版本的必知协议
         */
        const val LATEST_VERSION = 99999999L

        /**
         * 未签署版本占位符，代表要求全条款都未签署
         */
        const val NOT_SIGNED_VERSION = -1L

        /**
         * 试用模式版本号
         */
        const val TRIAL_MODE_VERSION = -2L

        /**
         * 不管版本是什么，只签任意一个版本就行
         */
        val any: AgreementVersion
            get() = AgreementVersion(AgreementDataManager.delegate?.agreementTypes?.associateWith { ANY_VERSION } ?: mapOf())

        /**
         * 不管版本是什么，只要签上最新版就行
         */
        val latest: AgreementVersion
            get() = AgreementVersion(AgreementDataManager.delegate?.agreementTypes?.associateWith { LATEST_VERSION } ?: mapOf())

        /**
         * 不管试用版写进哪个环境，只要签上就行
         */
        val trial: AgreementVersion
            get() = AgreementVersion(AgreementDataManager.delegate?.agreementTypes?.associateWith { TRIAL_MODE_VERSION } ?: mapOf())

        /**
         * 都没签
         */
        val none: AgreementVersion
            get() = AgreementVersion(AgreementDataManager.delegate?.agreementTypes?.associateWith { NOT_SIGNED_VERSION } ?: mapOf())
    }

}
