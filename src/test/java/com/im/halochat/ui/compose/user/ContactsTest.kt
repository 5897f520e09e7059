/*
 * Searches for a user, opens their profile and works its actions against HaloImServer: message
 * pushes the chat route, audio starts CallActivity, block and unblock change ME's blocked set on
 * the server. Between block and unblock it confirms the user in security's blocked list, then pops
 * back to the same profile. It ends on the contacts index bar, checking by text colour which
 * letter a drag selects.
 */
package com.im.halochat.ui.compose.user

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipe
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.fenrovio.chat.stubs.HaloImServer
import com.im.halochat.Screen
import com.im.halochat.theme.HaloWhite
import com.im.halochat.ui.call.CallActivity
import com.im.halochat.ui.compose.navhost.Destinations
import com.im.halochat.ui.compose.navhost.HaloNavControllerHolder
import org.robolectric.Shadows.shadowOf
import android.app.Application
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/**
 * Find a user by username from the add-contact search, open their profile: message them (their chat opens), call
 * them (the call screen starts), block them (they show in settings' blocked users) and unblock them.
 */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class ContactsTest {
    @get:Rule val rule = createEmptyComposeRule()

    @Test
    fun findUserOpenProfileBlockUnblock() {
        HaloImServer.reset()
        val me = HaloImServer.addUser(PeopleHome.ME, "Ann", "Lee", "annlee")
        HaloImServer.addUser("u2", "Bob", "Ray", "bobray")
        // Three contacts whose first names begin with A, C and D give the index bar exactly those
        // letters for the drag at the end; each is stored with an empty name pair.
        listOf("u3" to "Amy", "u4" to "Cal", "u5" to "Dee").forEach { (id, name) ->
            HaloImServer.addUser(id, name, "Fox", name.lowercase() + "fox"); me.contacts[id] = "" to ""
        }
        PeopleHome.open(rule)
        PeopleHome.go(rule, Destinations.SearchUserScreen.route)
        rule.onNode(hasSetTextAction()).performTextInput("bob")
        PeopleHome.settle(rule)
        // "bob" is a prefix of the username; the result row shows it after an @.
        rule.onNodeWithText("@bobray").assertExists()
        rule.onNodeWithText("Bob Ray").performClick()
        PeopleHome.settle(rule)
        // The profile: its username row and the message/call actions.
        rule.onNodeWithText("Profile username").assertExists()
        rule.onNodeWithText("Message").assertExists()
        val nav = HaloNavControllerHolder.navController!!
        rule.onNodeWithText("Message").performClick()
        PeopleHome.settle(rule)
        // "Message" pushes the single-chat route on the shared nav controller, which is popped
        // before the call check.
        assertEquals(Destinations.SingleChatScreen.route, nav.currentDestination?.route)
        rule.runOnUiThread { nav.popBackStack() }
        PeopleHome.settle(rule)
        rule.onNodeWithText("Audio").performClick()
        PeopleHome.settle(rule)
        // The call screen is its own activity, so only the intent Robolectric recorded is checked.
        assertEquals(CallActivity::class.java.name, shadowOf(Screen.context as Application).nextStartedActivity?.component?.className)
        PeopleHome.moreMenu(rule)
        rule.onNodeWithText("Block").performClick()
        PeopleHome.settle(rule)
        assertTrue(HaloImServer.user(PeopleHome.ME).blocked.contains("u2"))
        PeopleHome.go(rule, Destinations.SettingScreen.route)
        rule.onNodeWithText("Settings security").performClick()
        PeopleHome.settle(rule)
        rule.onNodeWithText("Blocked users").performClick()
        PeopleHome.settle(rule)
        rule.onNodeWithText("Bob Ray").assertExists()
        // Three pops leave blocked users, security and settings, landing back on Bob's profile for
        // Unblock.
        rule.runOnUiThread { repeat(3) { nav.popBackStack() } }
        PeopleHome.settle(rule)
        PeopleHome.moreMenu(rule)
        rule.onNodeWithText("Unblock").performClick()
        PeopleHome.settle(rule)
        assertFalse(HaloImServer.user(PeopleHome.ME).blocked.contains("u2"))
        // The contacts' index bar is taller than its letters: a drag that ends on its first letter selects that one.
        PeopleHome.go(rule, Destinations.ContactsScreen.route)
        // A letter can also show elsewhere on screen, so the node furthest right by its left edge
        // is taken as the bar's entry; results come in A, C, D order.
        fun bar() = listOf("A", "C", "D").map { l -> rule.onAllNodesWithText(l).fetchSemanticsNodes().maxBy { it.boundsInRoot.left } }
        val a = bar()[0].boundsInRoot.center
        // Starts 200 px above A's centre, above the letters yet still on the bar, and ends on A.
        rule.onRoot().performTouchInput { swipe(Offset(a.x, a.y - 200f), a) }
        rule.waitForIdle()
        // Reads each letter's drawn colour from its text layout result; only the selected letter
        // is expected in HaloWhite, hence true, false, false.
        val colors = bar().map { n -> mutableListOf<TextLayoutResult>().also { n.config[SemanticsActions.GetTextLayoutResult].action!!(it) }[0].layoutInput.style.color }
        assertEquals(listOf(true, false, false), colors.map { it == HaloWhite })
    }

}
