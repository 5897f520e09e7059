/*
 * Thin wrappers that store and read single values in the process-wide default MMKV instance, one
 * put/get pair per value type, keyed by plain strings. Each getter passes its second argument to
 * MMKV as the fallback for a missing key, and MMKV must already be initialized before any of these
 * run.
 */
package com.im.halochat.utils

import android.os.Parcelable
import com.tencent.mmkv.MMKV

fun putKvInt(key : String, value : Int){
    MMKV.defaultMMKV().encode(key,value)
}

fun putKvString(key : String, value : String){
    MMKV.defaultMMKV().encode(key,value)
}

fun putKvLong(key : String, value : Long){
    MMKV.defaultMMKV().encode(key,value)
}

fun putKvDouble(key : String, value : Double){
    MMKV.defaultMMKV().encode(key,value)
}

fun putKvFloat(key : String, value : Float){
    MMKV.defaultMMKV().encode(key,value)
}

fun putKvByteArray(key : String, value : ByteArray){
    MMKV.defaultMMKV().encode(key,value)
}

fun putKvBoolean(key : String, value : Boolean){
    MMKV.defaultMMKV().encode(key,value)
}

fun putKvParcelable(key : String, value : Parcelable){
    MMKV.defaultMMKV().encode(key,value)
}

fun putKvSet(key : String, value : Set<String>){
    MMKV.defaultMMKV().encode(key,value)
}

fun getKvInt(key : String, value : Int = 0) : Int{
    return MMKV.defaultMMKV().decodeInt(key,value)
}

/**
 * Returns String? to match MMKV's nullable decodeString; the empty-string default is only the
 * fallback for a missing key.
 */
fun getKvString(key : String, value : String = "") : String?{
    return MMKV.defaultMMKV().decodeString(key,value)
}

fun getKvLong(key : String, value : Long = 0) : Long{
    val long = MMKV.defaultMMKV().decodeLong(key,value)
    // A stored 0 is treated the same as an absent key, so getKvLong("k", 5) returns 5 whether "k"
    // is missing or holds 0.
    if (long == 0L){
        return value
    }else{
        return long
    }
}

fun getKvDouble(key : String, value : Double = 0.0) : Double{
    return MMKV.defaultMMKV().decodeDouble(key,value)
}

fun getKvFloat(key : String, value : Float = 0.0f) : Float{
    return MMKV.defaultMMKV().decodeFloat(key,value)
}

fun getKvByteArray(key : String, value : ByteArray) : ByteArray?{
    return MMKV.defaultMMKV().decodeBytes(key,value)
}

fun getKvBoolean(key : String, value : Boolean = false) : Boolean{
    return MMKV.defaultMMKV().decodeBool(key,value)
}

/**
 * The concrete class is needed to rebuild the object; no default instance is taken, so a missing
 * key yields null.
 */
fun <T : Parcelable> getKvParcelable(key : String, value : Class<T>) : T?{
    return MMKV.defaultMMKV().decodeParcelable(key,value)
}

fun getKvSet(key : String, value : Set<String> = mutableSetOf()) : MutableSet<String>?{
    return MMKV.defaultMMKV().decodeStringSet(key,value)
}
