/*
 * Mutable data-class form of the status data that edits one service country at a time; setData
 * replaces the outer map rather than mutating it.
 */
package com.huawei.appgallery.agreement.data.internalapi.bean

data class MutableAgreementStatusData(
        override var items: MutableMap<String, MutableMap<Int, MutableAgreementItem>>?,
        override var checkRecord: MutableCheckRecord?,
        override var clientVersion: String?
) : IAgreementStatusData, Jsonable {
    fun clear() {
        items = null
        checkRecord = null
        clientVersion = null
    }

    override fun byServiceCountry(serviceCountry: String?) =
            this.items?.get(serviceCountry)

    /**
     * Edits the country's inner map, starting from an empty one if absent, then writes it back
     * through set so a new country gets stored.
     */
    inline fun edit(
            serviceCountry: String, function:  (MutableMap<Int, MutableAgreementItem>) -> Unit) {
        (get(serviceCountry) ?: mutableMapOf()).apply {
            function(this)
            this@MutableAgreementStatusData[serviceCountry] = this
        }
    }

    fun setData(serviceCountry: String, data: MutableMap<Int, MutableAgreementItem>?) {
        // Copies every other country into a new map, then adds or drops this one; when items is
        // null a fresh map is made, so null data leaves an empty map rather than null.
        var map = (if (this.items == null) mutableMapOf()
        else {
            this.items
            ?.filter { it.key != serviceCountry }
            ?.toMutableMap()
        })
            ?.apply {
                if (data == null) {
                    remove(serviceCountry)
                } else {
                    put(serviceCountry, data)
                }
            }
        this.items = map
    }

    companion object {
        val newData: MutableAgreementStatusData
            get() = MutableAgreementStatusData(null, null, null)
    }

}
