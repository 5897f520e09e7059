/*
 * Stores and reads typed values in MMKV's default key-value instance, with one put and one get
 * function per type plus a remover. Every function fetches MMKV.defaultMMKV() anew and asserts it
 * non-null with !!, so a null instance throws NullPointerException. Puts and gets share one key
 * space, so a value written with putKvInt is read back with getKvInt under the same key.
 */
package com.im.halochat.base

import android.os.Parcelable
import com.tencent.mmkv.MMKV

fun putKvInt(key: String, value: Int) {
    val kv = MMKV.defaultMMKV()
    kv!!.encode(key, value)
}

fun putKvString(key: String, value: String) {
    val kv = MMKV.defaultMMKV()
    kv!!.encode(key, value)
}

fun putKvDouble(key: String, value: Double) {
    val kv = MMKV.defaultMMKV()
    kv!!.encode(key, value)
}

fun putKvFloat(key: String, value: Float) {
    val kv = MMKV.defaultMMKV()
    kv!!.encode(key, value)
}

fun putKvByteArray(key: String, value: ByteArray) {
    val kv = MMKV.defaultMMKV()
    kv!!.encode(key, value)
}

fun putKvBoolean(key: String, value: Boolean) {
    val kv = MMKV.defaultMMKV()
    kv!!.encode(key, value)
}

fun putKvParcelable(key: String, value: Parcelable) {
    val kv = MMKV.defaultMMKV()
    kv!!.encode(key, value)
}

fun putKvSet(key: String, value: Set<String>) {
    val kv = MMKV.defaultMMKV()
    kv!!.encode(key, value)
}

/**
 * In every getter the second parameter is the fallback MMKV returns when the key holds no value;
 * here it is 0.
 */
fun getKvInt(key: String, value: Int = 0): Int {
    val kv = MMKV.defaultMMKV()
    return kv!!.decodeInt(key, value)
}

fun getKvString(key: String, value: String = ""): String? {
    val kv = MMKV.defaultMMKV()
    return kv!!.decodeString(key, value)
}

fun getKvDouble(key: String, value: Double = 0.0): Double {
    val kv = MMKV.defaultMMKV()
    return kv!!.decodeDouble(key, value)
}

fun getKvFloat(key: String, value: Float = 0.0f): Float {
    val kv = MMKV.defaultMMKV()
    return kv!!.decodeFloat(key, value)
}

fun getKvByteArray(key: String, value: ByteArray): ByteArray? {
    val kv = MMKV.defaultMMKV()
    return kv!!.decodeBytes(key, value)
}

fun getKvBoolean(key: String, value: Boolean = false): Boolean {
    val kv = MMKV.defaultMMKV()
    return kv!!.decodeBool(key, value)
}

/**
 * Here value is the Class MMKV uses to rebuild the stored Parcelable, not a fallback.
 */
fun <T> getKvParcelable(key: String, value: Class<T>): T? where T : Parcelable {
    val kv = MMKV.defaultMMKV()
    return kv!!.decodeParcelable(key, value)
}

fun getKvSet(key: String, value: Set<String> = mutableSetOf()): MutableSet<String>? {
    val kv = MMKV.defaultMMKV()
    return kv!!.decodeStringSet(key, value)
}

/**
 * Deletes the key, so later getters return their fallback.
 */
fun removeVlalue(key: String) {
    val kv = MMKV.defaultMMKV()
    kv!!.removeValueForKey(key)
}
