package com.im.halochat.account

import androidx.lifecycle.Lifecycle
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.im.halochat.Screen
import com.im.halochat.SignIn
import com.im.halochat.utils.LocalDataHelper
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

/** The token check when the app comes back to the foreground: a token near its expiry is refreshed. */
@RunWith(AndroidJUnit4::class)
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
}
