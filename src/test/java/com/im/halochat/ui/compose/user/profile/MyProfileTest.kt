/*
 * Edits the signed-in user's name, bio and gender on the Compose profile pages, then checks each
 * value on HaloImServer's record and the bio on screen. It then finds the untexted QR icon by its
 * place beside my name and checks that the QR page shows the profile link built from the username.
 */
package com.im.halochat.ui.compose.user.profile

import androidx.compose.ui.test.assertIsFocused
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.SemanticsMatcher
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.fenrovio.chat.stubs.HaloImServer
import com.im.halochat.ui.compose.navhost.Destinations
import com.im.halochat.ui.compose.navhost.HaloNavControllerHolder
import com.im.halochat.ui.compose.user.PeopleHome
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/** My profile: edit name, bio and gender (saved on the server), then my QR code page with my profile link. */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class MyProfileTest {
    @get:Rule val rule = createEmptyComposeRule()

    /**
     * Several nodes can carry [text]; the first match is clicked, then the screen settles.
     */
    private fun tap(text: String) {
        rule.onAllNodesWithText(text)[0].performClick()
        PeopleHome.settle(rule)
    }

    @Test
    fun editProfileAndQrcode() {
        HaloImServer.reset()
        val me = HaloImServer.addUser(PeopleHome.ME, "Ann", "Lee", "annlee")
        PeopleHome.open(rule)
        PeopleHome.go(rule, Destinations.PersonalHomepageScreen.route)
        tap("Action edit")
        tap("Profile name")
        // Clearing before typing leaves the field as exactly "Anna", whatever it held.
        rule.onAllNodes(hasSetTextAction())[0].performTextClearance()
        rule.onAllNodes(hasSetTextAction())[0].performTextInput("Anna")
        tap("Done")
        tap("Profile bio empty")
        // The bio sheet opens with its box focused.
        rule.onNode(hasSetTextAction()).assertIsFocused()
        rule.onNode(hasSetTextAction()).performTextInput("hello all")
        tap("Done")
        tap("Personal gender")
        tap("Profile female")
        tap("Buttons save")
        // The server keeps the full name: the new first name "Anna" plus the unchanged "Lee".
        assertEquals("Anna Lee", me.name)
        assertEquals("hello all", me.extend["bio"])
        rule.onNodeWithText("hello all").assertExists()
        // Picking female is stored as "2" in the server's extend map.
        assertEquals("2", me.extend["gender"])
        // Back on my profile, the QR icon beside my name opens my QR code with my profile link.
        rule.runOnUiThread { HaloNavControllerHolder.navController!!.popBackStack() }
        PeopleHome.settle(rule)
        // The name can show more than once; its last match anchors the search for the QR icon.
        val name = rule.onAllNodesWithText("Anna Lee").fetchSemanticsNodes().last().boundsInRoot
        // The first clickable that starts right of the name and overlaps it vertically.
        val qr = rule.onAllNodes(hasClickAction()).fetchSemanticsNodes().first { it.boundsInRoot.left > name.right && it.boundsInRoot.top < name.bottom && it.boundsInRoot.bottom > name.top }
        rule.onNode(SemanticsMatcher("qr") { it.id == qr.id }).performClick()
        PeopleHome.settle(rule)
        rule.onNodeWithText("Profile qrcode").assertExists()
        rule.onNodeWithText("Link to profile").assertExists()
        // The profile link is the share host, a slash and the username "annlee".
        rule.onNodeWithText("${HaloImServer.SHARE_HOST}/annlee", substring = true).assertExists()
    }
}
