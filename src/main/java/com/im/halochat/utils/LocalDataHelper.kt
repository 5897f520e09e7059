package com.im.halochat.utils

import android.content.Context
import com.im.halochat.base.getKvBoolean
import com.im.halochat.base.getKvDouble
import com.im.halochat.base.getKvFloat
import com.im.halochat.base.getKvInt
import com.im.halochat.base.getKvString
import com.im.halochat.base.putKvBoolean
import com.im.halochat.base.putKvDouble
import com.im.halochat.base.putKvFloat
import com.im.halochat.base.putKvInt
import com.im.halochat.base.putKvString
import com.im.halochat.base.removeVlalue

/**
 * Process-wide singleton over the key-value store functions.
 */
class LocalDataHelper private constructor() {
    private object SingletonHolder {
        val instance = LocalDataHelper()
    }

    companion object {
        /**
         * The context is not used. Both overloads return the same instance.
         */
        fun getInstance(context: Context): LocalDataHelper {
            return SingletonHolder.instance
        }

        fun getInstance(): LocalDataHelper {
            return SingletonHolder.instance
        }
    }

    fun putString(key: String, value: String?) {
        // Null is stored as an empty string, so a stored null and a stored empty string read back
        // the same.
        putKvString(key, value ?: "")
    }

    fun putInt(key: String, value: Int) {
        putKvInt(key, value)
    }

    fun putBoolean(key: String, value: Boolean) {
        putKvBoolean(key, value)
    }

    fun putDouble(key: String, value: Double) {
        putKvDouble(key, value)
    }

    fun putFloat(key: String, value: Float) {
        putKvFloat(key, value)
    }

    fun putLong(key: String, value: Long) {
        putKvLong(key, value)
    }

    fun getString(key: String, defValue: String?): String {
        // A null default becomes "", so this never returns null.
        return getKvString(key, defValue ?: "") ?: ""
    }

    fun getInt(key: String, defValue: Int): Int {
        return getKvInt(key, defValue)
    }

    fun getLong(key: String, defValue: Long): Long {
        return getKvLong(key, defValue)
    }

    fun getDouble(key: String, defValue: Double): Double {
        return getKvDouble(key, defValue)
    }

    fun getFloat(key: String, defValue: Float): Float {
        return getKvFloat(key, defValue)
    }

    fun getBoolean(key: String, defValue: Boolean): Boolean {
        return getKvBoolean(key, defValue)
    }

    fun remove(key: String) {
        removeVlalue(key)
    }

}
