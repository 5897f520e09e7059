/*
 * Opens Settings > General with the stored text scale at its smallest and reads the screen title's
 * font size from the Compose semantics. It then clicks the switch on the "use system text size"
 * row. The test checks that the flag is stored and that the title's size changes to the system's
 * size without leaving the screen.
 */
package com.im.halochat.theme

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.text.TextLayoutResult
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.fenrovio.chat.stubs.HaloImServer
import com.im.halochat.R
import com.im.halochat.Screen
import com.im.halochat.ui.compose.navhost.Destinations
import com.im.halochat.ui.compose.user.PeopleHome
import com.im.halochat.utils.LocalDataHelper
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/** Settings > General: "use system text size" switches the theme, and the screens follow it at once. */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class ThemeTest {
    @get:Rule val rule = createEmptyComposeRule()

    /**
     * Runs the node's GetTextLayoutResult action, which fills the list with one layout. The font
     * size in sp is taken from that layout's text style.
     */
    private fun fontSize(text: String): Float {
        val layout = mutableListOf<TextLayoutResult>()
        rule.onNodeWithText(text).fetchSemanticsNode().config[SemanticsActions.GetTextLayoutResult].action!!(layout)
        return layout.single().layoutInput.style.fontSize.value
    }

    @Test
    fun systemTextSizeSwitchesTheTheme() {
        HaloImServer.reset()
        HaloImServer.addUser(PeopleHome.ME, "Ann", "Lee", "annlee")
        // Stored before the app opens, so the theme starts from this scale.
        LocalDataHelper.getInstance().putFloat("font_scale", 1f) // the smallest text size, chosen earlier
        PeopleHome.open(rule)
        PeopleHome.go(rule, Destinations.SettingScreen.route)
        rule.onNodeWithText(Screen.context.getString(R.string.settings_general)).performClick()
        PeopleHome.settle(rule)
        val title = Screen.context.getString(R.string.general_screen_title)
        assertEquals(9f, fontSize(title)) // 12.sp at the smallest level
        // the switch on the row of "use system text size"
        val label = rule.onNodeWithText(Screen.context.getString(R.string.general_use_system_text_size)).fetchSemanticsNode().boundsInRoot
        // The switch carries no text of its own, so it is found by position. It is the first
        // clickable node lying wholly right of the label whose vertical centre falls within the
        // label's height.
        val switch = rule.onAllNodes(hasClickAction()).fetchSemanticsNodes()
            .first { it.boundsInRoot.left > label.right && it.boundsInRoot.center.y in label.top..label.bottom }
        // Matching on the semantics id clicks exactly the node found above.
        rule.onNode(SemanticsMatcher("switch") { it.id == switch.id }).performClick()
        PeopleHome.settle(rule)
        // The click must also persist open_scale as 1.
        assertEquals(1, LocalDataHelper.getInstance().getInt("open_scale", 0))
        assertEquals(12f, fontSize(title)) // the system's size, unscaled
    }
}
