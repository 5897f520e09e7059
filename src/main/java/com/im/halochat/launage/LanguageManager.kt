/*
 * Resolves display strings by first asking I18nManager for a translation keyed by the resource's
 * entry name, and falls back to the bundled Android string resource when that lookup gives null or
 * empty. Instances are cached per key in a map shared by the companion under a lock on it, and
 * release clears that map for every key, not just this instance's.
 */
package com.im.halochat.launage

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.im.halochat.utils.Constance

class LanguageManager private constructor() {
    @Composable
    fun getString(resId: Int, vararg args: Any): String {
        val name = Constance.context.resources.getResourceEntryName(resId)

        var i18nString: String? = I18nManager.getString(name,*args)
        if (i18nString.isNullOrEmpty()){
            // stringResource only works inside composition, which is why this overload is
            // @Composable while getStringCommon falls back through Resources.getString instead.
            i18nString = stringResource(resId, *args)
        }
        return i18nString
    }

    fun getString(key: String, vararg args: Any): String {
        return I18nManager.getString(key, *args)
    }
    fun getStringCommon(resId: Int, vararg args: Any?): String {
        val name = Constance.context.resources.getResourceEntryName(resId)
        val i18nString: String? = I18nManager.getString(name, *args)

        if (i18nString.isNullOrEmpty()) {
            return Constance.context.resources.getString(resId, *args)
        }

        return i18nString
    }
    companion object {
        @Volatile
        private var instance: LanguageManager? = null
        private val instances = HashMap<String, LanguageManager>()
        fun getInstance(key: String): LanguageManager {
            return synchronized(this) {
                return instances.get(key) ?: LanguageManager().also { instance = it
                instances.put(key, it)}
            }
        }
    }


    fun release(){
        synchronized(Companion) {
            instances.clear()
        }
    }
}
