package com.im.halochat.ui.login

import android.app.Activity
import android.view.View
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import android.view.ViewGroup
import androidx.compose.ui.text.AnnotatedString
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.fenrovio.chat.wallet.sdk.HaloWalletSdk
import com.fenrovio.chat.wallet.sdk.login.LoginSdk
import com.im.halochat.R
import com.im.halochat.Screen
import com.im.halochat.SignIn
import com.im.halochat.ui.compose.ChatUi
import com.im.halochat.ui.compose.HomeActivity
import com.im.halochat.ui.compose.setting.SettingsFromHomeTest
import com.im.halochat.utils.Constance
import com.im.halochat.utils.HaloUtils
import com.im.halochat.utils.LocalDataHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith

/** Logging out from Settings; logging out, then signing in again as the returning user: the backed-up wallet asks for its security code, which opens it. */
@RunWith(AndroidJUnit4::class)
class LogoutTest {
    @Before
    fun setUp() = SignIn.servers()

    private fun store() = LocalDataHelper.getInstance(Constance.context)

    /** Compose roots of every window (the security code sheet is a window of its own). */
    private fun nodes(): List<SemanticsNode> {
        @Suppress("UNCHECKED_CAST")
        val roots = org.robolectric.util.ReflectionHelpers.getField<List<View>>(android.view.WindowManagerGlobal.getInstance(), "mViews")
        fun walk(v: View): List<SemanticsNode> = (if (v is RootForTest) v.semanticsOwner.getAllSemanticsNodes(mergingEnabled = false) else emptyList()) +
            (if (v is ViewGroup) (0 until v.childCount).flatMap { walk(v.getChildAt(it)) } else emptyList())
        return roots.flatMap { walk(it) }
    }

    /** Taps the node (in any window) showing [text], or its clickable parent. */
    private fun tap(text: String) {
        var n: SemanticsNode? = SignIn.await("\"$text\" shown") { nodes().firstOrNull { n -> n.config.getOrNull(SemanticsProperties.Text)?.any { it.text == text } == true } }
        while (n!!.config.getOrNull(SemanticsActions.OnClick) == null) n = n.parent
        n.config[SemanticsActions.OnClick].action!!()
        SignIn.idle(500)
    }

    /** Types [code] into the security code sheet and confirms it. */
    private fun enterCode(code: String) {
        nodes().first { it.config.getOrNull(SemanticsActions.SetText) != null }.config[SemanticsActions.SetText].action!!(AnnotatedString(code))
        SignIn.idle(300)
        var confirm: SemanticsNode? = nodes().first { it.config.getOrNull(SemanticsProperties.ContentDescription)?.contains("Confirm") == true }
        while (confirm!!.config.getOrNull(SemanticsActions.OnClick) == null) confirm = confirm.parent
        confirm.config[SemanticsActions.OnClick].action!!()
        SignIn.idle(300)
    }

    /** Wallet tab > the security code banner > the set-code screen: [code] twice, the box ticked, Confirm; waits for the Drive backup to hold it. */
    private fun setOwnCode(code: String) {
        ChatUi.skipProfileSetup()
        ChatUi.click(Screen.context.getString(R.string.a_wallet))
        Screen.context.getString(R.string.wallet_set_now).let { ChatUi.await(it); ChatUi.click(it) }
        val know = Screen.context.getString(R.string.a_extracted_i_already_know_the_following_a)
        ChatUi.await(know)
        val top = nodes().first { n -> n.config.getOrNull(SemanticsProperties.Text)?.any { it.text == know } == true }.boundsInRoot.top
        nodes().filter { it.config.getOrNull(SemanticsActions.SetText) != null }.forEach { it.config[SemanticsActions.SetText].action!!(AnnotatedString(code)); SignIn.idle(200) }
        nodes().filter { it.config.getOrNull(SemanticsProperties.ContentDescription) == listOf("") && it.config.getOrNull(SemanticsActions.OnClick) != null }
            .minBy { Math.abs(it.boundsInRoot.top - top) }.config[SemanticsActions.OnClick].action!!()
        SignIn.idle(300)
        ChatUi.click("Confirm")
        SignIn.await("the changed code backed up", 30_000) { SignIn.drive.files.values.singleOrNull()?.content?.toString(Charsets.UTF_8)?.takeIf { "\"isChange\":true" in it } }
        SignIn.await("the merge's version kept") { "\"edited_version\":1" in LoginSdk.instance.accountInfo!! }
    }

    /** Signs [sub] in (who sets [own] as the security code, if given), logs out as Settings does, signs in again up to the security code sheet; gives the wallet's code. */
    private fun returningUserAsked(sub: String, own: String? = null, then: (ActivityScenario<Activity>, String) -> Unit) {
        if (HaloUtils.isLogin()) HaloUtils.logOut() // an earlier test's user
        lateinit var code: String
        ActivityScenario.launch<Activity>(Screen.launcherIntent()).use { login ->
            if (own == null) SignIn.toHome(login, sub) else SignIn.fromLogin(login, sub).scenario.use { setOwnCode(own) }
            code = own ?: LoginSdk.instance.pwd!! // the wallet's security code
        }
        assertNotEquals("", store().getString("halo_token", ""))
        HaloUtils.logOut()
        LoginActivity.startLoginActivity(Screen.context, true)
        assertEquals("", store().getString("halo_token", ""))
        val again = SignIn.started(LoginActivity::class.java.name)!!
        assertTrue(again.getBooleanExtra("log_out", false))
        // under Robolectric a frame home asked for can be left without its vsync: ask for it again, else no window gets laid out
        org.robolectric.util.ReflectionHelpers.callInstanceMethod<Any>(android.view.Choreographer.getInstance(), "scheduleVsyncLocked")
        // the task flags are the phone's business; the scenario starts the screen itself
        ActivityScenario.launch<Activity>(again.setFlags(0)).use { login ->
            SignIn.tapLogin(login, sub)
            // the backed-up wallet is found: the returning user is asked for the security code, not given a new account
            val asked = Screen.context.getString(R.string.a_wallet_wallet_security_code)
            SignIn.await("security code asked") { nodes().firstOrNull { n -> n.config.getOrNull(SemanticsProperties.Text)?.any { it.text == asked } == true } }
            assertNull(SignIn.started(HomeActivity::class.java.name))
            then(login, code)
        }
    }

    /** Drawer > Settings > Profile logout, confirmed in its popup by the word on it: back on the login screen, signed out. */
    @Test
    fun logoutFromSettingsThroughItsPopup() {
        val home = SettingsFromHomeTest.toSettings()
        ChatUi.click(Screen.context.getString(R.string.profile_logout))
        val confirm = Screen.context.getString(R.string.confirm)
        ChatUi.await(confirm)
        SignIn.click(ChatUi.activity, confirm)
        val login = SignIn.await("the login screen") { SignIn.started(LoginActivity::class.java.name) }
        assertTrue(login.getBooleanExtra("log_out", false))
        assertEquals("", store().getString("halo_token", ""))
        home.scenario.close()
    }

    @Test
    fun logoutThenReturningUserEntersSecurityCodeAndReachesHome() {
        returningUserAsked("returning-user") { _, code ->
            val uid = LoginSdk.instance.uid
            enterCode(code)
            SignIn.await("home after the security code", 60_000) { SignIn.started(HomeActivity::class.java.name) }
            assertEquals(uid, LoginSdk.instance.uid)
        }
        assertNotEquals("", store().getString("halo_token", ""))
        assertEquals(1, SignIn.oauth.users.size)
    }

    @Test
    fun returningUserWhoSetTheirOwnCodeEntersItAndReachesHome() {
        returningUserAsked("own-code-user", own = "my-own-code-7") { _, code ->
            val uid = LoginSdk.instance.uid
            enterCode(code)
            SignIn.await("home after the own security code", 60_000) { SignIn.started(HomeActivity::class.java.name) }
            assertEquals(uid, LoginSdk.instance.uid)
            assertTrue(HaloWalletSdk.instance.checkPassword(code))
        }
    }

    @Test
    fun returningUserSkipsTheCodeThenCreatesANewAccount() {
        returningUserAsked("skipping-user") { _, code ->
            val backup = SignIn.drive.files.values.single().content.toString(Charsets.UTF_8)
            // a wrong code offers the way out: skip, then the account-exists sheet, create a new account
            enterCode(code + "x")
            tap(Screen.context.getString(R.string.a_skip))
            SignIn.await("account exists sheet") { nodes().firstOrNull { n -> n.config.getOrNull(SemanticsProperties.Text)?.any { it.text == Screen.context.getString(R.string.a_extracted_account_already_exists) } == true } }
            tap(Screen.context.getString(R.string.a_create_account))
            tap(Screen.context.getString(R.string.a_continue))
            SignIn.await("home with the new account", 60_000) { SignIn.started(HomeActivity::class.java.name) }
            // a new wallet signs in; the old backup is left as it was (this create does not upload)
            assertNotEquals(backup, LoginSdk.instance.accountInfo)
            assertEquals(backup, SignIn.drive.files.values.single().content.toString(Charsets.UTF_8))
        }
        assertNotEquals("", store().getString("halo_token", ""))
    }
}
