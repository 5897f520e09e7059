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
import com.fenrovio.chat.wallet.sdk.login.LoginSdk
import com.im.halochat.R
import com.im.halochat.Screen
import com.im.halochat.SignIn
import com.im.halochat.ui.compose.HomeActivity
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

/** Logging out, then signing in again as the returning user: the backed-up wallet asks for its security code, which opens it. */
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

    @Test
    fun logoutThenReturningUserEntersSecurityCodeAndReachesHome() {
        val sub = "returning-user"
        lateinit var uid: String
        lateinit var code: String
        ActivityScenario.launch<Activity>(Screen.launcherIntent()).use { login ->
            SignIn.toHome(login, sub)
            uid = LoginSdk.instance.uid!!
            code = LoginSdk.instance.pwd!! // the wallet's security code
        }
        val firstToken = store().getString("halo_token", "")
        // log out as Settings does
        HaloUtils.logOut()
        LoginActivity.startLoginActivity(Screen.context, true)
        assertEquals("", store().getString("halo_token", ""))
        val again = SignIn.started(LoginActivity::class.java.name)!!
        assertTrue(again.getBooleanExtra("log_out", false))
        // the task flags are the phone's business; the scenario starts the screen itself
        ActivityScenario.launch<Activity>(again.setFlags(0)).use { login ->
            SignIn.tapLogin(login, sub)
            // the backed-up wallet is found: the returning user is asked for the security code, not given a new account
            val asked = Screen.context.getString(R.string.a_wallet_wallet_security_code)
            SignIn.await("security code asked") { nodes().firstOrNull { n -> n.config.getOrNull(SemanticsProperties.Text)?.any { it.text == asked } == true } }
            assertNull(SignIn.started(HomeActivity::class.java.name))
            assertEquals("", store().getString("halo_token", ""))
            // the code entered and confirmed: the backed-up wallet opens and the same account reaches home
            nodes().first { it.config.getOrNull(SemanticsActions.SetText) != null }.config[SemanticsActions.SetText].action!!(AnnotatedString(code))
            SignIn.idle(300)
            var confirm: SemanticsNode? = nodes().first { it.config.getOrNull(SemanticsProperties.ContentDescription)?.contains("Confirm") == true }
            while (confirm!!.config.getOrNull(SemanticsActions.OnClick) == null) confirm = confirm.parent
            confirm.config[SemanticsActions.OnClick].action!!()
            SignIn.await("home after the security code", 60_000) { SignIn.started(HomeActivity::class.java.name) }
        }
        assertEquals(uid, LoginSdk.instance.uid)
        assertNotEquals("", store().getString("halo_token", ""))
        assertEquals(1, SignIn.oauth.users.size)
        assertNotEquals("", firstToken)
    }
}
