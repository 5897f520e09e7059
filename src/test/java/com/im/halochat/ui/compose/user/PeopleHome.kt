package com.im.halochat.ui.compose.user

import android.app.Activity
import android.app.Application
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import com.fenrovio.chat.stubs.HaloImServer
import com.im.halochat.Screen
import com.im.halochat.account.AccountHelper
import com.im.halochat.account.UserConfigBean
import com.im.halochat.extension.push
import com.im.halochat.ui.compose.HomeActivity
import com.im.halochat.ui.compose.navhost.HaloNavControllerHolder
import com.im.halochat.utils.LocalDataHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf

/**
 * The app's start for a user an earlier sign-in left signed in (LoginActivity's signed-in branch):
 * launcher, LoginActivity, then the HomeActivity it opens, with the IM engine stand-in behind.
 */
object PeopleHome {
    const val ME = "u1"

    fun open(rule: ComposeTestRule): ActivityScenario<Activity> {
        val kv = LocalDataHelper.getInstance(Screen.context)
        kv.putString("userId", ME)
        kv.putString("halo_token", "token-$ME")
        AccountHelper.getInstance(ME).userConfigManager.setUserConfig(UserConfigBean(ME, "token-$ME", "seed-$ME"))
        ActivityScenario.launch<Activity>(Screen.launcherIntent()).use { Screen.idle(500) }
        val home = shadowOf(Screen.context as Application).nextStartedActivity
        assertEquals(HomeActivity::class.java.name, home.component?.className)
        return ActivityScenario.launch<Activity>(home).also {
            // The engine with the saved session, as the app's login flow starts it (no-op once it runs).
            AccountHelper.getInstance(ME).init()
            repeat(20) { if (!AccountHelper.getInstance(ME).isInit()) settle(rule) }
            assertTrue(AccountHelper.getInstance(ME).isInit())
        }
    }

    /** Lets the engine and the screens finish what they started (debounces, transitions). */
    fun settle(rule: ComposeTestRule) = repeat(3) {
        Thread.sleep(150)
        HaloImServer.drain()
        rule.mainClock.advanceTimeBy(700)
        Screen.idle(700)
        rule.waitForIdle()
    }

    /** Opens [route] the way the app's own links and menus do. */
    fun go(rule: ComposeTestRule, route: String) {
        rule.runOnUiThread { HaloNavControllerHolder.navController!!.push(route) }
        settle(rule)
    }

    /** The top bar's right-hand icon (it has no text): the profile's more menu. */
    fun moreMenu(rule: ComposeTestRule) {
        val icon = rule.onAllNodes(hasClickAction()).fetchSemanticsNodes().maxBy { it.boundsInRoot.right - it.boundsInRoot.top }
        rule.onNode(SemanticsMatcher("more") { it.id == icon.id }).performClick()
        settle(rule)
    }
}
