/*
 * Drives the launcher's sign-in against the OAuth and Drive servers set up by SignIn, then checks
 * what was kept in LocalDataHelper. A new user reaches home; its uid and token are stored, and the
 * servers hold its wallet and backup. A user seeded with a suspension gets the suspension dialog
 * and stays on login, and that dialog is not restored after a save and rebuild. A server built
 * with signTimeoutMs = -1 leads to the timeout text and the failed step's refreshCode. The last
 * two tests both check that no token was stored.
 */
package com.im.halochat.ui.login

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import androidx.test.platform.app.InstrumentationRegistry
import com.fenrovio.chat.stubs.login.OAuthLoginServer
import com.fenrovio.chat.wallet.sdk.login.LoginSdk
import com.im.halochat.R
import com.im.halochat.Screen
import com.im.halochat.SignIn
import com.im.halochat.ui.compose.HomeActivity
import com.im.halochat.ui.login.viewmodel.LoginViewModel
import com.im.halochat.utils.Constance
import com.im.halochat.utils.LocalDataHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import java.security.MessageDigest

/** Signing in from the launcher: a new user reaches home; a suspended account and a signing timeout stop it. */
@RunWith(AndroidJUnit4::class)
class LoginTest {
    @Before
    fun setUp() = SignIn.servers()

    /**
     * Holds the persisted "userId" and "halo_token" values the tests compare against.
     */
    private fun store() = LocalDataHelper.getInstance(Constance.context)

    @Test
    fun newUserGetsWalletBackupAndTokenThenHome() {
        // use closes the scenario when the block ends, so the checks after it read only what was
        // persisted.
        ActivityScenario.launch<Activity>(Screen.launcherIntent()).use { login ->
            val home = SignIn.toHome(login, "new-user")
            assertEquals(HomeActivity::class.java.name, home.component?.className)
        }
        val uid = LoginSdk.instance.uid!!
        assertEquals(uid, store().getString("userId", ""))
        val token = store().getString("halo_token", "")
        // Comparing booleans ties the two: with a non-empty uid the stored token must be one the
        // OAuth server issued, and with an empty uid it must not be.
        assertEquals(uid.isNotEmpty(), SignIn.oauth.tokens.containsKey(token))
        // the account was registered with its wallet, and the wallet went to the Drive backup
        assertTrue(SignIn.oauth.users.values.single().hasWallet)
        // single() also fails unless exactly one user and one backup file exist.
        assertTrue(SignIn.drive.files.values.single().content.toString(Charsets.UTF_8).contains(uid))
    }

    @Test
    fun suspendedAccountShowsSuspensionAndStaysOnLogin() {
        val sub = "banned-user"
        // Lowercase hex SHA-256 of the sub, 64 characters at two per byte; the user and its
        // suspension are seeded under this digest, while the login is tapped with the plain sub.
        val subId = MessageDigest.getInstance("SHA-256").digest(sub.toByteArray()).joinToString("") { "%02x".format(it) }
        val now = System.currentTimeMillis()
        SignIn.oauth.users[subId] = OAuthLoginServer.User("u-banned", subId)
        // The suspension runs from now to now + 3 × 86,400,000 ms, that is 259,200,000 ms or three
        // days.
        SignIn.oauth.suspend(subId, now, now + 3 * 86_400_000L)
        ActivityScenario.launch<Activity>(Screen.launcherIntent()).use { login ->
            SignIn.tapLogin(login, sub)
            // Repeated until non-null: each pass fails at once if home started, looks up the
            // dialog by its fragment tag, and returns its texts only once there are some.
            val texts = SignIn.await("suspension dialog") {
                var d: Dialog? = null
                SignIn.started(HomeActivity::class.java.name)?.let { throw AssertionError("home opened") }
                login.onActivity {
                    // The lookup runs inside onActivity, so the dialog is passed out through the
                    // captured var.
                    d = ((it as FragmentActivity).supportFragmentManager.findFragmentByTag("LOGIN_ACCOUNT_SUSPENDED") as DialogFragment?)?.dialog
                }
                d?.window?.decorView?.let { v -> Screen.texts(v).takeIf { t -> t.isNotEmpty() } }
            }
            // three days of suspension, until the end the server gave
            val until = java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(java.util.Date(now + 3 * 86_400_000L))
            // One line must carry both the day count " 3 " and the end time, formatted to the
            // minute with the default locale and time zone.
            assertTrue(texts.toString(), texts.any { it.contains(" 3 ") && it.contains(until) })
            // turned (or restored) while the sheet shows: the screen comes back without it, its content can't be kept
            val saved = Bundle()
            login.onActivity { InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(it, saved) }
            // A new LoginActivity is built from the saved bundle, as after a rotation or a
            // restore.
            val again = Robolectric.buildActivity(LoginActivity::class.java, Screen.launcherIntent()).setup(saved)
            assertNull(again.get().supportFragmentManager.findFragmentByTag("LOGIN_ACCOUNT_SUSPENDED"))
            // The extra activity is torn down so it does not stay alive past the test.
            again.pause().stop().destroy()
        }
        assertEquals("", store().getString("halo_token", ""))
    }

    @Test
    fun signingTimeoutShowsLoginTimeout() {
        // Replaces the servers started in setUp with an OAuth server built with signTimeoutMs =
        // -1.
        SignIn.servers(OAuthLoginServer(signTimeoutMs = -1))
        ActivityScenario.launch<Activity>(Screen.launcherIntent()).use { login ->
            SignIn.tapLogin(login, "slow-user")
            val timeout = Screen.context.getString(R.string.a_login_timeout)
            SignIn.await("timeout shown") {
                var shown = false
                login.onActivity { shown = Screen.texts(it).contains(timeout) }
                // takeIf turns false into null, so await keeps polling until the timeout text
                // shows.
                shown.takeIf { it }
            }
            // A null here means HomeActivity was never started.
            assertNull(SignIn.started(HomeActivity::class.java.name))
            // the failed sign step is reported, so the retry knows which flow to run again
            login.onActivity { assertEquals("loginCreateNew", ViewModelProvider(it as FragmentActivity)[LoginViewModel::class.java].refreshCode) }
        }
        assertEquals("", store().getString("halo_token", ""))
    }
}
