/*
 * Stores int flags in a private SharedPreferences file, reached through one lazily created,
 * process-wide instance. getInstance uses double-checked locking on the class, and the context
 * given on the first call is the only one ever used. Later calls ignore their context.
 */
package com.huawei.appgallery.videokit.impl.util.store

import android.content.Context
import android.content.SharedPreferences
import com.huawei.appgallery.log.Log

class StoreFlag(context: Context?) {

    private var sp: SharedPreferences? = context?.getSharedPreferences(IS_FLAG, Context.MODE_PRIVATE)

    companion object {

        private const val IS_FLAG = "is_flag"

        @Volatile
        var instance: StoreFlag? = null

        // The volatile field plus the second null check inside the lock make concurrent first
        // calls build one instance.
        fun getInstance(context: Context?): StoreFlag? {
            if (instance == null) {
                synchronized(StoreFlag::class) {
                    if (instance == null) {
                        instance = StoreFlag(context)
                    }
                }
            }
            return instance
        }
    }

    fun clearByMediaId(key: String) {
        val editor = sp?.edit()
        // apply() commits the removal in the background, so the key is gone for later reads at
        // once.
        editor?.remove(key)
        editor?.apply()
    }

    // ---- Int 读写 ----

    fun getInt(key: String, defValue: Int): Int {
        return try {
            // A value stored under this key with another type throws ClassCastException, handled
            // below by deleting the key.
            sp?.getInt(key, defValue) ?: 0
        } catch (e: ClassCastException) {
            // 如果之前这个key存过非int类型数据，可以安全清除
            sp?.edit()?.remove(key)?.apply()
            defValue
        }
    }

    fun putInt(key: String, value: Int) {
        try {
            val editor = sp?.edit()
            editor?.putInt(key, value)
            editor?.apply()
        } catch (e: Exception) {
            // A failed write is only logged; callers get no signal, and the previous value stays.
            Log.e("BaseSharedPref", "putInt error.key:$key")
        }
    }
}
