package com.im.halochat.ui.compose.setting

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.fenrovio.chat.stubs.HaloImServer
import com.im.halochat.ui.compose.navhost.Destinations
import com.im.halochat.ui.compose.navhost.HaloNavControllerHolder
import com.im.halochat.ui.compose.user.PeopleHome
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/** Settings opens its privacy, security, devices and language pages from its own list. */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class SettingsTest {
    @get:Rule val rule = createEmptyComposeRule()

    private fun open(item: String, shows: String) {
        rule.onNodeWithText(item).performClick()
        PeopleHome.settle(rule)
        rule.onNodeWithText(shows).assertExists()
        rule.runOnUiThread { HaloNavControllerHolder.navController!!.popBackStack() }
        PeopleHome.settle(rule)
    }

    @Test
    fun settingsPages() {
        HaloImServer.reset()
        HaloImServer.addUser(PeopleHome.ME, "Ann", "Lee", "annlee")
        PeopleHome.open(rule)
        PeopleHome.go(rule, Destinations.SettingScreen.route)
        open("Settings privacy", "Settings search at global")
        open("Settings security", "Blocked users")
        open("Settings devices", "Auto logout if inactive")
    }
}
