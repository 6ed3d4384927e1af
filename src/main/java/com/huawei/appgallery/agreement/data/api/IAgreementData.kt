package com.huawei.appgallery.agreement.data.api

import android.content.Context
import com.huawei.appgallery.agreement.data.api.bean.AgreementType
import com.huawei.appgallery.agreement.data.api.bean.AgreementVersion
import com.huawei.appgallery.agreement.data.api.bean.SignType
import com.huawei.appgallery.agreement.data.api.bean.SigningEntity
import com.huawei.fastapp.ListenableTask

/**
 * The isSigned default argument is built on every call, so it follows the delegate's current
 * agreement types.
 */
interface IAgreementData {

    /**
     * 初始化
     * @param context Context
     * @param delegate Delegate
     */
    fun init(context: Context, delegate: Delegate)

    /**
     * 是否已签署条款，不传[version]默认是判断是否在签任一版本
     * 逻辑还包括，全量签署条款、灰度签署兼容
     * @param version AgreementVersion
     * @return Boolean
     */
    fun isSigned(version: AgreementVersion = AgreementVersion.any): Boolean

    /**
     * 条款签署数据流，SDK在签署完条款后会推送一个AgreementVersion(全量)，不用关心其具体内容，有推送就要重新[isSigned]
     * @return ListenableTask<AgreementVersion>
     */
    val dataStream: ListenableTask<AgreementVersion>

    /**
     * 获取条款协议类型，目前只做了一种试用版类型
     * @return SignType?
     */
    val signType: SignType?

    /**
     * 本地是否支持联合运营隐私
     * @return Boolean
     */
    val isSupportAssociateAgreement: Boolean

    /**
     * 获取关联的Delegate接口实现类
     * @return Delegate?
     */
    val delegate: Delegate?

    interface Delegate {

        /**
         * 判断是否登录。
         * @return Boolean
         */
        val hasLogin: Boolean
            get() = !userIdHash.isNullOrBlank()

        /**
         * 确认服务国家。用于账号归属计算，正式条款计算。
         * @return 服务国家
         */
        val serviceCountry: String?

        /**
         * 用户ID 哈希值。用于用户服务国家积分。
         * @return 用户ID 哈希值
         */
        val userIdHash: String?

        /**
         * 获取签约实体。用于正式区条款计算，适用于同一服务国家，但是实际签约实体不同的场景
         * @param serviceCountry String
         * @return SigningEntity?
         */
        fun getSignEntity(serviceCountry: String): SigningEntity?

        /**
         * 获取当前服务国家的签约实体，无服务国家时为null
         * @return SigningEntity?
         */
        val signingEntity: SigningEntity?
            get() {
            // Null when there is no service country; getSignEntity is then never called.
                return serviceCountry?.let { getSignEntity(it) }
            }

        /**
         * 获取必知条款ID(ORGID+BRANCH_ID)。用于计算默认签署的必知条款ID。
         * @param serviceCountry 服务国家
         * @return List<AgreementType>
         */
        fun getAgreementTypes(serviceCountry: String): List<AgreementType>

        /**
         * 获取当前服务国家的必知条款ID，无服务国家时为空列表
         * @return List<AgreementType>
         */
        val agreementTypes: List<AgreementType>
            get() {
            // No service country gives an empty list, so the AgreementVersion factories then build
            // an empty map.
                return serviceCountry?.let { getAgreementTypes(it) } ?: emptyList()
            }

        /**
         * 走灰度策略的包名列表
         * @return List<String>
         */
        val greyKeywords: List<String>?

        /**
         * 是否支持启动签署试用模式版本
         * @return Boolean
         */
        val isSupportTrialMode: Boolean
            get() {
            // Trial mode stays off unless an implementation overrides this.
                return false
            }
    }
}
