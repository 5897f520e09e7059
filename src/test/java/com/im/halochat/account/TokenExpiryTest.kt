package com.im.halochat.account

import android.app.Activity
import androidx.lifecycle.Lifecycle
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.im.halochat.Screen
import com.im.halochat.SignIn
import com.im.halochat.ui.compose.HomeActivity
import com.im.halochat.ui.login.LoginActivity
import com.im.halochat.utils.LocalDataHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.FixMethodOrder
import org.junit.Test
import org.junit.runners.MethodSorters
import org.robolectric.Robolectric
import org.junit.runner.RunWith

/** The token check: near its expiry the token is refreshed (back in the foreground); past it, the start logs out to login. */
@RunWith(AndroidJUnit4::class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING) // the expired start first, while the engine is not started yet
class TokenExpiryTest {

    private fun backAndForth(scenario: ActivityScenario<*>) {
        scenario.moveToState(Lifecycle.State.CREATED)
        Screen.idle(3000)
        Thread.sleep(2100) // past the check's 2 s debounce, which reads the wall clock
        scenario.moveToState(Lifecycle.State.RESUMED)
    }

    private fun kv() = LocalDataHelper.getInstance()

    @Test
    fun tokenRefreshedNearExpiry() {
        val home = SignIn.newUser()
        val first = kv().getString("halo_token", "")
        val firstExpiry = kv().getString("token_expire_ts", "")
        // A 7-day token with the 30-day default window is under 40% left: refreshed by the server.
        backAndForth(home.scenario)
        val second = SignIn.await("token refresh") { kv().getString("halo_token", "").takeIf { it != first } }
        assertTrue(second in SignIn.oauth.tokens)
        SignIn.await("new expiry") { kv().getString("token_expire_ts", "").takeIf { it != firstExpiry } }

        home.scenario.close()
    }

    @Test
    fun expiredTokenAtStartLogsOutToLogin() {
        SignIn.servers()
        ActivityScenario.launch<Activity>(Screen.launcherIntent()).use { SignIn.toHome(it, "expired-user") }
        kv().putString("token_expire_ts", (System.currentTimeMillis() - 1000).toString())
        // the next start: the saved login opens home, whose engine start checks the token
        // (the launcher finishes itself as it opens home, which ActivityScenario can't follow)
        val login = Robolectric.buildActivity(LoginActivity::class.java, Screen.launcherIntent()).create().start().resume().visible()
        val started = SignIn.await("home") { SignIn.started(HomeActivity::class.java.name) }
        login.pause().stop().destroy() // as the system ends the finished launcher
        Screen.idle(1000)
        val home = ActivityScenario.launch<Activity>(started)
        val again = SignIn.await("login screen") { SignIn.started(LoginActivity::class.java.name) }
        assertTrue(again.getBooleanExtra("log_out", false))
        assertEquals("", kv().getString("halo_token", ""))
        home.close()
    }
}
