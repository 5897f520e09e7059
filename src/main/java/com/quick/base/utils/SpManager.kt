/*
 * Wraps one private SharedPreferences file for each name, and caches the wrapper so that of() with
 * the same name returns the same SpManager. Writes use apply(), which updates memory at once and
 * saves to disk in the background.
 */
package com.quick.base.utils

import android.content.Context
import android.content.SharedPreferences

import base_b.EngineImpl

import java.util.concurrent.ConcurrentHashMap

/**
 * SharedPreferences 工具类。
 */
class SpManager private constructor(name: String) {

    /**
     * EngineImpl.context is read only when the instance for a name is first created.
     */
    private val sp: SharedPreferences = EngineImpl.context.getSharedPreferences(name, Context.MODE_PRIVATE)

    /**
     * Instances stay cached by file name for the life of the process, and defaultInstance() is the
     * same as of("default-sp").
     */
    companion object {
        // 默认SharedPreferences名称
        private const val DEFAULT_NAME = "default-sp"

        // SpManager 实例缓存
        private val instanceMap = ConcurrentHashMap<String, SpManager>()

        /**
         * 默认
         */
        @JvmStatic
        fun defaultInstance() = of(DEFAULT_NAME)

        /**
         * 获取指定 [name] 名称的实例
         */
        @JvmStatic
        fun of(name: String) = instanceMap.getOrPut(name) { SpManager(name) }
    }

    /**
     * 清除 SP 里所有数据
     */
    fun clearAll() = sp.edit().clear().apply()

    /**
     * 根据 [key] 删除数据
     */
    fun remove(key: String) = sp.edit().remove(key).apply()

    /**
     * 判断是否包含 [key] (不在乎类型)
     */
    fun contains(key: String) = sp.contains(key)

    /**
     * Like every getter here, this throws ClassCastException if the key holds another type, for
     * example getBoolean on a key saved with putInt.
     */
    fun getBoolean(key: String, defValue: Boolean): Boolean {
        return sp.getBoolean(key, defValue)
    }

    fun putBoolean(key: String, value: Boolean) = sp.edit().putBoolean(key, value).apply()

    fun getInt(key: String, defValue: Int): Int {
        return sp.getInt(key, defValue)
    }

    fun putInt(key: String, value: Int) = sp.edit().putInt(key, value).apply()

    fun getLong(key: String, defValue: Long): Long {
        return sp.getLong(key, defValue)
    }

    fun putLong(key: String, value: Long) = sp.edit().putLong(key, value).apply()

    fun getString(key: String, defValue: String): String {
        // To Kotlin, sp.getString returns a nullable value, so the elvis falls back to defValue
        // and the result is never null.
        return sp.getString(key, defValue) ?: defValue
    }

    fun putString(key: String, value: String) = sp.edit().putString(key, value).apply()
}
