package com.im.halochat.ui.compose.user

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.fenrovio.chat.stubs.HaloImServer
import com.im.halochat.ui.compose.navhost.Destinations
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/** Find a user by username from the add-contact search, open their profile, block and unblock them. */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class ContactsTest {
    @get:Rule val rule = createEmptyComposeRule()

    @Test
    fun findUserOpenProfileBlockUnblock() {
        HaloImServer.reset()
        HaloImServer.addUser(PeopleHome.ME, "Ann", "Lee", "annlee")
        HaloImServer.addUser("u2", "Bob", "Ray", "bobray")
        PeopleHome.open(rule)
        PeopleHome.go(rule, Destinations.SearchUserScreen.route)
        rule.onNode(hasSetTextAction()).performTextInput("bob")
        PeopleHome.settle(rule)
        rule.onNodeWithText("@bobray").assertExists()
        rule.onNodeWithText("Bob Ray").performClick()
        PeopleHome.settle(rule)
        // The profile: its username row and the message/call actions.
        rule.onNodeWithText("Profile username").assertExists()
        rule.onNodeWithText("Message").assertExists()
        rule.onNodeWithText("Audio").assertExists()
        PeopleHome.moreMenu(rule)
        rule.onNodeWithText("Block").performClick()
        PeopleHome.settle(rule)
        assertTrue(HaloImServer.user(PeopleHome.ME).blocked.contains("u2"))
        PeopleHome.moreMenu(rule)
        rule.onNodeWithText("Unblock").performClick()
        PeopleHome.settle(rule)
        assertFalse(HaloImServer.user(PeopleHome.ME).blocked.contains("u2"))
    }

}
