/*
 * Wraps one private preferences file with typed getters and setters that never throw. init must be
 * called first; before it, setters do nothing, getters return their default and contains returns
 * false. Each write opens its own editor and commits it synchronously. Each read that throws, such
 * as when the stored value has another type, logs the error, deletes that key and falls back to
 * the default.
 */
package com.huawei.appgallery.agreement.data.impl.sp

import android.content.Context
import android.content.SharedPreferences

import com.huawei.appgallery.agreement.data.AgreementDataLog

/**
 * SharedPreferences的简单封装
 */
internal object SP {

    private const val TAG = "SP"

    private var mSharedPreferences: SharedPreferences? = null

    private const val SP_NAME = "model_protocl_data"

    fun init(context: Context) {
        AgreementDataLog.LOG.i(TAG, "SP init")
        this.mSharedPreferences = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
    }

    fun putString(key: String, value: String?) {
        try {
            mSharedPreferences?.edit()?.apply {
                putString(key, value)
                // commit blocks until the write reaches disk, unlike the apply used in
                // ConsentRecordSp.
                commit()
            }
        } catch (e: Exception) {
            AgreementDataLog.LOG.e(TAG, "putString error!!key:$key", e)
        }
    }

    fun getString(key: String, default: String? = null) : String? {
        try {
            // A null result (no value with a null default, or no init) falls through to return
            // default, which is then null too.
            mSharedPreferences?.getString(key, default)?.let {
                return it
            }
        } catch (e: Exception) {
            AgreementDataLog.LOG.e(TAG, "getString error!!key:$key", e)
            // Removing the unreadable key lets later reads get the default without throwing again.
            mSharedPreferences?.edit()?.remove(key)?.commit()
        }
        return default
    }

    fun putInt(key: String, value: Int) {
        try {
            mSharedPreferences?.edit()?.apply {
                putInt(key, value)
                commit()
            }
        } catch (e: Exception) {
            AgreementDataLog.LOG.e(TAG, "putInt error!!key:$key", e)
        }
    }

    fun getInt(key: String, default: Int) : Int {
        try {
            // getInt never yields null here, so the let returns whenever the file is initialised;
            // the trailing return serves only the uninitialised and failed cases.
            mSharedPreferences?.getInt(key, default)?.let {
                return it
            }
        } catch (e: Exception) {
            AgreementDataLog.LOG.e(TAG, "getInt error!!key:$key", e)
            mSharedPreferences?.edit()?.remove(key)?.commit()
        }
        return default
    }

    fun putLong(key: String, value: Long) {
        try {
            mSharedPreferences?.edit()?.apply {
                putLong(key, value)
                commit()
            }
        } catch (e: Exception) {
            AgreementDataLog.LOG.e(TAG, "putLong error!!key:$key", e)
        }
    }

    fun getLong(key: String, default: Long) : Long {
        try {
            mSharedPreferences?.getLong(key, default)?.let {
                return it
            }
        } catch (e: Exception) {
            AgreementDataLog.LOG.e(TAG, "getLong error!!key:$key", e)
            mSharedPreferences?.edit()?.remove(key)?.commit()
        }
        return default
    }

    fun putBoolean(key: String, value: Boolean) {
        try {
            mSharedPreferences?.edit()?.apply {
                putBoolean(key, value)
                commit()
            }
        } catch (e: Exception) {
            AgreementDataLog.LOG.e(TAG, "putBoolean error!!key:$key", e)
        }
    }

    fun getBoolean(key: String, default: Boolean) : Boolean {
        try {
            mSharedPreferences?.getBoolean(key, default)?.let {
                return it
            }
        } catch (e: Exception) {
            AgreementDataLog.LOG.e(TAG, "getBoolean error!!key:$key", e)
            mSharedPreferences?.edit()?.remove(key)?.commit()
        }
        return default
    }

    /**
     * Returns false both when the key is absent and when init has not run, so callers cannot tell
     * the two apart.
     */
    fun contains(key: String) : Boolean {
        try {
            return mSharedPreferences?.contains(key) ?: false
        } catch (e: Exception) {
            AgreementDataLog.LOG.e(TAG, "contains error!!key:$key", e)
        }
        return false
    }

    /**
     * Runs several edits on one editor and saves them with a single commit. For example, batchEdit
     * { putInt("a", 1); remove("b") } writes both changes at once. If the block throws, nothing is
     * committed.
     */
    fun batchEdit(batchEdit: SharedPreferences.Editor.()->Unit) {
        try {
            mSharedPreferences?.edit()?.apply {
                batchEdit()
                commit()
            }
        } catch (e: Exception) {
            AgreementDataLog.LOG.e(TAG, "batchEdit error!!,", e)
        }
    }

    fun remove(key: String) {
        try {
            mSharedPreferences?.edit()?.apply {
                remove(key)
                commit()
            }
        } catch (e: Exception) {
            AgreementDataLog.LOG.e(TAG, "remove error key:$key", e)
        }
    }

    /**
     * Deletes every key in this file only; the history file used by ConsentRecordSp is a separate
     * file and is untouched.
     */
    fun clear() {
        try {
            mSharedPreferences?.edit()?.apply {
                clear()
                commit()
            }
        } catch (e: Exception) {
            AgreementDataLog.LOG.e(TAG, "clear error!!,", e)
        }
    }
}
