package com.im.halochat.account

import android.app.Activity
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.fenrovio.chat.wallet.sdk.login.LoginSdk
import com.im.halochat.Screen
import com.im.halochat.SignIn
import com.im.halochat.ui.login.LoginActivity
import com.im.halochat.utils.Constance
import com.im.halochat.utils.LocalDataHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith

/** The login token's lifetime: refreshed when little of it is left, the user sent to login once it has run out. */
@OptIn(kotlinx.coroutines.DelicateCoroutinesApi::class)
@RunWith(AndroidJUnit4::class)
class TokenRefreshTest {
    @Before
    fun setUp() = SignIn.servers()

    private fun store() = LocalDataHelper.getInstance(Constance.context)

    @Test
    fun tokenRefreshedNearItsEndAndExpiredTokenLogsOut() {
        ActivityScenario.launch<Activity>(Screen.launcherIntent()).use { login -> SignIn.toHome(login, "token-user") }
        val first = store().getString("halo_token", "")
        // one day left of the 30-day window: the engine start (as home does it) refreshes the token
        store().putString("token_expire_ts", (System.currentTimeMillis() + 86_400_000L).toString())
        AccountHelper.getInstance(LoginSdk.instance.uid!!).init()
        val second = SignIn.await("token refreshed") { store().getString("halo_token", "").takeIf { it != first } }
        assertFalse(SignIn.oauth.tokens.containsKey(first))
        assertTrue(SignIn.oauth.tokens.containsKey(second))
        assertTrue(store().getString("token_expire_ts", "").toLong() > System.currentTimeMillis() + 86_400_000L)

        // run out: the next check logs out and opens the login screen
        Thread.sleep(2100) // checks closer than 2 s apart are skipped
        store().putString("token_expire_ts", (System.currentTimeMillis() - 1).toString())
        // as the app does when it comes to the foreground
        GlobalScope.launch(Dispatchers.IO) { TokenRefreshHelper.checkAndRefreshToken() }
        val login = SignIn.await("login opened") { SignIn.started(LoginActivity::class.java.name) }
        assertTrue(login.getBooleanExtra("log_out", false))
        assertEquals("", store().getString("halo_token", ""))
    }
}
