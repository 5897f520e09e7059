package com.im.halochat.ui.compose.setting

import android.app.Activity
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.fenrovio.chat.stubs.HaloImServer
import com.im.halochat.SignIn
import com.im.halochat.ui.compose.ChatUi
import com.im.halochat.ui.login.LoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/** Delete my account from Settings > Security, with both backups: the server and Drive lose the user, the login screen shows. */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class DeleteAccountTest {
    @Test
    fun deleteAccountWithBackups() {
        val home = SettingsFromHomeTest.toSettings()
        assertTrue(SignIn.drive.files.isNotEmpty())
        ChatUi.click("Settings security")
        ChatUi.await("Settings delete my account")
        ChatUi.click("Settings delete my account")
        ChatUi.await("Sync backup wallet")
        ChatUi.click("Sync backup wallet")
        ChatUi.click("Sync backup contacts")
        ChatUi.click("Continue")
        ChatUi.await("Buttons confirm")
        ChatUi.click("Buttons confirm")
        // Up to 30 seconds, since deletion and the backup cleanup finish before the login activity
        // is started.
        val login = SignIn.await("the login screen", 30_000) { SignIn.started(LoginActivity::class.java.name) }
        assertEquals(2, HaloImServer.user(home.uid).state)
        assertEquals(emptyList<String>(), SignIn.drive.files.values.map { it.name })
        // Home is closed first so the login intent gets its own scenario.
        home.scenario.close()
        // The recorded intent's flags are cleared before it is launched again.
        ActivityScenario.launch<Activity>(login.setFlags(0)).use { ChatUi.await("Login button") }
    }
}
