/*
 * Seeds the stub server with users of different states and kinds, then checks which route
 * UserUtils.navigateToUserPage reaches for each. Each visit ends back on home, so the next call
 * starts from the same place.
 */
package com.im.halochat.utils

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.fenrovio.chat.stubs.HaloImServer
import com.im.halochat.ui.compose.navhost.Destinations
import com.im.halochat.ui.compose.navhost.HaloNavControllerHolder
import com.im.halochat.ui.compose.user.PeopleHome
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/**
 * A tap on a mentioned user: a deleted account, or a banned one where the group lets members through, opens their
 * profile; elsewhere a banned one opens the account-suspended page, which "Got it" closes; a bot opens the bot page;
 * an ordinary user opens their profile.
 */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class UserPageTest {
    @get:Rule val rule = createEmptyComposeRule()

    /**
     * Checks the reached route (the user profile unless told otherwise), leaves it the way that
     * page allows, then checks that home is current again.
     */
    private fun open(uid: String, banSkip: Boolean, route: String = Destinations.UserScreenScreen.route) {
        val nav = HaloNavControllerHolder.navController!!
        // The coroutine is not joined; the route check relies on the settle below having let it
        // run on the main dispatcher.
        MainScope().launch { UserUtils.navigateToUserPage(uid, nav, banSkip) }
        PeopleHome.settle(rule)
        assertEquals(route, nav.currentDestination?.route)
        if (route == Destinations.AccountSuspend.route) {
            rule.onNodeWithText("Account suspended").assertExists()
            rule.onNodeWithText("Got it").performClick()
        } else rule.runOnUiThread { nav.popBackStack() }
        PeopleHome.settle(rule)
        // The query is stripped, so a route such as "home?tab=1" compares as "home".
        assertEquals("home", nav.currentDestination?.route?.substringBefore("?"))
    }

    @Test
    fun deletedAndBannedUsers() {
        HaloImServer.reset()
        HaloImServer.addUser(PeopleHome.ME, "Ann", "Lee", "annlee")
        HaloImServer.addUser("u2", "Dee", "Gone", "deegone").state = 2
        HaloImServer.addUser("u3", "Ben", "Bann", "benbann").state = 3
        HaloImServer.addUser("u4", "Halo", "Bot", "halobot").apply { accountType = "robot"; extend["bot_kind"] = UserInfoBotKind.Gd.value }
        HaloImServer.addUser("u5", "Cy", "Plain", "cyplain")
        PeopleHome.open(rule)
        open("u2", banSkip = false)
        // The same user, with banSkip true, opens the profile; with banSkip false, the next call
        // reaches the suspended page.
        open("u3", banSkip = true)
        open("u3", banSkip = false, Destinations.AccountSuspend.route)
        open("u4", banSkip = false, Destinations.RebotHomepageScreen.route)
        open("u5", banSkip = false)
    }
}
