/*
 * Keeps the chosen language code in the "multi_language" preferences under "language_type" and
 * applies it both to I18nManager and to the Android Locale and resource configuration. init is
 * expected to run first: on first launch it seeds the code from the system locale, then loads it
 * into I18nManager, applies it to Constance.context and applies it again on each configuration
 * change. setLanguage writes a new code and goes through changeContextLocale to changeLanguage,
 * which turns the code into a Locale with getLocale. The getUiString helpers route lookups through
 * the current user's LanguageManager from AccountHelper.
 */
package com.im.halochat.launage

import android.app.Application
import android.content.ComponentCallbacks
import android.content.Context
import android.content.SharedPreferences
import android.content.res.Configuration
import android.content.res.Resources
import androidx.appcompat.view.ContextThemeWrapper
import androidx.compose.runtime.Composable
import com.im.halochat.R
import com.im.halochat.account.AccountHelper
import com.im.halochat.ui.compose.user.language.LanguageData
import com.im.halochat.utils.Constance
import com.im.halochat.utils.HaloUtils
import com.im.halochat.utils.LocalDataHelper
import java.util.Locale

object LanguageUtils {
    /**
     * Languages offered to the user; each languageId is a code that getLocale maps explicitly, and
     * getCurrentLanguage searches this list by it.
     */
    private val languageList: List<LanguageData> = listOf(
        LanguageData("English", "English", "en"),
        LanguageData("繁体中文", "Traditional Chinese", "zh-Hant"),
        LanguageData("Русский", "Russian", "ru"),
        LanguageData("Français", "French", "fr"),
        LanguageData("Español", "Spanish", "es"),
        LanguageData("Italiano", "Italian", "it"),
        LanguageData("Português", "Portuguese", "pt"),
        LanguageData("Tiếng Việt", "Vietnamese", "vi"),
        LanguageData("हिन्दी", "Hindi", "hi"),
        LanguageData("Filipino", "Filipino", "fil"),
        LanguageData("Bahasa Indonesia", "Indonesian", "id"),
        LanguageData("日本語", "Japanese", "ja"),
        LanguageData("한국어", "Korean", "ko"),
        LanguageData("Bahasa Melayu", "Malay", "ms"),
        LanguageData("ខ្មែរ", "Khmer", "km")
    )

    fun init(application: Application) {
        val sharedPreferences: SharedPreferences =
            application.getSharedPreferences("multi_language", 0)
        // Only runs while nothing is stored, so a later init keeps the user's saved choice.
        if (!sharedPreferences.contains("language_type")) {
            // 首次启动时根据系统语言选择默认语言，不支持的语言使用英文
            val locale = Resources.getSystem().configuration.locales[0]
            val languageCode = locale.language
            val countryCode = locale.country
            val language = when {
                // Traditional Chinese needs a TW, HK or MO region or the Hant script, so for
                // example zh_TW gives "zh-Hant" while zh_CN falls through to "en".
                languageCode == "zh" && (countryCode in listOf("TW", "HK", "MO") || locale.script == "Hant") -> "zh-Hant"
                languageCode == "ru" -> "ru"
                // Java may report Indonesian as the legacy "in", and Tagalog "tl" is folded into
                // "fil".
                languageCode in listOf("id", "in") -> "id"
                languageCode == "fil" || languageCode == "tl" -> "fil"
                languageCode == "fr" -> "fr"
                languageCode == "es" -> "es"
                languageCode == "it" -> "it"
                languageCode == "pt" -> "pt"
                languageCode == "vi" -> "vi"
                languageCode == "hi" -> "hi"
                languageCode == "ja" -> "ja"
                languageCode == "ko" -> "ko"
                languageCode == "ms" -> "ms"
                languageCode == "km" -> "km"
                else -> "en"
            }


            // commit writes synchronously, so the read just below already sees the seeded value.
            sharedPreferences.edit()
                .putString("language_type", language).commit()

        }
        val language = sharedPreferences.getString("language_type", "en")
        I18nManager.initLanguage(language ?: "en")
        changeContextLocale()
        // Reapplies the stored language after every configuration change, such as a change of the
        // system locale.
        application.registerComponentCallbacks(object : ComponentCallbacks {
            override fun onConfigurationChanged(newConfig: Configuration) {
                changeContextLocale()
            }

            override fun onLowMemory() {
            }
        })
    }

    fun getLanguageList(): List<LanguageData> {
        return languageList
    }

    /**
     * Optional mapper for codes getLocale has no case for; a returned Locale whose language is
     * "system" means use the device locale.
     */
    private var mSupportLocal: ((language: String) -> Locale)? = null
    fun setExpandLocal(supportLocal: (language: String) -> Locale) {
        mSupportLocal = supportLocal
    }

    // 替换上下文的语言
    fun changeLanguage(
        context: Context,
        language: String,
        onLoaded: (() -> Unit)? = null
    ): Context {
        // I18nManager switches before the Android locale is touched, and onLoaded is passed to it.
        I18nManager.switchLanguage(language, onLoaded)
        return context.let {
            val locale = getLocale(language)
            Locale.setDefault(locale)
            var newContext: Context = it
            // For an Activity or other non-Application context the application context's resources
            // are updated too, so app-level lookups follow the new locale.
            if (it !is Application) {
                updateConfiguration(context.applicationContext,locale,language)
            }
            newContext = updateConfiguration(context,locale,language)
            val configuration: Configuration = newContext.resources.configuration
            // The wrapper copies the updated configuration into any override applied to it, so a
            // later applyOverrideConfiguration keeps the new locale instead of replacing it.
            object :
                ContextThemeWrapper(newContext, R.style.Base_Theme_AppCompat_Empty) {
                override fun applyOverrideConfiguration(overrideConfiguration: Configuration?) {
                    overrideConfiguration?.setTo(configuration)
                    super.applyOverrideConfiguration(overrideConfiguration)
                }
            }
        }
    }

    /**
     * 通过context改变上下文的语言
     */
    fun changeContextLocale(onLoaded: (() -> Unit)? =null): Context {
        val sharedPreferences: SharedPreferences =
            Constance.context.getSharedPreferences("multi_language", 0)
        val language = sharedPreferences.getString("language_type", "en") ?: "en"
        return changeLanguage(Constance.context,language, onLoaded)
    }
    /**
     * 设置应用语言
     */
    fun setLanguage(language: String,onLoaded: (() -> Unit)? =null) {
        // The privacy choices are stored as their labels, so a stored choice is written again in the
        // new language; an old-language label would match neither choice after the switch.
        val store = LocalDataHelper.getInstance(Constance.context)
        // Maps each of the current user's two keys, such as userId + "_message_in", to whichever
        // of the two label resources equals its stored text in the current language, or null when
        // neither matches.
        val choices = listOf("_message_in", "_call_in").map { HaloUtils.getUserId() + it }.associateWith { key ->
            listOf(R.string.filter_everybody, R.string.filter_nobody).firstOrNull { getUiStringCommon(it) == store.getString(key, "") }
        }
        val sharedPreferences = Constance.context.getSharedPreferences("multi_language",0)
        val edit = sharedPreferences.edit()
        edit.putString("language_type",language)
        edit.commit()
        // The labels were matched before this call and are rewritten after it, so
        // getUiStringCommon below yields text in the new language; keys with no match are left
        // untouched.
        changeContextLocale(onLoaded)
        choices.forEach { (key, label) -> if (label != null) store.putString(key, getUiStringCommon(label)) }
    }

    /**
     * 获取当前语言
     */
    fun getCurrentLanguage(): LanguageData {
        val sharedPreferences = Constance.context.getSharedPreferences("multi_language",0)
        val language = sharedPreferences.getString("language_type","en") ?: "en"
        // A code missing from the list, such as "system", reports English.
        val item = languageList.find { item ->
            item.languageId == language
        }?: LanguageData("English", "English", "en")
        return item
    }




    /**
     * Changes the context's own configuration in place and pushes it into its Resources, and also
     * returns a new context built from that configuration, so both carry the locale.
     */
    private fun updateConfiguration(context: Context, locale: Locale,language: String): Context {
        val resources = context.resources
        val configuration = resources.configuration
        val displayMetrics = resources.displayMetrics
        configuration.setLocale(locale)
        val newContext = context.createConfigurationContext(configuration)
        resources.updateConfiguration(configuration, displayMetrics)
        return newContext
    }

    // 根据语言找到Locale
    fun getLocale(language: String): Locale {
        // Indonesian is built with the legacy language code "in"; "system" uses the device's first
        // locale.
        return when (language) {
            "en" -> Locale.US
            "fr" -> Locale.FRANCE
            "es" -> Locale("es", "ES")
            "it" -> Locale.ITALY
            "pt" -> Locale("pt", "PT")
            "ru" -> Locale("ru", "RU")
            "id" -> Locale("in", "ID")
            "fil" -> Locale("fil", "PH")
            "zh-Hant" -> Locale.TRADITIONAL_CHINESE
            "vi" -> Locale("vi", "VN")
            "hi" -> Locale("hi", "IN")
            "ja" -> Locale.JAPAN
            "ko" -> Locale.KOREA
            "ms" -> Locale("ms", "MY")
            "km" -> Locale("km", "KH")
            "system" -> {
                val configuration = Resources.getSystem().configuration
                getLocalWithVersion(configuration)
            }
            else -> mSupportLocal?.let {
                var locale = it(language)
                if(locale.language == "system"){
                    val configuration = Resources.getSystem().configuration
                    locale = getLocalWithVersion(configuration)
                }
                locale
            }?: run {
                val configuration = Resources.getSystem().configuration
                getLocalWithVersion(configuration)
            }
        }


    }

    fun getLocalWithVersion(configuration: Configuration): Locale {
        // The first entry of the configuration's locale list is the top preference.
        return configuration.locales[0]
    }

    /**
     * 全局可调用
     */
    @Composable
    fun getUiString(resId: Int, vararg args: Any): String {
        // The LanguageManager comes from the current user's AccountHelper, so the lookup may
        // differ per signed-in user.
        val languageManager =
            AccountHelper.getInstance(HaloUtils.getUserId()).languageManager
        return languageManager.getString(resId, *args)
    }

    @Composable
    fun getUiString(key: String, vararg args: Any): String {
        val languageManager =
            AccountHelper.getInstance(HaloUtils.getUserId()).languageManager
        return languageManager.getString(key, *args)
    }

    fun getResString(context: Context, resId: Int, vararg args: Any): String = getUiStringCommon(resId, *args)

    /**
     * Usable outside composition, since getStringCommon falls back to Resources.getString rather
     * than stringResource.
     */
    fun getUiStringCommon(resId: Int, vararg args: Any?): String {
        val languageManager =
            AccountHelper.getInstance(HaloUtils.getUserId()).languageManager
        return languageManager.getStringCommon(resId, *args)
    }
}
