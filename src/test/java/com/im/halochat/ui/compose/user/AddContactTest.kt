/*
 * Follows a contact's lifecycle on the Compose screens against HaloImServer: search by username,
 * open the profile, add the user under a first name of my choosing, then rename and delete through
 * the profile's edit page. After each save it reads ME's contacts map on the server directly, so
 * every step is checked where the data lands. The final swipe runs on an empty contacts list.
 */
package com.im.halochat.ui.compose.user

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.swipe
import androidx.compose.ui.unit.dp
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.fenrovio.chat.stubs.HaloImServer
import com.im.halochat.ui.compose.navhost.Destinations
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/** From a found user's profile: add them to my contacts under my own name, open them from the list, rename, delete. */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class AddContactTest {
    @get:Rule val rule = createEmptyComposeRule()

    /**
     * Follows every UI step, so pending server answers and animations finish before the next
     * lookup.
     */
    private fun settle() = PeopleHome.settle(rule)


    @Test
    fun addRenameDelete() {
        HaloImServer.reset()
        val me = PeopleHome.ME
        HaloImServer.addUser(me, "Ann", "Lee", "annlee")
        HaloImServer.addUser("u2", "Bob", "Ray", "bobray")
        val home = PeopleHome.open(rule)
        PeopleHome.go(rule, Destinations.SearchUserScreen.route)
        // The search page's only text field, matched by its set-text action because it has no
        // label.
        rule.onNode(hasSetTextAction()).performTextInput("bobray")
        settle()
        rule.onNodeWithText("Bob Ray").performClick()
        settle()
        PeopleHome.moreMenu(rule)
        rule.onNodeWithText("Addcontacts").performClick()
        settle()
        // The add page's first editable field takes the first name; "Bobby" is what the check
        // below reads back as contacts["u2"].first.
        rule.onAllNodes(hasSetTextAction()).onFirst().performTextReplacement("Bobby")
        rule.onNodeWithText("Done").performClick()
        settle()
        assertEquals("Bobby", HaloImServer.user(me).contacts["u2"]?.first)
        // The contacts list shows the new contact; its profile now offers to edit the contact.
        PeopleHome.go(rule, Destinations.ContactsScreen.route)
        // The list joins the saved first name with the user's own last name.
        rule.onNodeWithText("Bobby Ray").performClick()
        settle()
        PeopleHome.moreMenu(rule)
        rule.onNodeWithText("Action edit").performClick()
        settle()
        rule.onAllNodes(hasSetTextAction()).onFirst().performTextReplacement("Robert")
        rule.onNodeWithText("Done").performClick()
        settle()
        assertEquals("Robert", HaloImServer.user(me).contacts["u2"]?.first)
        // Delete, after the confirmation.
        PeopleHome.moreMenu(rule)
        rule.onNodeWithText("Action edit").performClick()
        settle()
        rule.onNodeWithText("Delete contact").performClick()
        settle()
        // The confirmation repeats the "Delete contact" label; the last of the matching nodes is
        // taken as its button.
        rule.onAllNodesWithText("Delete contact").onLast().performClick()
        settle()
        assertFalse(HaloImServer.user(me).contacts.containsKey("u2"))
        // With no contacts, a drag down the right edge, where the index bar has no letters, is harmless.
        PeopleHome.go(rule, Destinations.ContactsScreen.route)
        // 12 dp in from the right edge at mid-height, dragged 300 px down, crosses the index bar's
        // column while it has no letters; the check only asserts no contact reappears.
        rule.onRoot().performTouchInput { swipe(Offset(width - 12.dp.toPx(), centerY), Offset(width - 12.dp.toPx(), centerY + 300f)) }
        settle()
        rule.onNodeWithText("Bobby Ray").assertDoesNotExist()
    }
}
