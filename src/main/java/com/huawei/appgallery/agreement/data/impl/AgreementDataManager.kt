/*
 * Keeps agreement signing records per service country in one in-memory cache, which is backed by a
 * JSON string in SP, and answers signing, expiry, upgrade and reporting questions from that cache.
 * Reads go through getData, which parses the stored JSON and then reuses the result. Writes go
 * through modifyData, which applies an edit to the mutable form of the current data and passes it
 * to saveData. saveData updates the cache, persists the JSON and publishes the current country's
 * signed version on dataStreamSource. init sets the delegate, which supplies login state, user
 * hash, signing entity and agreement types; while it is null, getSignedVersion returns none and
 * agreeLocalAgreement writes nothing.
 */
package com.huawei.appgallery.agreement.data.impl

import android.content.Context
import com.google.gson.Gson
import com.huawei.appgallery.agreement.data.AgreementDataLog
import com.huawei.appgallery.agreement.data.api.IAgreementData
import com.huawei.appgallery.agreement.data.api.bean.AgreementType
import com.huawei.appgallery.agreement.data.api.bean.AgreementVersion
import com.huawei.appgallery.agreement.data.api.bean.SigningEntity
import com.huawei.appgallery.agreement.data.impl.sp.ConsentRecordSp
import com.huawei.appgallery.agreement.data.impl.sp.SP
import com.huawei.appgallery.agreement.data.impl.util.TelphoneInformationManager
import com.huawei.appgallery.agreement.data.internalapi.bean.IAgreementItem
import com.huawei.appgallery.agreement.data.internalapi.bean.IAgreementStatusData
import com.huawei.appgallery.agreement.data.internalapi.bean.MutableAgreementStatusData
import com.huawei.appgallery.agreement.data.internalapi.bean.edit
import com.huawei.appgallery.agreement.data.internalapi.bean.get
import com.huawei.fastapp.CancellableTask

object AgreementDataManager {

    private const val TAG = "AgreementDataManager"

    private const val SP_KEY_DATA = "SP_KEY_DATA"

    /**
     * 签署缓存的有效期，15天
     */
    private const val VALID_DATE = 1_296_000_000L

    /**
     * Only init assigns this; every login, user and agreement-type lookup below reads through it.
     */
    var delegate: IAgreementData.Delegate? = null
        private set

    fun init(context: Context, delegate: IAgreementData.Delegate) {
        AgreementDataManager.delegate = delegate
        SP.init(context)
        ConsentRecordSp.init(context)
    }

    fun clearData() {
        modifyData { it.clear() }
    }

    /**
     * 是否已签署指定服务国协议及隐私声明
     */
    fun isSigned(
        serviceCountry: String,
        version: AgreementVersion = AgreementVersion.any
    ): Boolean {
        // The default AgreementVersion.any is the requirement compared against, so the result
        // depends on how the signed version built by getSignedVersion compares with it.
        return getSignedVersion(serviceCountry).compareTo(version) >= 0
    }

    fun isCacheExpired(serviceCountry: String): Boolean {
        val dataItem = getData()[serviceCountry]
        // For example, a sign time 16 days in the past plus 15 days is still earlier than now, so
        // it counts as expired.
        fun Long.isExpired() = this + VALID_DATE < System.currentTimeMillis()

        // Returns true at the first item that has no unexpired time. A country with no stored
        // data, or with no expired items, gives false.
        dataItem?.forEach {
            // When logged in, a recent cloud time or a recent local time keeps the item valid; a
            // guest can only rely on the local time.
            if (delegate?.hasLogin == true) {
                val cloundTime = it.value.cloudSignTime
                if (cloundTime != null && !cloundTime.isExpired()) return@forEach
                val localTime = it.value.localSignTime
                if (localTime != null && !localTime.isExpired()) return@forEach
            } else {
                val localTime = it.value.localSignTime
                if (localTime != null && !localTime.isExpired()) return@forEach
            }
            return true
        }
        return false
    }

    /**
     * 是否已以访客身份签署指定服务国协议
     */
    fun isSignedForGuest(
        serviceCountry: String,
        version: AgreementVersion = AgreementVersion.any
    ): Boolean {
        return getSignedVersion(serviceCountry, isGuest = true).compareTo(version) >= 0
    }

    /**
     * 获取已签署协议类型及版本号, versions 若不存在表示未签署
     */
    fun getSignedVersion(serviceCountry: String, isGuest: Boolean = false): AgreementVersion {
        // A null map here still produces an entry for every delegate agreement type, each with a
        // null version.
        val versions: Map<Int, IAgreementItem>? = getData()[serviceCountry]
        delegate?.let {
            val userIdHash = it.userIdHash
            val hasLogin = it.hasLogin
            val signingEntity = it.getSignEntity(serviceCountry)
            fun IAgreementItem.version(): Long? {
                val hash = userIdHash
                val signedUserId = this.userIdHash
                // An item yields no version when a logged-in, non-guest check finds a different
                // stored user hash, or when both signing entities are known and differ; otherwise
                // it yields its signedVersion.
                return when {
                    isGuest || !hasLogin || hash == signedUserId ->
                        Unit
                    else ->
                        return null
                }.let {
                    val entity = signingEntity
                    val signedEntity = this.signingEntity
                    if (entity != null && signedEntity != null && entity != signedEntity) {
                        return null
                    }
                }.let { signedVersion }
            }

            // Keys come from the delegate's agreement types rather than the stored items, so
            // stored types the delegate does not list are ignored.
            val wholeVersions = it.agreementTypes.map { type ->
                type to versions?.get(type.id)?.version()
            }.toMap()
            return AgreementVersion(wholeVersions)
        }

        return AgreementVersion.none
    }

    fun rejectLocalAgreement(serviceCountry: String, version: AgreementVersion) {
        fun AgreementVersion.agreementTypeList(): List<AgreementType> {
            return versions.map { it.key }
        }

        val types = version.agreementTypeList()
        modifyData { map ->
            map.edit(serviceCountry) { item ->
                types.forEach { type ->
                    item.edit(type.id) {
                        this.type
                        this.serviceCountry
                        this.signingEntity
                        // Clears the signing data for each agreement type named in the given
                        // version; types not named there keep their records.
                        language = null
                        signedVersion = null
                        latestVersion = null
                        localSignTime = null
                        userIdHash = null
                        cloudSignTime = null
                    }
                }
            }
        }
    }

    /**
     * 判断签署的版本是不是最新的，如果不是最新的，需要再次签署
     */
    fun needUpgrade(serviceCountry: String): Boolean {

        // Missing versions count as 0, so latest 3 with signed 2 is true, and a null latest is
        // never an upgrade.
        fun IAgreementItem.isUpgraded() = (latestVersion ?: 0L) > (signedVersion ?: 0L)

        return getData()[serviceCountry]?.any { item->
            when(item.value.type?.type) {
                // Associate-user items report an upgrade only when logged in; every other type
                // falls through to the plain check below.
                AgreementType.Type.ASSOCIATE_USER_PROTOCOL -> {
                    // 关联协议仅在登录后才需要再次签署
                    return@any delegate?.hasLogin == true && item.value.isUpgraded()
                }
                else -> {}
            }
            item.value.isUpgraded()
        } ?: false

    }

    fun isSupportAssociateAgreement(serviceCountry: String): Boolean {
        // Guests are never offered the associate agreement, even when one is stored.
        if (delegate?.hasLogin != true) {
            return false
        }
        val itemList = getData()[serviceCountry]?.filter {
            it.value.type?.type == AgreementType.Type.ASSOCIATE_USER_PROTOCOL
        }
        return itemList != null && itemList.isNotEmpty()
    }

    /**
     * 判断是否需要上报协议签署状态
     */
    fun needReport(serviceCountry: String): Boolean {
        if (delegate?.hasLogin != true) {
            return false
        }
        // The remaining checks apply only to a signed country while logged in.
        if (!isSigned(serviceCountry)) {
            return false
        }
        val hasNewerVersion = getData()[serviceCountry]?.any {
            val latestVersion = it.value.latestVersion
            val signedVersion = it.value.signedVersion
            // An item that is missing either version is not treated as outdated, so it does not
            // block reporting.
            latestVersion != null && signedVersion != null && signedVersion < latestVersion
        } ?: false
        if (hasNewerVersion) {
            return false
        }
        // Reporting is needed when at least one item has no cloud sign time yet.
        val isLoginNotReported = getData()[serviceCountry]?.any {
            it.value.cloudSignTime == null
        } ?: false

        return isLoginNotReported
    }

    fun agreeLocalAgreement(
        serviceCountry: String,
        signingEntity: SigningEntity,
        version: AgreementVersion
    ) {
        // An empty version writes nothing, so no save happens and dataStreamSource is not
        // notified.
        if (version.versions.isEmpty()) return
        // Without a delegate there is no user hash to record, so the call is dropped.
        val delegate = delegate ?: return
        val userIdHash = delegate.userIdHash
        val language = TelphoneInformationManager.getTelephoneLanguage()
        val now = System.currentTimeMillis()
        modifyData { data ->
            data.edit(serviceCountry) { item ->
                version.versions.forEach {
                    item.edit(it.key.id) {
                        type = it.key
                        this.serviceCountry = serviceCountry
                        this.signingEntity = signingEntity
                        this.language = language
                        signedVersion =
                            it.value
                        latestVersion
                        localSignTime = now
                        this.userIdHash = userIdHash
                        // Resetting the cloud time marks the new local signature as not yet
                        // reported, which makes needReport return true for it.
                        cloudSignTime = null
                    }
                }
            }
        }
    }

    /**
     * Returns null when the delegate has no service country or no data is stored for it. Otherwise
     * only delegate types that are present in the stored map are included, each paired with its
     * cloud sign time and language.
     */
    fun getTimeAndLanguageMap(): Map<Int, Pair<Long?, String?>>? {
        val serviceCountry = delegate?.serviceCountry
        var results: MutableMap<Int, Pair<Long?, String?>>? = null
        if (serviceCountry != null && getData()[serviceCountry] != null) {

            val versions = getData()[serviceCountry]
            versions?.let {
                results = HashMap()
                delegate?.agreementTypes?.forEach {
                    if (versions.containsKey(it.id)) {
                        results?.put(it.id, Pair(versions[it.id]?.cloudSignTime, versions[it.id]?.language))
                    }
                }
            }
        }
        return results
    }

    /**
     * Stays null until a stored record parses or saveData runs.
     */
    private var cachedData: IAgreementStatusData? = null

    fun getData(): IAgreementStatusData {
        cachedData?.let {
            return it
        }

        val data = readData()
        if (data != null) {
            cachedData = data
            return data
        }

        AgreementDataLog.LOG.i(TAG, "no data found")
        // The empty result is not cached, so SP is read again on later calls until something is
        // saved.
        return MutableAgreementStatusData.newData
    }

    private fun readData(): IAgreementStatusData? {
        return SP.getString(SP_KEY_DATA)?.let {
            try {
                // A parse failure is logged and treated as "no data", so corrupt JSON falls back
                // to empty data.
                gson.fromJson(it, MutableAgreementStatusData::class.java)
            } catch (e: Exception) {
                AgreementDataLog.LOG.e(TAG, "readData failed: $e")
                null
            }
        }?.apply {
            // The type and serviceCountry of each item are restored after parsing from the
            // delegate's type list for that country. A stored id that is not in that list gets a
            // null type.
            items?.forEach { (serviceCountry, item) ->
                val types = delegate?.getAgreementTypes(serviceCountry)
                item.forEach { (typeId, typeItem) ->
                    val type = types?.firstOrNull { it.id == typeId }
                    typeItem.type = type
                    typeItem.serviceCountry = serviceCountry
                }
            }
        }
    }

    fun saveData(data: IAgreementStatusData) {
        try {
            // The cache is set before serialising, so in-memory readers see the change even if
            // writing to SP fails.
            cachedData = data.mutable
            val json = gson.toJson(data)
            if (json != null) {
                SP.putString(SP_KEY_DATA, json)
            }
        } catch (e: Exception) {
            AgreementDataLog.LOG.e(TAG, "saveData failed: $e")
        }

        // Publishes the signed version for the delegate's current country after every save,
        // whether or not that country was edited.
        delegate?.serviceCountry?.let {
            val version = getSignedVersion(it)
            dataStreamSource.setResult(version)
        }
    }

    fun modifyData(function: (map: MutableAgreementStatusData) -> Unit) {
        // The result is saved even if function changes nothing, so each call persists the data and
        // notifies dataStreamSource.
        saveData(getData().mutable.also { function(it) })
    }

    /**
     * Receives the current country's signed version from saveData.
     */
    val dataStreamSource = CancellableTask<AgreementVersion>()

    /**
     * Created on first use by readData or saveData.
     */
    private val gson: Gson by lazy {
        Gson()
    }
}
