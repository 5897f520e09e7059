package com.im.halochat.ui.compose.search

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.assertIsNotDisplayed
import androidx.compose.ui.test.click
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performImeAction
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.unit.dp
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.fenrovio.chat.stubs.HaloImServer
import com.im.halochat.ui.compose.user.PeopleHome
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/**
 * Global search from the chat list's search box: the keyboard's search looks the key up, the top results come
 * grouped (contacts, others, my groups, other groups, messages), each tab lists its own kind, and the key is kept
 * in the history, from which a tap searches it again.
 */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class GlobalSearchTest {
    @get:Rule val rule = createEmptyComposeRule()

    private fun tab(title: String, vararg shows: String) {
        rule.onAllNodesWithText(title)[0].performClick()
        PeopleHome.settle(rule)
        shows.forEach { rule.onAllNodesWithText(it)[0].assertExists() }
    }

    @Test
    fun resultsPerTabAndHistory() {
        val me = PeopleHome.ME
        HaloImServer.reset()
        HaloImServer.addUser(me, "Ann", "Lee", "annlee").contacts["u2"] = "" to ""
        HaloImServer.user(me).searches += (1..20).map { "hist%02d".format(it) }
        HaloImServer.addUser("u2", "Bob", "Ray", "bobray")
        HaloImServer.addUser("u3", "Bob", "Cat", "bobcat")
        HaloImServer.groups["GN_1"] = HaloImServer.Group("GN_1", "u2", HaloImServer.now()).apply { name = "Bob club"; roles["u2"] = 1; roles[me] = 2 }
        HaloImServer.groups["GN_2"] = HaloImServer.Group("GN_2", "u3", HaloImServer.now()).apply { name = "Bob fans"; roles["u3"] = 1 }
        val chat = HaloImServer.singleChat(me, "u2")
        HaloImServer.post { HaloImServer.send("u2", chat, """{"content":"ask bob later"}""", 1, 0, "", emptyList(), "", "") }
        PeopleHome.open(rule)
        rule.onNodeWithText("Search").performClick()
        PeopleHome.settle(rule)
        rule.onNode(hasSetTextAction()).performTextInput("bob")
        rule.onNode(hasSetTextAction()).performImeAction()
        PeopleHome.settle(rule)
        tab("Top results", "Filter members in contacts", "Bob Ray", "Filter members not in contacts", "Bob Cat",
            "Filter groups in contacts", "Bob club", "Filter groups not in contacts", "Bob fans", "ask bob later")
        tab("Filter search by global", "Bob Ray", "Bob Cat", "Bob club", "Bob fans")
        tab("Filter search by contacts", "@bobray", "@bobcat")
        tab("Filter search by groups", "Bob club", "Bob fans")
        tab("Buttons messages", "ask bob later")
        // Clearing the box shows the history; its keyword searches again.
        rule.onNode(hasSetTextAction()).performTextClearance()
        PeopleHome.settle(rule)
        tab("Top results")
        rule.onNodeWithText("Filter members in contacts").assertDoesNotExist()
        // More history than one line holds ends the line with a toggle; two quick taps on it open the history once.
        rule.onNodeWithText("hist01").assertIsNotDisplayed()
        val shown = (1..20).map { rule.onNodeWithText("hist%02d".format(it)).fetchSemanticsNode() }.filter { it.layoutInfo.isPlaced }.map { it.boundsInRoot }
        Thread.sleep(500) // the fast-click guard's window since the tab's tap
        rule.onRoot().performTouchInput {
            val toggle = Offset(shown.maxOf { it.right } + 30.dp.toPx(), shown[0].top + 8.dp.toPx())
            click(toggle); advanceEventTime(100); click(toggle)
        }
        PeopleHome.settle(rule)
        rule.onNodeWithText("hist01").assertIsDisplayed()
        // Touched while the history is being edited, the keyword still searches once editing ends.
        rule.onNodeWithText("Action edit").performClick()
        PeopleHome.settle(rule)
        rule.onNodeWithText("bob").performTouchInput { longClick() }
        PeopleHome.settle(rule)
        rule.onAllNodesWithText("Buttons cancel").onLast().performClick()
        PeopleHome.settle(rule)
        rule.onNodeWithText("bob").performClick()
        PeopleHome.settle(rule)
        rule.onNodeWithText("Filter members in contacts").assertExists()
    }
}
