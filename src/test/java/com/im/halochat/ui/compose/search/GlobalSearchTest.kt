package com.im.halochat.ui.compose.search

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performTextInput
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.fenrovio.chat.stubs.HaloImServer
import com.im.halochat.ui.compose.navhost.Destinations
import com.im.halochat.ui.compose.user.PeopleHome
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/** Global search from its screen: what is typed is looked up and my contacts come grouped under their heading. */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class GlobalSearchTest {
    @get:Rule val rule = createEmptyComposeRule()

    @Test
    fun resultsGrouped() {
        HaloImServer.reset()
        HaloImServer.addUser(PeopleHome.ME, "Ann", "Lee", "annlee").contacts["u2"] = "" to ""
        HaloImServer.addUser("u2", "Bob", "Ray", "bobray")
        HaloImServer.addUser("u3", "Bob", "Cat", "bobcat")
        PeopleHome.open(rule)
        PeopleHome.go(rule, Destinations.GlobalSearchScreen.route)
        rule.onNode(hasSetTextAction()).performTextInput("bob")
        PeopleHome.settle(rule)
        // Top results: my contact under the contacts heading.
        rule.onNodeWithText("Chat contact").assertExists()
        rule.onNodeWithText("Bob Ray").assertExists()
        rule.onNodeWithText("@bobray").assertExists()
    }
}
