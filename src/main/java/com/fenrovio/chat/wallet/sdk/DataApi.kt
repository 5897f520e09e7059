/*
 * Typed get, put and remove helpers over MMKV's default store, plus string helpers over stores
 * opened by ID. Each call looks the store up again, so no state is held here beyond what MMKV
 * itself keeps. MMKV must be initialised before any of these run. The file also has helpers that
 * make a random UUID, normalise an address string, and pick a chain's RPC URL from a JSON map
 * stored through getKvString.
 */
package com.fenrovio.chat.wallet.sdk

import android.os.Parcelable
import android.util.Log
import com.google.gson.reflect.TypeToken
import com.fenrovio.chat.wallet.sdk.model.ChainBean
import com.fenrovio.chat.wallet.sdk.utils.JsonUtil
import com.tencent.mmkv.MMKV
import java.util.UUID

fun putKvInt(key: String, value: Int) {
    MMKV.defaultMMKV().encode(key, value)
}

fun putKvString(key: String, value: String) {
    MMKV.defaultMMKV().encode(key, value)
}

fun putKvDouble(key: String, value: Double) {
    MMKV.defaultMMKV().encode(key, value)
}

fun putKvFloat(key: String, value: Float) {
    MMKV.defaultMMKV().encode(key, value)
}

fun putKvByteArray(key: String, value: ByteArray) {
    MMKV.defaultMMKV().encode(key, value)
}

fun putKvBoolean(key: String, value: Boolean) {
    MMKV.defaultMMKV().encode(key, value)
}

fun putKvParcelable(key: String, value: Parcelable) {
    MMKV.defaultMMKV().encode(key, value)
}

fun putKvSet(key: String, value: Set<String>) {
    MMKV.defaultMMKV().encode(key, value)
}

/**
 * When the key is absent, each getter returns the default passed as `value`.
 */
fun getKvInt(key: String, value: Int = 0): Int {
    return MMKV.defaultMMKV().decodeInt(key, value)
}

/**
 * The result is nullable because MMKV's decodeString is, though with the default "" an absent key
 * yields "".
 */
fun getKvString(key: String, value: String = ""): String? {
    return MMKV.defaultMMKV().decodeString(key, value)
}

fun getKvDouble(key: String, value: Double = 0.0): Double {
    return MMKV.defaultMMKV().decodeDouble(key, value)
}

fun getKvFloat(key: String, value: Float = 0f): Float {
    return MMKV.defaultMMKV().decodeFloat(key, value)
}

/**
 * Unlike the other getters, this one has no default, so callers must supply the fallback bytes.
 */
fun getKvByteArray(key: String, value: ByteArray): ByteArray? {
    return MMKV.defaultMMKV().decodeBytes(key, value)
}

fun getKvBoolean(key: String, value: Boolean = false): Boolean {
    return MMKV.defaultMMKV().decodeBool(key, value)
}

fun <T : Parcelable> getKvParcelable(key: String, value: Class<T>): T? {
    return MMKV.defaultMMKV().decodeParcelable(key, value)
}

fun getKvSet(key: String, value: Set<String> = mutableSetOf()): Set<String?>? {
    val defaultMMKV = MMKV.defaultMMKV()
    return defaultMMKV.decodeStringSet(key, value)
}

fun removeVlalue(key: String) {
    val defaultMMKV = MMKV.defaultMMKV()
    defaultMMKV.removeValueForKey(key)
}

fun getUuid(): String {
    return UUID.randomUUID().toString()
}

/**
 * Only "0x"-prefixed input is lowercased, in any letter case: " 0xAbC " becomes "0xabc", while "
 * AbC " becomes "AbC".
 */
fun String.formattingAddress(): String {
    var address = this.trim()
    if (address.startsWith("0x", true)) {
        address = address.lowercase()
    }
    return address
}

/**
 * The extension above compiles to a static formattingAddress(String). This renamed JVM method
 * avoids a clash with that identical signature.
 */
@JvmName("formattingAddressOf")
fun formattingAddress(address: String): String = address.formattingAddress()

/**
 * Writes to a separately named MMKV store, not the default one used above.
 */
fun putKvStringByID(mmapID: String, key: String, value: String) {
    val kv = MMKV.mmkvWithID(mmapID)
    kv.encode(key, value)
}

fun getKvStringByID(mmapID: String, key: String, value: String = ""): String? {
    val kv = MMKV.mmkvWithID(mmapID)
    return kv.decodeString(key, value)
}

// Uses the stored node for this chain if it is still listed, otherwise the chain's first node.
fun ChainBean.getRpc(): String? {
    // The stored JSON maps "<chain_type>_<chain_id>" to a node URL.
    val s = getKvString("select_node_info")
    val parsed: Any? = try {
        JsonUtil.toBean(s, object : TypeToken<HashMap<String, String>>() {}.type)
    } catch (e: Exception) {
        Log.e("HaloWalletGson", "parse error: " + e.message)
        null
    }
    val map = parsed as HashMap<String, String>? ?: hashMapOf()
    val resStr = map[this.chain_type + "_" + this.chain_id]
    // If the stored "evm_1" URL matches some node's `u`, it is returned. Otherwise the first
    // node's `u` is used, and the result is null when `node` is null or empty.
    return if (this.node?.firstOrNull { it.u == resStr } != null) {
        resStr
    } else {
        this.node?.firstOrNull()?.u
    }
}
