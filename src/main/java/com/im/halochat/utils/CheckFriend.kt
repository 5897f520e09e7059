/*
 * Decides whether a user id counts as a friend of the current account. Blank ids give false and
 * the account's own id gives true. Any other id runs a contacts query through the account's
 * connections manager, parses the reply data as a JSON map, and returns true only when its
 * "category" is 1. Every failure path returns false.
 */
package com.im.halochat.utils

import android.util.Log
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.im.halochat.account.AccountHelper
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

suspend fun checkFriend(userId:String):Boolean{
    try {
        if (userId.isBlank()){
            return false
        }
        if (userId == HaloUtils.userId){
            return true
        }
        try {
            // The query runs in a child async that is awaited at once, so the caller still
            // suspends until it returns and any failure is rethrown into the catch below.
            val info = coroutineScope {
                val deferred = async {
                    val ret = AccountHelper.getInstance(HaloUtils.userId).connectionsManager.contactsQuery(userId)
                    ret
                }
                deferred.await()
            }
            if (info.code == 0 && info.data.isNotBlank()){
                var map: Map<String, Int>? = null
                try {
                    map = GsonBuilder().create().fromJson(info.data, object : TypeToken<Map<String, Int>>() {}.type)
                } catch (e: Exception) {
                    Log.e("GsonTools", "error-->" + e.message)
                }
                // If parsing failed, map stays null and category falls back to 0. For example,
                // {"category":2} also gives false.
                val category = map?.get("category") ?: 0
                return category == 1
            }
            return false
        }catch (e:Exception){
            ToastUtil.show(e.message.toString())
            e.printStackTrace()
            return false
        }
    }catch (e:Exception){
        e.printStackTrace()
    }
    return false
}
