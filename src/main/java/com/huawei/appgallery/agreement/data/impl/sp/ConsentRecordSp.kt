/*
 * Keeps the local list of agreement sign records as one JSON array string under a single key in
 * its own private preferences file. init must run first; until then reads give null and saves do
 * nothing. Callers read the list with getAgreementHistory, add to it through saveAgreementHistory,
 * and the whole array is rewritten on each save.
 */
package com.huawei.appgallery.agreement.data.impl.sp

import android.content.Context
import android.content.SharedPreferences

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.huawei.appgallery.agreement.data.AgreementDataLog
import com.huawei.appgallery.agreement.data.impl.bean.SignHistory

import com.google.gson.JsonParseException

/**
 * 本地协议签署历史记录存储
 */
internal object ConsentRecordSp {

    private const val TAG = "ConsentRecordSp"

    private var mSharedPreferences: SharedPreferences? = null
    private val gson: Gson by lazy {
        Gson()
    }

    private const val HISTORY_SP_NAME = "local_agreement_history_data"

    private const val KEY_AGREEMENT_HISTORY = "AgreementHistory"

    fun init(context: Context) {
        AgreementDataLog.LOG.i(TAG, "ConsentRecordSp init")
        this.mSharedPreferences = context.getSharedPreferences(HISTORY_SP_NAME, Context.MODE_PRIVATE)
    }

    fun getAgreementHistory(): MutableList<SignHistory>? {
        val editor = mSharedPreferences?.edit()
        val historyList: MutableList<SignHistory>? = try {
            val type = object : TypeToken<List<SignHistory>>() {}.type
            // With nothing stored, getString yields "[]" and the result is an empty list; before
            // init it yields null, which Gson turns into a null result.
            gson.fromJson(getString(), type)
        } catch (e: JsonParseException) {
            AgreementDataLog.LOG.e(TAG, "getAgreementHistory json error: " + e.message)
            editor?.remove(KEY_AGREEMENT_HISTORY)?.apply()
            ArrayList()
        }
        return historyList
    }

    fun saveAgreementHistory(historyBean: SignHistory, originHistoryList: MutableList<SignHistory>?) {
        if (originHistoryList == null) {
            return
        }
        val editor = mSharedPreferences?.edit() ?: return
        try {
            // The caller's list is changed in place, then the whole list is written back; apply
            // stores it asynchronously.
            originHistoryList.add(historyBean)
            val json = gson.toJson(originHistoryList) ?: return
            editor.putString(KEY_AGREEMENT_HISTORY, json).apply()
        } catch (e: Exception) {
            AgreementDataLog.LOG.e(TAG, "saveAgreementHistory error!!$e")
        }
    }

    private fun getString(): String? {
        return try {
            mSharedPreferences?.getString(KEY_AGREEMENT_HISTORY, "[]")
        } catch (e: Exception) {
            AgreementDataLog.LOG.e(TAG, "getString error!!key:$KEY_AGREEMENT_HISTORY", e)
            mSharedPreferences?.edit()?.remove(KEY_AGREEMENT_HISTORY)?.apply()
            "[]"
        }
    }
}
