package com.im.halochat.account

import androidx.lifecycle.Lifecycle
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.im.halochat.Screen
import com.im.halochat.SignIn
import com.im.halochat.ui.login.LoginActivity
import com.im.halochat.utils.HaloUtils
import com.im.halochat.utils.LocalDataHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

/** The token check when the app comes back to the foreground: refresh near expiry, logout once expired. */
@RunWith(AndroidJUnit4::class)
class TokenExpiryTest {

    private fun backAndForth(scenario: ActivityScenario<*>) {
        scenario.moveToState(Lifecycle.State.CREATED)
        Screen.idle(3000) // past the check's 2 s debounce
        scenario.moveToState(Lifecycle.State.RESUMED)
    }

    private fun kv() = LocalDataHelper.getInstance()

    @Test
    fun tokenRefreshedNearExpiryLoggedOutWhenExpired() {
        val home = SignIn.newUser()
        val first = kv().getString("halo_token", "")
        // A 7-day token with the 30-day default window is under 40% left: refreshed by the server.
        backAndForth(home.scenario)
        val second = SignIn.await("token refresh") { kv().getString("halo_token", "").takeIf { it != first } }
        assertTrue(second in SignIn.oauth.tokens)
        assertNotEquals(kv().getString("token_expire_ts", ""), "")

        // Expired: logged out, back to the login screen.
        kv().putString("token_expire_ts", (System.currentTimeMillis() - 1000).toString())
        backAndForth(home.scenario)
        SignIn.await("login screen") {
            shadowOf(Screen.context as android.app.Application).nextStartedActivity
                ?.takeIf { it.component?.className == LoginActivity::class.java.name }
        }
        assertFalse(HaloUtils.isLogin())
        assertEquals("", kv().getString("halo_token", "x"))
        home.scenario.close()
    }
}
