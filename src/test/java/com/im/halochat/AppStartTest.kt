/*
 * Launches the app through its manifest LAUNCHER intent under Robolectric and checks that the
 * Application is HaloApplication and that, after a second of main-looper time, the first activity
 * is LoginActivity showing the login button text.
 */
package com.im.halochat

import android.app.Activity
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.im.halochat.ui.HaloApplication
import com.im.halochat.ui.login.LoginActivity
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

/** The app starts from its launcher: the Application from the manifest, then the login screen shows. */
@RunWith(AndroidJUnit4::class)
class AppStartTest {
    @Test
    fun launcherShowsTheLoginScreen() {
        assertTrue(Screen.context is HaloApplication)
        ActivityScenario.launch<Activity>(Screen.launcherIntent()).use { scenario ->
            Screen.idle(1000)
            scenario.onActivity { activity ->
                assertTrue(activity is LoginActivity)
                val texts = Screen.texts(activity)
                // The failure message lists every text on screen when the button text is missing.
                assertTrue(texts.toString(), Screen.context.getString(R.string.a_login_Button) in texts)
            }
        }
    }
}
