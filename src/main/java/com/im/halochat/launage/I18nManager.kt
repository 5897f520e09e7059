package com.im.halochat.launage

import com.im.halochat.utils.Constance
import com.im.halochat.utils.LogUtil
import org.json.JSONObject
import java.io.File

/**
 * Translated texts of the chosen language, by resource entry name, from the language file
 * files/i18n/<language>.json ({"name": "text", ...}). A name it lacks gives "", and the callers
 * then use the bundled string resource.
 */
object I18nManager {

    private const val TAG = "I18nManager"

    @Volatile
    var currentLanguage: String = "en"
        private set

    @Volatile
    private var strings: Map<String, String> = emptyMap()

    fun initLanguage(language: String) {
        currentLanguage = language
        strings = load(language)
    }

    fun switchLanguage(language: String, onLoaded: (() -> Unit)? = null) {
        initLanguage(language)
        onLoaded?.invoke()
    }

    fun getString(key: String, vararg args: Any?): String {
        val text = strings[key] ?: return ""
        return if (args.isEmpty()) text else try {
            String.format(text, *args)
        } catch (e: Exception) {
            text
        }
    }

    private fun load(language: String): Map<String, String> {
        val file = File(File(Constance.context.filesDir, "i18n"), "$language.json")
        if (!file.exists()) return emptyMap()
        return try {
            val json = JSONObject(file.readText())
            json.keys().asSequence().associateWith { json.optString(it) }
        } catch (e: Exception) {
            LogUtil.e(TAG, "language file $language unreadable: ${e.message}")
            emptyMap()
        }
    }
}
