/*
 * Opens the profile edit screen's username sheet against a reset stub server holding one user,
 * then types two values into its field through a shared helper. The too-short value must raise the
 * minimum-length message. The value with a letter outside a-z must leave the field as it was.
 */
package com.im.halochat.ui.compose.user.profile

import androidx.compose.ui.test.assert
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.fenrovio.chat.stubs.HaloImServer
import com.im.halochat.ui.compose.navhost.Destinations
import com.im.halochat.ui.compose.user.PeopleHome
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/** My profile's username sheet: only a-z, 0-9 and _ can be typed, under 6 characters is refused before any server check. */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class UsernameTest {
    @get:Rule val rule = createEmptyComposeRule()

    private fun type(text: String) {
        // The last node that accepts text is taken as the sheet's field. Replacement sets the
        // whole value rather than appending to it.
        rule.onAllNodes(hasSetTextAction()).onLast().performTextReplacement(text)
        PeopleHome.settle(rule)
    }

    @Test
    fun usernameRules() {
        HaloImServer.reset()
        HaloImServer.addUser(PeopleHome.ME, "Ann", "Lee", "annlee")
        PeopleHome.open(rule)
        PeopleHome.go(rule, Destinations.PersonalHomepageEditScreen.route)
        rule.onNodeWithText("Personal username").performClick()
        PeopleHome.settle(rule)
        type("ab")
        rule.onNodeWithText("Personal username min chars").assertExists()
        // The uppercase A gets the whole replacement refused, so the field keeps "ab" instead of
        // becoming "Ab_cdef" or a filtered "b_cdef".
        type("Ab_cdef")
        rule.onAllNodes(hasSetTextAction()).onLast().assert(hasText("ab"))
    }
}
