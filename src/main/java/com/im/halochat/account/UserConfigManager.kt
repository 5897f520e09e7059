/*
 * Keeps one manager per account key in a shared map and stores that account's UserConfigBean as
 * JSON in LocalDataHelper. The account string itself is the preference key. Reading parses with
 * Gson and returns null when parsing throws.
 */
package com.im.halochat.account

import android.util.Log
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.im.halochat.utils.Constance
import com.im.halochat.utils.GsonTools
import com.im.halochat.utils.LocalDataHelper

class UserConfigManager private constructor(private val account: String) {

    val TAG = "UserConfigManager"

    fun setUserConfig(userConfigBean: UserConfigBean) {
        LocalDataHelper.getInstance(Constance.context).putString(account, GsonTools.toJson(userConfigBean))
    }

    fun getUserConfig(): UserConfigBean? {
        val json = LocalDataHelper.getInstance(Constance.context).getString(account, "")
        // Malformed JSON is caught and logged under the tag "GsonTools", and the call returns null
        // instead of throwing.
        return try {
            GsonBuilder().create().fromJson<UserConfigBean>(json, object : TypeToken<UserConfigBean>() {}.type)
        } catch (e: Exception) {
            Log.e("GsonTools", "error-->" + e.message)
            null
        }
    }


    /**
     * Only drops the cached manager from the map, so the saved JSON stays. A later getInstance for
     * the same key builds a fresh manager.
     */
    fun release() {
        instances.remove(account)
    }

    companion object {
        @Volatile
        private var instance: UserConfigManager? = null
        private val instances = HashMap<String, UserConfigManager>()

        fun getInstance(key: String): UserConfigManager {
            // Lookup and insert happen under the companion lock, so concurrent callers get one
            // shared manager per key.
            return synchronized(this) {
                val cached = instances[key] ?: UserConfigManager(key).also {
                    instances[key] = it
                }
                instance = cached
                cached
            }
        }
    }
}
