/*
 * Checks how LanguageUtils picks and switches the app's language under Robolectric. Two tests set
 * the device locale through a qualifier and read the language chosen on first start. The third
 * writes a French translation file under filesDir/i18n and switches to it, then checks the stored
 * call setting, the default locale, the looked-up strings and the launcher screen. It also stores
 * a setting in English text before the switch, so it shows that a saved value keeps its meaning
 * after the language changes.
 */
package com.im.halochat.launage

import android.app.Activity
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.im.halochat.R
import com.im.halochat.Screen
import com.im.halochat.ui.mine.GlobalSettingManager
import com.im.halochat.utils.LocalDataHelper
import java.io.File
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/** The app's language: chosen from the system language on first start, switched in the settings, shown from the start. */
@RunWith(AndroidJUnit4::class)
class LanguageTest {

    @Test
    @Config(qualifiers = "zh-rTW")
    fun firstStartTakesTraditionalChinese() {
        assertEquals("zh-Hant", LanguageUtils.getCurrentLanguage().languageId)
        assertEquals(Locale.TRADITIONAL_CHINESE, Screen.context.resources.configuration.locales[0])
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    fun firstStartFallsBackToEnglish() {
        // Simplified Chinese gets no match of its own, so the test expects English.
        assertEquals("en", LanguageUtils.getCurrentLanguage().languageId)
    }

    @Test
    fun switchedLanguageShowsFromTheStart() {
        // The file name gives the id passed to setLanguage below, and its keys match the resource
        // names looked up later.
        File(Screen.context.filesDir, "i18n").apply { mkdirs() }.resolve("fr.json")
            .writeText("""{"a_login_Button": "Se connecter", "filter_nobody": "Personne"}""")
        // calls blocked under English stay blocked under French
        val settings = GlobalSettingManager.getInstance()
        // The key is the user id plus "_call_in". The value is the "nobody" text in the current
        // language, written before the switch.
        LocalDataHelper.getInstance().putString(settings.mUserId + "_call_in", LanguageUtils.getUiStringCommon(R.string.filter_nobody))
        var loaded = false
        LanguageUtils.setLanguage("fr") { loaded = true }
        // The callback has already run when setLanguage returns, so the file is loaded before the
        // checks below.
        assertTrue(loaded)
        // canReceiveCall still has to read the English "nobody" as blocking, even though the UI is
        // now French.
        assertFalse(settings.canReceiveCall())
        assertEquals(Locale.FRANCE, Locale.getDefault())
        assertEquals("Se connecter", LanguageUtils.getUiStringCommon(R.string.a_login_Button))
        // This is launched after the switch, with a 1 s idle to let the launcher draw, so its
        // screen texts should already hold the French label.
        ActivityScenario.launch<Activity>(Screen.launcherIntent()).use { scenario ->
            Screen.idle(1000)
            scenario.onActivity { assertTrue(Screen.texts(it).toString(), "Se connecter" in Screen.texts(it)) }
        }
        // A language id the list does not offer reads as English.
        LanguageUtils.setLanguage("xx")
        assertEquals("en", LanguageUtils.getCurrentLanguage().languageId)
    }
}
